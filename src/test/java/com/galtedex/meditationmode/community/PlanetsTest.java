package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.follow;
import static com.galtedex.meditationmode.community.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupCreateBi;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.server.Backend;

import org.junit.Rule;
import server.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.act.GroupListBi;
import com.galtedex.meditationmode.act.GroupsBi;
import com.galtedex.meditationmode.act.StarInfoKK;
import com.galtedex.meditationmode.act.StarMemberInfoBi;
import com.galtedex.meditationmode.act.StarSearchBi;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.concurrent.TimeUnit;

import com.galtedex.meditationmode.dialog.DeclareInputDialog;
import com.galtedex.meditationmode.dialog.LoginDialog;
import com.galtedex.meditationmode.act.GroupBi;
import com.galtedex.meditationmode.act.GroupMyListBi;
import com.galtedex.meditationmode.frag.GroupMyFragment;
import com.galtedex.meditationmode.frag.GroupTimeLineFragment;
import com.user.model.WechatModel;

import app.session.UserSession;
import com.galtedex.meditationmode.model.GroupInfoSimple;
import com.galtedex.meditationmode.model.NotiModel;
import com.galtedex.meditationmode.model.RoomModel;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;

import app.ding.ui.DiscoverFragment;
import app.ding.ui.GroupDayRankFragment;
import app.prefs.AppContext;
import app.ding.ui.TodayRankFragment;
import app.ding.ui.GroupListFragment;
import app.ding.ui.RoomListFragment;

/** G1: planets, from the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class PlanetsTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void aRoomIsCreatedFoundJoinedAndLeft() throws Exception {
        // the server's stamps (joining) lie ten minutes back, so a record that ended a moment ago counts
        BackendServer.clock = () -> System.currentTimeMillis() - 600000;
        WechatModel owner = Backend.signIn("owner");
        DiscoverFragment discover = (DiscoverFragment) Screens.home(R.id.papileo);
        click(discover.roomAdapter.o.getChildAt(0));
        click(Screens.dialog(Dialog.class).findViewById(R.id.v_group_choice));
        GroupCreateBi create = follow(GroupCreateBi.class);
        ((EditText) create.findViewById(R.id.name_input)).setText("晨读");
        ((EditText) create.findViewById(R.id.intro_input)).setText("一起读书");
        click(create.findViewById(R.id.create_group_btn));
        StarDetailBi detail = follow(StarDetailBi.class);
        assertTrue(detail.joined);
        click(Screens.dialog(LoginDialog.class).findViewById(R.id.tv_none));

        Backend.signIn("guest");
        GroupsBi groups = Screens.open(GroupsBi.class);
        FragmentViewPager tabs = groups.findViewById(R.id.fragment_view_pager);
        click(tabs.tabContainer.getChildAt(0));
        RoomListFragment latest = (RoomListFragment) tabs.fragments.get(0);
        assertEquals("晨读", latest.rooms.get(0).getName());
        GroupListFragment galaxy = (GroupListFragment) tabs.fragments.get(1);
        Screens.clickRow(galaxy.groupList, 5);
        GroupListBi group = follow(GroupListBi.class);
        assertEquals("共1个星球", ((TextView) group.findViewById(R.id.txt_count)).getText().toString());

        StarSearchBi search = Screens.open(StarSearchBi.class);
        ((EditText) search.findViewById(R.id.content)).setText("晨");
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        Backend.settle();
        Screens.clickRow(search.recyclerView, 0);
        detail = follow(StarDetailBi.class);
        assertFalse(detail.joined);
        click(detail.actionButton);
        ((EditText) Screens.dialog(DeclareInputDialog.class).findViewById(R.id.et_title1)).setText("早起读书");
        click(Screens.dialog(DeclareInputDialog.class).findViewById(R.id.btn_confirm));
        assertTrue(detail.joined);
        click(detail.actionButton);
        ShareDialog share = Screens.dialog(ShareDialog.class);
        click(share.findViewById(R.id.share_channel4));
        assertFalse(share.isShowing());

        click(detail.findViewById(R.id.v_star_detail_2));
        StarInfoKK info = follow(StarInfoKK.class);
        assertEquals(2, info.members.size());
        Screens.clickRow(info.recyclerView, 1);
        StarMemberInfoBi member = follow(StarMemberInfoBi.class);
        click(member.findViewById(R.id.v_star_member_info_2));
        ((EditText) Screens.dialog(DeclareInputDialog.class).findViewById(R.id.et_title1)).setText("每天读书");
        click(Screens.dialog(DeclareInputDialog.class).findViewById(R.id.btn_confirm));
        assertEquals("每天读书", member.declareText.getText().toString());

        Backend.ok("/submitDingRecord", String.class, "name", "读书", "duration", "1800000", "endTime", System.currentTimeMillis() - 1000 + "");
        FragmentViewPager detailTabs = detail.findViewById(R.id.v_star_detail_3);
        click(detailTabs.tabContainer.getChildAt(1));
        TodayRankFragment today = (TodayRankFragment) detailTabs.fragments.get(1);
        assertEquals(1800000, today.contents.get(0).getDingDuration());
        assertEquals("每天读书", today.contents.get(0).getContent());
        GroupTimeLineFragment timeline = (GroupTimeLineFragment) detailTabs.fragments.get(2);
        timeline.onRefresh();
        Backend.settle();
        Screens.layout(timeline.recyclerView);
        assertTrue(texts(timeline.recyclerView), texts(timeline.recyclerView).contains("开始禅定||读书"));

        click(member.quitButton);
        click(Screens.dialog(LoginDialog.class).findViewById(R.id.tv_confirm));
        assertTrue(member.isFinishing());
        assertEquals(0, Backend.ok("/getMyRom", RoomModel.class, "page", "0", "size", "20").getTotalElements());

        UserSession.getInstance().saveUser(owner);
        GroupBi mine = Screens.open(GroupBi.class);
        GroupMyFragment myRooms = (GroupMyFragment) mine.getSupportFragmentManager().findFragmentById(R.id.group_my_fragment);
        assertEquals("晨读", myRooms.rooms.get(0).getName());
        GroupMyListBi tabbed = Screens.open(GroupMyListBi.class);
        assertEquals("晨读", ((GroupMyFragment) tabbed.fragments.get(0)).rooms.get(0).getName());
        Screens.clickRow(myRooms.recyclerView, 0);
        detail = follow(StarDetailBi.class);
        click(detail.findViewById(R.id.v_star_detail_2));
        info = follow(StarInfoKK.class);
        assertEquals(1, info.members.size());
        assertEquals("删除星球", info.titleBar.rightText.getText().toString());
        click(info.titleBar.rightText);
        click(Screens.dialog(LoginDialog.class).findViewById(R.id.tv_confirm));
        assertTrue(info.isFinishing());
        assertEquals(0, Backend.ok("/getRoms", RoomModel.class, "page", "0", "size", "20").getTotalElements());
    }

    @Test
    public void listsReplaceTheirRowsOnTheFirstPageAndAppendLaterPages() throws Exception {
        Backend.signIn("builder");
        for (int i = 0; i < 25; i++) {
            Backend.ok("/submitRom", RoomModel.ContentBean.class, "name", "星球" + i, "type", "2");
        }
        GroupsBi groups = Screens.open(GroupsBi.class);
        FragmentViewPager tabs = groups.findViewById(R.id.fragment_view_pager);
        click(tabs.tabContainer.getChildAt(0));
        RoomListFragment latest = (RoomListFragment) tabs.fragments.get(0);
        assertEquals(20, latest.rooms.size());
        scrollToTheEnd(latest.roomList);
        assertEquals(25, latest.rooms.size());
        assertEquals("星球24", latest.rooms.get(0).getName());
        assertEquals("星球0", latest.rooms.get(24).getName());
        latest.onRefresh();
        Backend.settle();
        assertEquals(20, latest.rooms.size());

        StarSearchBi search = Screens.open(StarSearchBi.class);
        ((EditText) search.findViewById(R.id.content)).setText("星球");
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        Backend.settle();
        assertEquals(20, search.rooms.size());
        scrollToTheEnd(search.recyclerView);
        assertEquals(25, search.rooms.size());
        assertEquals("星球0", search.rooms.get(24).getName());
    }

    /** Lays the whole list out, so its last row asks for the next page. */
    private static void scrollToTheEnd(RecyclerView list) throws Exception {
        Screens.layout(list);
        ShadowLooper.idleMainLooper();
        Backend.settle();
    }

    @Test
    public void aMemberQuitsFromTheInfoPageAndTheDetailCloses() throws Exception {
        Backend.signIn("owner");
        String id = Screens.openRoom("晨读");
        Backend.signIn("guest");
        RoomModel.ContentBean room = Backend.ok("/getRoms", RoomModel.class, "page", "0", "size", "20").getContent().get(0);
        StarDetailBi detail = Screens.open(StarDetailBi.class, new Intent(AppContext.context, StarDetailBi.class).putExtra("model", room));
        assertEquals("加入星球", detail.actionButton.getText().toString());
        click(detail.actionButton);
        click(Screens.dialog(DeclareInputDialog.class).findViewById(R.id.btn_confirm));
        assertEquals(1, Backend.ok("/getRomDetail", GroupInfoSimple.class, "id", id).getIsJoin());

        click(detail.findViewById(R.id.v_star_detail_2));
        Intent opened = Screens.started();
        StarInfoKK info = Screens.open(StarInfoKK.class, opened);
        assertEquals("退出", info.titleBar.rightText.getText().toString());
        click(info.titleBar.rightText);
        click(Screens.dialog(LoginDialog.class).findViewById(R.id.tv_confirm));
        assertTrue(info.isFinishing());
        assertEquals(0, Backend.ok("/getRomDetail", GroupInfoSimple.class, "id", id).getIsJoin());
        shadowOf(detail).receiveResult(opened, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void onlyTheCreatorEditsTheRoomRemovesMembersAndDeletesIt() throws Exception {
        WechatModel owner = Backend.signIn("owner");
        String id = Screens.openRoom("晨读");
        WechatModel guest = Screens.joinAs("guest", id);

        RoomModel.ContentBean asGuest = Backend.ok("/getMyRom", RoomModel.class, "page", "0", "size", "20").getContent().get(0);
        StarInfoKK info = Screens.open(StarInfoKK.class, new Intent(AppContext.context, StarInfoKK.class).putExtra("model", asGuest));
        assertEquals("退出", info.titleBar.rightText.getText().toString());
        assertFalse(info.titleBar.leftIcon.hasOnClickListeners());
        assertEquals(View.GONE, info.findViewById(R.id.v_star_info_kk).getVisibility());
        Screens.layout(info.recyclerView);
        assertFalse(info.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        StarMemberInfoBi ownerSeen = Screens.open(StarMemberInfoBi.class, new Intent(AppContext.context, StarMemberInfoBi.class)
                .putExtra("roomId", id).putExtra("createUserId", owner.getId() + "").putExtra("userId", owner.getId() + ""));
        assertEquals(View.GONE, ownerSeen.quitButton.getVisibility());
        assertEquals(View.GONE, ownerSeen.findViewById(R.id.v_star_member_info_2).getVisibility());

        UserSession.getInstance().saveUser(owner);
        RoomModel.ContentBean asOwner = Backend.ok("/getMyRom", RoomModel.class, "page", "0", "size", "20").getContent().get(0);
        info = Screens.open(StarInfoKK.class, new Intent(AppContext.context, StarInfoKK.class).putExtra("model", asOwner));
        assertEquals("删除星球", info.titleBar.rightText.getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.v_star_info_kk).getVisibility());
        StarMemberInfoBi ownProfile = Screens.open(StarMemberInfoBi.class, new Intent(AppContext.context, StarMemberInfoBi.class)
                .putExtra("roomId", id).putExtra("createUserId", owner.getId() + "").putExtra("userId", owner.getId() + ""));
        assertEquals(View.GONE, ownProfile.quitButton.getVisibility());

        // the edit icon is set for the creator only (the title bar hides it again behind "删除星球")
        click(info.titleBar.leftIcon);
        Intent edit = Screens.started();
        GroupCreateBi editor = Screens.open(GroupCreateBi.class, edit);
        assertEquals("晨读", editor.nameInput.getText().toString());
        editor.nameInput.setText("晨读会");
        click(editor.findViewById(R.id.create_group_btn));
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("晨读会", info.titleBar.titleView.getText().toString());

        Screens.layout(info.recyclerView);
        assertTrue(info.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        assertFalse(Screens.dialogShowing(CustomDialog.class));
        assertTrue(info.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        click(Screens.dialog(CustomDialog.class).findViewById(R.id.text_btn));
        assertEquals(1, info.members.size());
        UserSession.getInstance().saveUser(guest);
        assertEquals("你已被移出星球「晨读会」", Backend.ok("/getMessage", NotiModel.class, "type", "1").getContent().get(0).getTitle());
    }

    @Test
    public void roomRanksCountTodayOrEverythingSinceJoining() throws Exception {
        BackendServer.clock = () -> System.currentTimeMillis() - 3 * BackendServer.DAY;
        WechatModel owner = Backend.signIn("owner");
        RoomModel.ContentBean room = Backend.ok("/submitRom", RoomModel.ContentBean.class, "name", "晨读", "type", "2");
        long twoDaysAgo = System.currentTimeMillis() - 2 * BackendServer.DAY;
        RanksTest.ding("读书", 60, twoDaysAgo);
        RanksTest.ding("读书", 5, System.currentTimeMillis() - 4 * BackendServer.DAY);
        WechatModel guest = Backend.signIn("guest");
        Backend.ok("/joinRom", String.class, "id", room.getId() + "");
        BackendServer.clock = System::currentTimeMillis;
        RanksTest.ding("读书", 20, twoDaysAgo);
        RanksTest.ding("读书", 30, System.currentTimeMillis() - 1000);

        StarDetailBi detail = Screens.open(StarDetailBi.class, new Intent(AppContext.context, StarDetailBi.class).putExtra("model", room));
        FragmentViewPager tabs = detail.findViewById(R.id.v_star_detail_3);
        GroupDayRankFragment history = (GroupDayRankFragment) tabs.fragments.get(0);
        assertEquals(owner.getNickname(), history.contents.get(0).getUserName());
        assertEquals(60 * 60000, history.contents.get(0).getDingDuration());
        assertEquals(50 * 60000, history.contents.get(1).getDingDuration());
        click(tabs.tabContainer.getChildAt(1));
        TodayRankFragment today = (TodayRankFragment) tabs.fragments.get(1);
        assertEquals(guest.getNickname(), today.contents.get(0).getUserName());
        assertEquals(30 * 60000, today.contents.get(0).getDingDuration());
        assertEquals(0, today.contents.get(1).getDingDuration());
    }
}
