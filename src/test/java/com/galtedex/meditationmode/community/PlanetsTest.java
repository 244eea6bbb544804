package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.follow;
import static com.galtedex.meditationmode.community.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import com.galtedex.meditationmode.frag.GroupMyFragment;
import com.galtedex.meditationmode.frag.GroupTimeLineFragment;
import com.user.model.WechatModel;

import app.session.UserSession;
import com.galtedex.meditationmode.model.RoomModel;

import app.ding.ui.DiscoverFragment;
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
}
