package com.galtedex.meditationmode.skin;

import static com.galtedex.meditationmode.skin.SkinScreens.answer;
import static com.galtedex.meditationmode.skin.SkinScreens.follow;
import static com.galtedex.meditationmode.skin.SkinScreens.press;
import static com.galtedex.meditationmode.skin.SkinScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupUiAuthorListBi;
import com.galtedex.meditationmode.act.GroupUiListBi;
import com.galtedex.meditationmode.act.GroupUiSelectBi;
import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.model.GroupUiModel;
import com.google.gson.Gson;
import com.user.model.WechatModel;
import com.yl.model.DingTextConfigModel;
import com.yl.model.DingUiConfigModel;
import com.galtedex.meditationmode.model.RoomModel;
import com.galtedex.meditationmode.community.Screens;
import com.galtedex.meditationmode.ding.FocusHost;
import com.galtedex.meditationmode.server.Backend;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ding.ui.WallpaperListFragment;
import app.ding.DingView;
import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.privacy.ShareHelper;
import app.session.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** C2: own skins, the skin editor's save and submit, the skin square and an author's skins, collecting. */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @After
    public void closeTheLock() {
        DingOverlay.dismissOverlay();
        FocusHost.forgetSingletons();
    }

    @Test
    public void aPlanetsSkinIsMadeSharedAndCollected() throws Exception {
        long author = Backend.signIn("author").getId();
        long roomId = Backend.ok("/submitRom", RoomModel.ContentBean.class, "name", "画室", "type", "2").getId();
        GroupUiListBi mine = Robolectric.buildActivity(GroupUiListBi.class,
                new Intent(AppContext.context, GroupUiListBi.class).putExtra("roomId", roomId + "")).setup().get();
        Backend.settle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.nodata).getVisibility());
        tap(mine.findViewById(R.id.btn_preview));
        GroupUiSetBi editor = follow(GroupUiSetBi.class);
        tap(editor.findViewById(R.id.tv_declare));
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_title1)).setText("一起专注");
        answer("确定");
        press(editor.findViewById(R.id.title_bar), "保存");
        answer("保存");
        // a snapshot of the canvas is uploaded as the thumbnail, then the skin is submitted
        SkinScreens.await(editor::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        mine.onResume();
        Backend.settle();
        assertEquals(1, mine.items.size());
        assertTrue(mine.items.get(0).getThumbnail().startsWith("http://127.0.0.1"));

        SkinScreens.row(mine.recyclerView, 0, true);
        tap(mine.actionSheet.rootView.findViewById(R.id.tv_share));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SkinScreens.row(mine.recyclerView, 0, true);
        tap(mine.actionSheet.rootView.findViewById(R.id.tv_set));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        String roomSkin = new JSONObject(Backend.ok("/getRomDetail", String.class, "id", roomId + "")).getString("wallpaperComponent");
        assertTrue(roomSkin.contains("一起专注"));

        Backend.signIn("fan");
        tap(Screens.home(R.id.papileo).getView().findViewById(R.id.layoutTheme));
        FragmentViewPager tabs = follow(GroupUiSelectBi.class).findViewById(R.id.viewPager);
        WallpaperListFragment hot = (WallpaperListFragment) tabs.fragments.get(0);
        SkinScreens.row(hot.recyclerView, 0, false);
        tap(hot.dialog.rootView.findViewById(R.id.ll_collect));
        assertEquals("收集成功", ShadowToast.getTextOfLatestToast());
        tabs.viewPager.setCurrentItem(2);
        Backend.settle();
        WallpaperListFragment collected = (WallpaperListFragment) tabs.fragments.get(2);
        assertEquals(roomSkin, collected.items.get(0).getContent());

        GroupUiAuthorListBi shares = Robolectric.buildActivity(GroupUiAuthorListBi.class, new Intent(AppContext.context, GroupUiAuthorListBi.class)
                .putExtra("id", author + "").putExtra("name", "author")).setup().get();
        Backend.settle();
        assertEquals("author的分享", shares.titleBar.titleView.getText().toString());
        assertEquals(1, shares.wallpapers.size());
        SkinScreens.row(shares.recyclerView, 0, false);
        View detail = shares.dialog.rootView;
        assertEquals("来源：画室", ((TextView) detail.findViewById(R.id.source)).getText().toString());
        assertEquals("热度：1", ((TextView) detail.findViewById(R.id.hot)).getText().toString());
    }

    @Test
    public void aSkinsNameIsShortItsExtraPartsAreForMembersAndTheirPicturesAreUploadedFirst() throws Exception {
        Backend.signIn("author");
        GroupUiSetBi editor = Robolectric.buildActivity(GroupUiSetBi.class).setup().get();
        tap(editor.findViewById(R.id.iv_add_text));
        assertTrue(SkinScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去购买") != null);
        answer("去购买");
        assertEquals(GroupVipBi.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(editor.customTextViews);

        tap(editor.findViewById(R.id.rename));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_text)).setText("");
        answer("确定");
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        tap(editor.findViewById(R.id.rename));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("清晨的第一缕光");
        answer("确定");
        assertEquals("清晨的第一缕光", editor.nameView.getText().toString());
        tap(editor.findViewById(R.id.rename));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("清晨的第一缕阳光");
        answer("确定");
        assertEquals("名字超过7个字", ShadowToast.getTextOfLatestToast());
        assertEquals("清晨的第一缕光", editor.config.name);

        // a member's own picture on the skin: a local file until the save uploads it
        WechatModel member = UserSession.getInstance().user;
        member.isVip = 1;
        member.vipEndTime = "2999-01-01 00:00";
        tap(editor.findViewById(R.id.iv_add_code));
        ShadowLooper.idleMainLooper();
        tap(editor.customImageViews.get(0));
        answer("选择图片");
        String own = WallpapersTest.picture(new File(AppContext.context.getFilesDir(), "own.png"), 0xFFAA3366);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(own))));
        assertEquals(own, editor.config.customImageList.get(0).resource);
        press(editor.findViewById(R.id.title_bar), "保存");
        answer("保存");
        SkinScreens.await(editor::isFinishing);
        GroupUiModel saved = Backend.ok("/getDingWallpaper", GroupUiModel.class, "page", "0");
        DingUiConfigModel skin = new Gson().fromJson(saved.getContent().get(0).getContent(), DingUiConfigModel.class);
        assertEquals("清晨的第一缕光", skin.name);
        assertTrue(skin.customImageList.get(0).resource.startsWith("http://127.0.0.1"));
        assertEquals(1, saved.getContent().get(0).getIsVip());
    }

    /** The signed-in user's skin with a text of its own, made public; returns its id. */
    static long publicSkin(String text, boolean vip) throws Exception {
        DingUiConfigModel skin = ShareHelper.createDefaultThemeModel();
        DingTextConfigModel note = new DingTextConfigModel("自定义文字", 15, 0xFFFFFFFF, true, text, true);
        note.tag = "cusText_1";
        note.relX = 0.5f;
        note.relY = 0.2f;
        skin.customTextList = new ArrayList<>(Collections.singletonList(note));
        String id = new JSONObject(Backend.ok("/submitDingWallpaper", String.class, "content", new Gson().toJson(skin),
                "isVip", vip ? "1" : "0")).getString("id");
        Backend.ok("/setDingWallpaperPublic", String.class, "id", id);
        return Long.parseLong(id);
    }

    @Test
    public void ownSkinsAreEditedInPlaceAndRemovedButNotCollected() throws Exception {
        long author = Backend.signIn("author").getId();
        publicSkin("晚安", false);
        long edited = publicSkin("早安", false);

        GroupUiAuthorListBi shares = Robolectric.buildActivity(GroupUiAuthorListBi.class, new Intent(AppContext.context, GroupUiAuthorListBi.class)
                .putExtra("id", author + "").putExtra("name", "author")).setup().get();
        Backend.settle();
        SkinScreens.row(shares.recyclerView, 0, false);
        tap(shares.dialog.rootView.findViewById(R.id.ll_collect));
        assertEquals("自己的分享，不用收集啦", ShadowToast.getTextOfLatestToast());

        long roomId = Backend.ok("/submitRom", RoomModel.ContentBean.class, "name", "画室", "type", "2").getId();
        GroupUiListBi mine = Robolectric.buildActivity(GroupUiListBi.class,
                new Intent(AppContext.context, GroupUiListBi.class).putExtra("roomId", roomId + "")).setup().get();
        Backend.settle();
        assertEquals(edited, mine.items.get(0).getId());
        SkinScreens.row(mine.recyclerView, 0, false);
        GroupUiSetBi editor = follow(GroupUiSetBi.class);
        ShadowLooper.idleMainLooper();
        tap(editor.customTextViews.get(0));
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals("早安", ((EditText) text.findViewById(R.id.et_title1)).getText().toString());
        ((EditText) text.findViewById(R.id.et_title1)).setText("早安，世界");
        answer("确定");
        press(editor.findViewById(R.id.title_bar), "保存");
        answer("保存");
        SkinScreens.await(editor::isFinishing);
        mine.onResume();
        Backend.settle();
        assertEquals(2, mine.items.size());
        assertTrue(mine.items.get(0).getContent().contains("早安，世界"));

        SkinScreens.row(mine.recyclerView, 1, true);
        tap(mine.actionSheet.rootView.findViewById(R.id.tv_delete));
        answer("确认");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.ok("/getDingWallpaper", GroupUiModel.class, "page", "0").getContent().size());
        // leaving with skins but none set for the planet is questioned
        mine.titleBar.findViewById(R.id.back).performClick();
        assertTrue(SkinScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出页面") != null);
    }

    @Test
    public void returningAfterLoadingMoreListsEachSkinOnce() throws Exception {
        Backend.signIn("author");
        for (int i = 0; i < 21; i++) {
            publicSkin("第" + i + "张", false);
        }
        GroupUiListBi mine = Robolectric.buildActivity(GroupUiListBi.class).setup().get();
        Backend.settle();
        mine.recyclerView.scrollToPosition(mine.adapter.getItemCount() - 1);
        Backend.settle();
        assertEquals(21, mine.items.size());
        mine.onResume();
        Backend.settle();
        assertEquals(21, mine.items.size());
    }

    @Test
    public void othersSkinsAreCollectedOnceAndVipSkinsAreForMembers() throws Exception {
        long author = Backend.signIn("author").getId();
        publicSkin("会员专享", true);
        publicSkin("人人可用", false);

        Backend.signIn("fan");
        GroupUiSelectBi square = Robolectric.buildActivity(GroupUiSelectBi.class).setup().get();
        Backend.settle();
        WallpaperListFragment latest = (WallpaperListFragment) ((FragmentViewPager) square.findViewById(R.id.viewPager)).fragments.get(0);
        assertEquals(2, latest.items.size());
        SkinScreens.row(latest.recyclerView, 1, false);
        assertTrue(latest.items.get(1).getContent().contains("会员专享"));
        tap(latest.dialog.rootView.findViewById(R.id.txt_save));
        answer("去购买");
        assertEquals(GroupVipBi.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
        // tapping the skin's card previews it on the lock screen
        FocusHost.connectAccessibility();
        SkinScreens.row(latest.recyclerView, 0, false);
        tap(latest.dialog.rootView.findViewById(R.id.ll_detail));
        DingView preview = (DingView) FocusHost.overlay(DingOverlay.class).auxView;
        assertEquals("人人可用", preview.uiConfig.customTextList.get(0).content);
        DingOverlay.dismissOverlay();
        SkinScreens.row(latest.recyclerView, 0, false);
        tap(latest.dialog.rootView.findViewById(R.id.txt_save));
        answer("使用");
        assertEquals(latest.items.get(0).getContent(), ShareHelper.getSavedTheme());

        for (int i = 0; i < 2; i++) {
            SkinScreens.row(latest.recyclerView, 0, false);
            tap(latest.dialog.rootView.findViewById(R.id.ll_collect));
        }
        assertEquals("已经收集过了", ShadowToast.getTextOfLatestToast());

        GroupUiAuthorListBi shares = Robolectric.buildActivity(GroupUiAuthorListBi.class, new Intent(AppContext.context, GroupUiAuthorListBi.class)
                .putExtra("id", author + "").putExtra("name", "author")).setup().get();
        Backend.settle();
        SkinScreens.row(shares.recyclerView, 1, false);
        tap(shares.dialog.rootView.findViewById(R.id.ll_collect));
        assertTrue(SkinScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看特权") != null);
        assertEquals(1, Backend.ok("/getDingWallpaper", GroupUiModel.class, "page", "0").getContent().size());

        // in the own tab the same button removes the collected copy
        FragmentViewPager tabs = square.findViewById(R.id.viewPager);
        tabs.viewPager.setCurrentItem(2);
        Backend.settle();
        WallpaperListFragment own = (WallpaperListFragment) tabs.fragments.get(2);
        SkinScreens.row(own.recyclerView, 0, false);
        tap(own.dialog.rootView.findViewById(R.id.ll_collect));
        answer("确认");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.ok("/getDingWallpaper", GroupUiModel.class, "page", "0").getContent().isEmpty());
    }
}
