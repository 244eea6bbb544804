package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GlobalMonitorSetBi;
import com.galtedex.meditationmode.act.MonitorBi;
import com.yl.model.Ding;
import com.yl.model.GlobalMonitor;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/** F1: the global daily limit set on its screen, and the work and receiver that lock the phone. */
@RunWith(RobolectricTestRunner.class)
public class GlobalLimitTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
        installApp(GAME, "游戏");
        grantUsageAccess();
    }

    @Test
    public void aLimitSavedBelowTodaysUseLocksThePhoneWhenItsTimeComes() throws Exception {
        Assume.assumeTrue("needs forty minutes of today", sinceMidnight() > 2400000);
        visit(GAME, GAME_PAGE, minutesAgo(35), minutesAgo(25));
        MonitorBi monitor = Robolectric.buildActivity(MonitorBi.class).setup().get();
        monitor.findViewById(R.id.global_monitor_set_layout).performClick();
        Intent intent = shadowOf(monitor).getNextStartedActivityForResult().intent;
        GlobalMonitorSetBi set = Robolectric.buildActivity(GlobalMonitorSetBi.class, intent).setup().get();
        assertEquals("再使用4小时20分钟后自动锁机", set.usageText.getText().toString());
        // the user turns the wheel to 00:20, the least allowed, and saves
        set.durationWheel.hourWheel.setSelection(0);
        set.durationWheel.minuteWheel.setSelection(20);
        set.findViewById(R.id.bottom_done_btn).performClick();
        idle(1500);
        GlobalMonitor saved = MonitorManager.getInstance().getGlobalMonitor();
        assertTrue(saved.isOpen);
        assertEquals(1200000L, saved.limitTime);
        List<WorkInfo> work = WorkManager.getInstance(AppContext.context).getWorkInfosForUniqueWork("global_monitor").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // twelve more minutes of use, then the work's broadcast arrives
        visit(GAME, GAME_PAGE, minutesAgo(24), minutesAgo(12));
        DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_GLOBAL_MONITOR"));
        idle(100);
        Ding lock = DingSettings.getInstance().getCurrentDing();
        // from 08:00 on the phone is locked until midnight
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 8) {
            assertEquals("全局监督", lock.title);
            assertEquals(5, lock.dingType);
        } else {
            assertNull(lock);
        }
    }
}
