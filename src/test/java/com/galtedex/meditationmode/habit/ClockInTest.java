package com.galtedex.meditationmode.habit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ChallengeShareBi;
import com.galtedex.meditationmode.act.ClockInDetailBi;
import com.galtedex.meditationmode.dialog.ClockInDialog;
import com.galtedex.meditationmode.dialog.RuleIntroDialog;
import com.galtedex.meditationmode.server.Backend;
import com.user.model.WechatModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.ding.ui.RankListFragment;
import app.prefs.AppContext;
import server.BackendServer;

/** E2: the early-rise check-in: streak, sign in, and its three ranks, against the backend stand-in. */
public class ClockInTest extends HabitHost {
    /** Sets the server's clock to hour:minute, days after today. */
    private static void at(int days, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        long millis = time.getTimeInMillis();
        BackendServer.clock = () -> millis;
    }

    private static ClockInDetailBi open() throws Exception {
        Intent intent = new Intent(AppContext.context, ClockInDetailBi.class).putExtra("id", "morning");
        ClockInDetailBi screen = Robolectric.buildActivity(ClockInDetailBi.class, intent).setup().get();
        Backend.settle();
        return screen;
    }

    /** The last shown dialog of the type (the rank loads show progress dialogs in between). */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? dialog : found;
        }
        return found;
    }

    private static String signIn(ClockInDetailBi screen) throws Exception {
        screen.findViewById(R.id.btn_clockin).performClick();
        Backend.settle();
        Dialog dialog = shown(ClockInDialog.class);
        return ((TextView) dialog.findViewById(R.id.clock_in_id_text)).getText().toString();
    }

    private static String rankRow(ClockInDetailBi screen, int tab, int id) {
        RankListFragment rank = (RankListFragment) screen.fragments.get(tab);
        View row = row(rank.recyclerView, 0);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInEarlyCountsTheStreakAndRanksTheUser() throws Exception {
        WechatModel user = Backend.signIn("wx-early");
        at(0, 6, 30);
        ClockInDetailBi screen = open();
        Dialog rules = shown(RuleIntroDialog.class);
        rules.findViewById(R.id.iv_close).performClick();
        assertEquals("0", screen.continueDaysText.getText().toString());

        assertEquals("打卡成功！\n太棒啦！", signIn(screen));
        assertEquals("1", screen.continueDaysText.getText().toString());
        assertEquals(user.getNickname(), rankRow(screen, 0, R.id.text_view2));
        assertEquals("06:30", rankRow(screen, 0, R.id.text_view_3));
        screen.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals("连续打卡1天", rankRow(screen, 1, R.id.tv_clock_in_rank));

        shown(ClockInDialog.class).findViewById(R.id.v_promote_click).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChallengeShareBi.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("continueDay", 0));
    }
    @Test
    public void outsideTheMorningOrTwiceADayNothingIsCounted() throws Exception {
        Backend.signIn("wx-late");
        at(0, 4, 0);
        ClockInDetailBi screen = open();
        assertEquals("多睡会，5:00再来打卡哦\n禅定空间还没起床呢", signIn(screen));
        at(0, 9, 0);
        assertEquals("来晚啦，别的小朋友已经起床了，\n快去分享广场定个小目标吧！", signIn(screen));
        Backend.settle();
        assertEquals("0", screen.continueDaysText.getText().toString());

        at(0, 7, 0);
        signIn(screen);
        signIn(screen);
        assertEquals("您已经打过卡了！！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", screen.continueDaysText.getText().toString());
    }

    @Test
    public void theRanksOrderByTimeTodayAndByStreak() throws Exception {
        WechatModel steady = Backend.signIn("wx-steady");
        at(-1, 6, 0);
        signIn(open());
        at(0, 6, 40);
        signIn(open());
        WechatModel early = Backend.signIn("wx-first");
        at(0, 5, 10);
        ClockInDetailBi screen = open();
        signIn(screen);
        assertEquals(early.getNickname(), rankRow(screen, 0, R.id.text_view2));
        assertEquals("05:10", rankRow(screen, 0, R.id.text_view_3));
        assertEquals(steady.getNickname(), rankRow(screen, 1, R.id.text_view2));
        assertEquals("连续打卡2天", rankRow(screen, 1, R.id.tv_clock_in_rank));
        screen.tabLayout.getTabAt(2).select();
        Backend.settle();
        assertEquals("0", rankRow(screen, 2, R.id.text_view_3));
    }
}
