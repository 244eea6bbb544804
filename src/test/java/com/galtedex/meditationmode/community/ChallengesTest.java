package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.follow;
import static com.galtedex.meditationmode.community.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ChallengeBi;
import com.galtedex.meditationmode.act.ChallengeShareBi;
import com.galtedex.meditationmode.act.TiaoZhanDetailAct;
import com.galtedex.meditationmode.act.TiaoZhanInfoAct;
import com.galtedex.meditationmode.act.TiaoZhanMemberAct;
import com.galtedex.meditationmode.server.Backend;
import com.galtedex.meditationmode.widget.FragmentViewPager;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ding.ui.ChallengeListFragment;
import app.session.UserSession;
import app.util.DeviceUtils;
import server.BackendServer;

/** G2: challenges, from the challenge plan screen. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void aChallengeIsJoinedCheckedDailyAndItsMembersShown() throws Exception {
        // joined yesterday (the server's clock a day back), with a 30-minute ding in yesterday's 05:00-08:00 window
        BackendServer.clock = () -> System.currentTimeMillis() - BackendServer.DAY;
        Backend.signIn("climber");
        ChallengeBi plans = Screens.open(ChallengeBi.class);
        FragmentViewPager tabs = plans.findViewById(R.id.container);
        ChallengeListFragment all = (ChallengeListFragment) tabs.fragments.get(0);
        assertEquals(2, all.challenges.size());
        Screens.clickRow(all.recyclerView, 0);
        TiaoZhanInfoAct info = follow(TiaoZhanInfoAct.class);
        assertTrue(texts(info.getWindow().getDecorView()).contains("报名时间起30天内，连续21天在05:00-08:00时间段内,完成30分钟禅定"));
        click(info.findViewById(R.id.start_before_btn));
        click(Screens.dialog(CustomDialog.class).findViewById(R.id.text_btn));
        TiaoZhanDetailAct detail = follow(TiaoZhanDetailAct.class);
        assertTrue(info.isFinishing());
        assertEquals("0天", ((TextView) detail.findViewById(R.id.txt_signed_days)).getText().toString());
        assertEquals(21, detail.dayAdapter.getItemCount());

        BackendServer.clock = System::currentTimeMillis;
        long yesterday = BackendServer.dayStart(System.currentTimeMillis()) - BackendServer.DAY;
        Backend.ok("/submitDingRecord", String.class, "duration", "1800000", "endTime", yesterday + 7 * 3600000L + "");
        click(tabs.tabContainer.getChildAt(1));
        ChallengeListFragment mine = (ChallengeListFragment) tabs.fragments.get(1);
        Screens.clickRow(mine.recyclerView, 0);
        detail = follow(TiaoZhanDetailAct.class);
        assertEquals("1天", ((TextView) detail.findViewById(R.id.txt_signed_days)).getText().toString());

        // 开始打卡 asks to give the challenge's duration: 30 minutes here, and 90 for a longer challenge
        DeviceUtils.putConfigBoolean("forceAcc", false);
        DeviceUtils.putConfigBoolean("require_wallpaper_server", false);
        click(detail.findViewById(R.id.start_before_btn));
        assertTrue(texts(Screens.dialog(CustomDialog.class).getWindow().getDecorView()).contains("让下个30分钟意义非凡"));
        Screens.dialog(CustomDialog.class).dismiss();
        detail.challenge.requireDuration = 90 * 60000L;
        click(detail.findViewById(R.id.start_before_btn));
        assertTrue(texts(Screens.dialog(CustomDialog.class).getWindow().getDecorView()).contains("让下个1小时30分钟意义非凡"));
        Screens.dialog(CustomDialog.class).dismiss();

        click(detail.titleBar.rightText);
        info = follow(TiaoZhanInfoAct.class);
        assertEquals("已报名", ((TextView) info.findViewById(R.id.start_before_btn)).getText().toString());
        click(info.findViewById(R.id.account_best_achievement));
        TiaoZhanMemberAct members = follow(TiaoZhanMemberAct.class);
        assertEquals(1, members.members.size());

        click(detail.findViewById(R.id.account_head_icon));
        ShareDialog share = Screens.dialog(ShareDialog.class);
        click(share.findViewById(R.id.share_channel3));
        assertFalse(share.isShowing());

        // the share card a check-in opens (ClockInDialogBinder)
        ChallengeShareBi card = Screens.open(ChallengeShareBi.class,
                new Intent(detail, ChallengeShareBi.class).putExtra("continueDay", 3));
        assertEquals("3", ((TextView) card.findViewById(R.id.continueDay)).getText().toString());
        assertEquals(UserSession.getInstance().user.getNickname(), ((TextView) card.findViewById(R.id.nickname)).getText().toString());
        assertEquals(View.VISIBLE, card.titleBar.rightText.getVisibility());
    }
}
