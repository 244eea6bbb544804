package com.galtedex.meditationmode.ding;

import static org.junit.Assert.*;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.TimeLineBi;
import com.galtedex.meditationmode.act.TimeRecordBi;
import com.galtedex.meditationmode.frag.GroupTimeLineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.ding.ui.StatsFragment;
import app.prefs.AppContext;

/** B7: today's and the week's app usage, and a user's timeline. */
public class TimeRecordTest extends FocusHost {
    private static final long MINUTE = 60_000L;

    private static void use(ShadowUsageStatsManager usage, String app, long from, long minutes) {
        usage.addEvent(app, from, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent(app, from + minutes * MINUTE, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    private static String row(TimeRecordBi screen, int position) {
        return texts(screen.usageAdapter.getView(position, null, screen.listView));
    }

    private static void install(String app, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = app;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void usageOfTodayAndOfTheWeekIsListedLongestFirst() {
        setLocalTime(12, 0);
        install("com.example.reader", "阅读器");
        install("com.example.game", "游戏");
        ShadowUsageStatsManager usage = Shadows.shadowOf(
                (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService("usagestats"));
        long now = System.currentTimeMillis();
        use(usage, "com.example.reader", now - 180 * MINUTE, 60);
        use(usage, "com.example.game", now - 90 * MINUTE, 15);
        use(usage, "com.example.game", now - 3 * 1440 * MINUTE - 30 * MINUTE, 120);

        // the day card on the stats tab
        APPMainBi home = openHome();
        home.findViewById(R.id.tab3_view).performClick();
        pass(10);
        View card = home.currentFragment.getView().findViewById(R.id.dot_chart);
        assertEquals("今日应用使用|1小时15分钟||阅读器|1小时||游戏|15分钟||其他|秒||观察记录||更多应用记录||", texts(card));
        // the week's ring counts the past seven days: the game three days ago was all in the daytime
        assertEquals("白天（100%)", ((StatsFragment) home.currentFragment).circleWeekView.dayLabel);
        click(card, "更多应用记录");
        TimeRecordBi screen = start(TimeRecordBi.class, nextStarted());
        assertEquals(2, screen.usageAdapter.getCount());
        assertEquals("阅读器||1小时|", row(screen, 0));
        assertEquals("游戏||15分钟|", row(screen, 1));

        click(screen.titleBar, "刷新");
        assertEquals("一周使用统计", screen.titleBar.titleView.getText().toString());
        assertEquals("游戏||2小时15分钟|", row(screen, 0));
        assertEquals("阅读器||1小时|", row(screen, 1));
        click(screen.titleBar, "返回今日");
        assertEquals("今日应用使用", screen.titleBar.titleView.getText().toString());
        assertEquals(2, screen.usageAdapter.getCount());
    }

    @Test
    public void todaysCardShowsItsTotalWhenNoAppUsedHasALabel() {
        setLocalTime(12, 0);
        ShadowUsageStatsManager usage = Shadows.shadowOf(
                (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService("usagestats"));
        use(usage, "com.example.gone", System.currentTimeMillis() - 60 * MINUTE, 30);

        APPMainBi home = openHome();
        home.findViewById(R.id.tab3_view).performClick();
        pass(10);
        assertEquals("今日应用使用|秒||其他|秒||观察记录||更多应用记录||", texts(home.currentFragment.getView().findViewById(R.id.dot_chart)));
    }

    @Test
    public void aUsersTimelineAsksTheServerAndShowsItsEmptyState() {
        Intent fromRanks = new Intent(AppContext.context, TimeLineBi.class).putExtra("userId", "7");
        TimeLineBi screen = start(TimeLineBi.class, fromRanks);
        GroupTimeLineFragment timeline = (GroupTimeLineFragment) screen.getSupportFragmentManager().findFragmentById(R.id.time_line_fragment);
        assertEquals("7", timeline.userId);
        assertTrue(timeline.timeLines.isEmpty());
        assertEquals(View.VISIBLE, timeline.getView().findViewById(R.id.none_content).getVisibility());
    }
}
