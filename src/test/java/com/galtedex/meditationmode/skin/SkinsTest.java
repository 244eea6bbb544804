package com.galtedex.meditationmode.skin;

import static com.galtedex.meditationmode.skin.SkinScreens.answer;
import static com.galtedex.meditationmode.skin.SkinScreens.follow;
import static com.galtedex.meditationmode.skin.SkinScreens.press;
import static com.galtedex.meditationmode.skin.SkinScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupUiAuthorListBi;
import com.galtedex.meditationmode.act.GroupUiListBi;
import com.galtedex.meditationmode.act.GroupUiSelectBi;
import com.galtedex.meditationmode.act.GroupUiSetBi;
import com.galtedex.meditationmode.model.RoomModel;
import com.galtedex.meditationmode.community.Screens;
import com.galtedex.meditationmode.server.Backend;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ding.ui.WallpaperListFragment;
import app.prefs.AppContext;

/** C2: own skins, the skin editor's save and submit, the skin square and an author's skins, collecting. */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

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
}
