package com.galtedex.meditationmode.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TiredAlertSetBi;
import com.galtedex.meditationmode.act.WorkListBi;
import com.yl.model.Ding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ding.alarm.DingSettings;
import app.overlay.EventLogger;
import app.prefs.ComponentRegistry;
import app.util.DeviceUtils;

/** D3: the fatigue reminder warns, then locks the phone after the set time of use. */
public class FatigueReminderTest extends PhoneTimeTest {

    @Test
    public void afterHalfAnHourOfUseItWarnsThenLocksThePhone() {
        PhoneTime.setLocalTime(20, 0);
        // the user's settings: no strict accessibility check, no wallpaper service required
        DeviceUtils.putConfigBoolean("forceAcc", false);
        DeviceUtils.putConfigBoolean("require_wallpaper_server", false);
        TiredAlertSetBi set = Robolectric.buildActivity(TiredAlertSetBi.class).setup().get();
        assertEquals(View.GONE, set.warnAutoDingSwitch.getVisibility());
        set.findViewById(R.id.ding_switch).performClick();
        assertTrue(DingSettings.getInstance().isDingAlert());
        assertEquals("连续使用30分钟 ", set.usageText.getText().toString());
        assertEquals(1800000, PhoneTime.pendingWork("tire_lock").initialDelay);
        assertNull(PhoneTime.pendingWork("tire_start_alert"));
        // the sound switch, once on, shows on when the screen opens again
        set.findViewById(R.id.sound).performClick();
        assertTrue(Robolectric.buildActivity(TiredAlertSetBi.class).setup().get().findViewById(R.id.sound).isSelected());

        set.warnAutoDingSwitch.performClick();
        set.remindText.performClick();
        assertEquals(0, DingSettings.getInstance().getTiredLockTip());
        set.remindText.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn).performClick();
        assertEquals("自动禅定前5分钟提醒", set.remindText.getText().toString());
        assertEquals(1500000, PhoneTime.pendingWork("tire_start_alert").initialDelay);

        WorkListBi works = Robolectric.buildActivity(WorkListBi.class).setup().get();
        RecyclerView rows = works.findViewById(R.id.lv_work);
        assertEquals(2, rows.getAdapter().getItemCount());

        PhoneTime.advance(1500000);
        View tip = ComponentRegistry.getInstance().views.get(EventLogger.class.getSimpleName());
        assertEquals("5分钟后将锁定手机1分钟", ((TextView) tip.findViewById(2131231503)).getText().toString());
        PhoneTime.advance(300000);
        Ding ding = DingSettings.getInstance().getCurrentDing();
        assertEquals("疲劳提醒", ding.content);
        assertEquals(3, ding.dingType);
        assertEquals(60000, ding.duration);
    }

    @Test
    public void theLockWaitsForARunningDingScreenOffPutsItOffAndANearLockGivesNoWarning() {
        PhoneTime.setLocalTime(20, 0);
        DeviceUtils.putConfigBoolean("dingAlert", true);
        DeviceUtils.putConfigBoolean("warn_auto_ding", true);
        DeviceUtils.putConfigLong("dingAlertTime", 240000);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(240000, PhoneTime.pendingWork("tire_lock").initialDelay);
        assertNull(PhoneTime.pendingWork("tire_start_alert"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(PhoneTime.pendingWork("tire_lock"));

        Ding running = new Ding(600000);
        running.title = "专注";
        DingSettings.getInstance().saveCurrentDing(running);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        PhoneTime.advance(240000);
        assertEquals("专注", DingSettings.getInstance().getCurrentDing().title);
        // the screen-on tick brought the running ding's overlay back, so no tired lock is set
        assertNull(PhoneTime.pendingWork("tire_lock"));

        DeviceUtils.putConfigBoolean("dingAlert", false);
        DingSettings.getInstance().saveCurrentDing(null);
        PhoneTime.advance(240000);
        assertNull(PhoneTime.pendingWork("tire_lock"));
        assertNull(DingSettings.getInstance().getCurrentDing());
    }
}
