package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AppMonitorSetBi;
import com.galtedex.meditationmode.act.GlobalMonitorSetBi;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.service.AccSer;
import com.google.gson.Gson;
import com.yl.model.AppMonitor;
import com.yl.model.DisableTime;
import com.yl.model.GlobalMonitor;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageMonitor;
import app.ding.alarm.UsageTracker;
import app.guard.AppUsageMonitor;
import app.guard.FloatCountdown;
import app.prefs.AppContext;
import app.usage.UsageScheduler;

/** The rules the supervision rests on: usage per day, limits, disable periods, overlapping windows. */
@RunWith(RobolectricTestRunner.class)
public class LimitRulesTest extends MonitorTestBase {
    static final long MIN = 60000L;

    @Before
    public void setUp() {
        reset();
        installApp(GAME, "游戏");
        grantUsageAccess();
        Assume.assumeTrue("needs an hour of today behind and ahead", sinceMidnight() > 3600000 && sinceMidnight() < 82800000);
    }

    static DisableTime period(long startShift, long endShift) {
        DisableTime t = new DisableTime();
        t.startTime = timeOfDay(startShift);
        t.endTime = timeOfDay(endShift);
        return t;
    }

    static AppMonitor monitor(long limit, DisableTime... periods) {
        AppMonitor m = new AppMonitor();
        m.id = 1;
        m.name = "游戏";
        m.packageName = GAME;
        m.isOpen = true;
        m.dayMonitorTime = limit;
        m.disableList = new ArrayList<>(Arrays.asList(periods));
        return m;
    }

    @Test
    public void todaysUseIsSummedFromResumeToPauseOfEachVisit() {
        long midnight = System.currentTimeMillis() - sinceMidnight();
        visit(GAME, GAME_PAGE, midnight - 30 * MIN, midnight - 10 * MIN);
        visit(GAME, GAME_PAGE, minutesAgo(30), minutesAgo(28));
        visit(VIDEO, VIDEO + ".Play", minutesAgo(27), minutesAgo(20));
        visit(GAME, GAME_PAGE, minutesAgo(19), minutesAgo(16));
        event(GAME, GAME_PAGE, minutesAgo(15), UsageEvents.Event.MOVE_TO_BACKGROUND);
        visit(GAME, GAME_PAGE, minutesAgo(5), 0);
        // yesterday's visit, the second pause and the visit still open do not count
        assertEquals(5 * MIN, UsageTracker.getInstance().getAppUsageTime(GAME).longValue());
        // all apps together, with the app in front counted until now
        assertEquals(17 * MIN, UsageTracker.getInstance().getTodayTotalUseTime(), 2000);
        // the global limit leaves out the ignored apps
        GlobalMonitor global = new GlobalMonitor();
        global.isOpen = true;
        global.limitTime = 60 * MIN;
        global.ignoreApps = VIDEO;
        UsageMonitor usage = UsageMonitor.getInstance();
        usage.globalMonitor = global;
        assertEquals(60 * MIN - 10 * MIN, usage.getRemainingTime(), 2000);
    }

    @Test
    public void disablePeriodsBlockInsideAndTellTheWaitOtherwise() {
        AppUsageMonitor rules = AppUsageMonitor.getInstance();
        assertEquals(0, rules.getDisableWaitTime(monitor(MIN)));
        assertEquals(-1, rules.getDisableWaitTime(monitor(MIN, period(-10 * MIN, 10 * MIN))));
        // a period running past midnight
        assertEquals(-1, rules.getDisableWaitTime(monitor(MIN, period(-10 * MIN, -20 * MIN))));
        // the nearest period still to come today; one that is over does not count
        long wait = rules.getDisableWaitTime(monitor(MIN, period(-40 * MIN, -30 * MIN), period(30 * MIN, 40 * MIN), period(20 * MIN, 25 * MIN)));
        assertEquals(20 * MIN, wait, 60000);
        assertEquals(0, rules.getDisableWaitTime(monitor(MIN, period(-40 * MIN, -30 * MIN))));
        // repeat days are Calendar days of the week
        AppMonitor m = monitor(MIN);
        m.repeat = Collections.singletonList(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1);
        assertFalse(rules.isMonitoredToday(m));
        m.repeat = null;
        assertTrue(rules.isMonitoredToday(m));
    }

    private AccSer connect(AppMonitor... monitors) {
        MonitorManager.getInstance().saveMonitorList(new ArrayList<>(Arrays.asList(monitors)));
        AccSer service = Robolectric.buildService(AccSer.class).create().get();
        service.onServiceConnected();
        return service;
    }

    private static void open(AccSer service, String pkg, String cls) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(cls);
        service.onAccessibilityEvent(event);
        idle(50);
    }

    @Test
    public void belowTheLimitACountdownRunsToTheLimitOrTheNextPeriod() {
        visit(GAME, GAME_PAGE, minutesAgo(12), minutesAgo(10));
        AccSer service = connect(monitor(5 * MIN, period(10 * MIN, 20 * MIN)));
        open(service, GAME, GAME_PAGE);
        List<Integer> actions = shadowOf(service).getGlobalActionsPerformed();
        assertTrue(actions.isEmpty());
        assertEquals("03:00", FloatCountdown.instance.timeText.getText().toString());
        idle(3 * MIN + 1000);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), actions);

        // the next period comes before the limit is reached
        reset();
        service = connect(monitor(60 * MIN, period(2 * MIN, 20 * MIN)));
        open(service, GAME, GAME_PAGE);
        assertEquals(2 * MIN, FloatCountdown.instance.remainingMillis, 1000);
    }

    @Test
    public void insideAPeriodTheAppIsBlockedUnlessEmergencyUseWasGranted() {
        AppMonitor m = monitor(60 * MIN, period(-5 * MIN, 5 * MIN));
        AccSer service = connect(m);
        open(service, GAME, GAME_PAGE);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).getGlobalActionsPerformed());

        reset();
        service = connect(m);
        MonitorManager.getInstance().packageMonitors.get(GAME).beforeTimeCanUse = System.currentTimeMillis() + 10 * MIN;
        open(service, GAME, GAME_PAGE);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void disablePeriodsMayNotOverlapEachOtherNorTheEditWindow() throws Exception {
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        DisableTime night = new DisableTime();
        night.startStr = "22:00";
        night.endStr = "06:00";
        night.startTime = hm.parse("22:00").getTime();
        night.endTime = hm.parse("06:00").getTime();
        AppMonitorSetBi set = Robolectric.buildActivity(AppMonitorSetBi.class,
                new Intent().putExtra("data", new Gson().toJson(monitor(60 * MIN, night)))).setup().get();
        // 05:00 lies in 22:00-06:00, which runs past midnight
        addPeriod(set, "05:00", "07:00");
        assertEquals("时间段重复", ShadowToast.getTextOfLatestToast());
        addPeriod(set, "07:00", "08:00");
        assertEquals(2, set.adapter.u.size());
        // an edit window touching a disable period blocks saving
        set.app.canEditTimeStart = hm.parse("08:00").getTime();
        set.app.canEditTimeEnd = hm.parse("09:00").getTime();
        set.saveConfig();
        assertEquals("禁用时段与可修改时端时间重叠！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getResultIntent());
    }

    private static void addPeriod(AppMonitorSetBi set, String start, String end) {
        set.adapter.o.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.start_time)).setText(start);
        ((TextView) dialog.findViewById(R.id.end_time)).setText(end);
        dialog.findViewById(R.id.text_btn).performClick();
    }

    @Test
    public void withoutTheAccessibilityServiceUsagePollingSendsTheAppHome() {
        visit(GAME, GAME_PAGE, minutesAgo(12), minutesAgo(4));
        visit(GAME, GAME_PAGE, minutesAgo(0.05), 0);
        // the poller's thread runs one poll at a time here
        UsageScheduler poller = new UsageScheduler();
        shadowOf(poller.handler.getLooper()).pause();
        MonitorManager.getInstance().scheduler = poller;
        MonitorManager.getInstance().saveMonitorList(new ArrayList<>(Collections.singletonList(monitor(5 * MIN))));
        shadowOf(poller.handler.getLooper()).idle();
        idle(50);
        Intent home = shadowOf(AppContext.context).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aLimitedAppIsChangedOnlyInsideItsEditWindow() {
        visit(GAME, GAME_PAGE, minutesAgo(12), minutesAgo(4));
        AppMonitor limited = monitor(5 * MIN);
        limited.canEditTimeStart = timeOfDay(60 * MIN);
        limited.canEditTimeEnd = timeOfDay(120 * MIN);
        MonitorManager.getInstance().saveMonitorList(new ArrayList<>(Collections.singletonList(limited)));
        MonitorBi screen = Robolectric.buildActivity(MonitorBi.class).setup().get();
        idle(200);
        row(screen.monitorChooseGrid, 0).performClick();
        assertEquals("已被限制，不可修改！", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(screen).getNextStartedActivityForResult().intent.getBooleanExtra("canEdit", true));
        row(screen.monitorChooseGrid, 0).performLongClick();
        assertEquals(1, MonitorManager.getInstance().getMonitorList().size());

        limited.canEditTimeStart = timeOfDay(-60 * MIN);
        MonitorManager.getInstance().saveMonitorList(new ArrayList<>(Collections.singletonList(limited)));
        screen = Robolectric.buildActivity(MonitorBi.class).setup().get();
        idle(200);
        row(screen.monitorChooseGrid, 0).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivityForResult().intent.getBooleanExtra("canEdit", false));
    }

    @Test
    public void theGlobalLimitIsAtLeastTwentyMinutesAndChangesOnlyInItsWindow() {
        GlobalMonitor global = new GlobalMonitor();
        global.isOpen = true;
        global.limitTime = 10 * MIN;
        MonitorManager.getInstance().saveGlobalMonitor(global);
        GlobalMonitorSetBi set = Robolectric.buildActivity(GlobalMonitorSetBi.class).setup().get();
        assertEquals("全局监督时间不能少于20分钟！", ShadowToast.getTextOfLatestToast());
        assertFalse(set.monitor.isOpen);
        set.findViewById(R.id.bottom_done_btn).performClick();
        assertEquals(10 * MIN, MonitorManager.getInstance().getGlobalMonitor().limitTime);

        global.limitTime = 60 * MIN;
        global.canEditTimeStart = timeOfDay(60 * MIN);
        global.canEditTimeEnd = timeOfDay(120 * MIN);
        MonitorManager.getInstance().saveGlobalMonitor(global);
        set = Robolectric.buildActivity(GlobalMonitorSetBi.class).setup().get();
        set.findViewById(R.id.bottom_stop_btn).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text)).getText().toString().startsWith("当前时间段不可修改"));
        assertTrue(MonitorManager.getInstance().getGlobalMonitor().isOpen);
    }
}
