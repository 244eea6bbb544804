package com.galtedex.meditationmode.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AlarmDingListBi;
import com.galtedex.meditationmode.act.AlarmDingSetBi;
import com.yl.model.AlarmDing;
import com.yl.model.Ding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;

/** D1: a scheduled ding set on its screens starts at its time, through the works and AlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.work")
public class ScheduledDingTest {

    @Before
    public void setUp() throws Exception {
        PhoneTime.setUp();
    }

    @After
    public void tearDown() {
        PhoneTime.tearDown();
    }

    @Test
    public void dingSetForTodayStartsAtItsTime() {
        int today = PhoneTime.setLocalTime(21, 58).get(Calendar.DAY_OF_WEEK);
        AlarmDingListBi list = Robolectric.buildActivity(AlarmDingListBi.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        list.findViewById(R.id.add_btn).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        AlarmDingSetBi set = Robolectric.buildActivity(AlarmDingSetBi.class, next).setup().get();
        assertEquals("22:00", set.timePicker.getSelectedTime());
        assertEquals("10分钟", set.durationText.getText().toString());
        set.weekLayout.getChildAt(today - 1).performClick();
        PhoneTime.setLocalTime(21, 58);
        set.findViewById(R.id.save).performClick();
        PhoneTime.advance(1400);
        assertTrue(set.isFinishing());

        AlarmDing saved = AlarmScheduler.getInstance().getAlarmDings().get(0);
        // due at 22:00 and, as a warning, 30 s before (give or take the test's own running time)
        assertEquals(120000 - 1400, PhoneTime.pendingWork("alarm_ding").initialDelay, 2500);
        assertEquals(90000 - 1400, PhoneTime.pendingWork("alarm_ding_start_alert").initialDelay, 2500);
        assertNull(DingSettings.getInstance().getCurrentDing());

        PhoneTime.advance(120000);
        Ding ding = DingSettings.getInstance().getCurrentDing();
        assertNotNull(ding);
        assertEquals(saved.id, ding.alarmId);
        assertEquals("定时禅定", ding.title);
        assertEquals(600000, ding.originDuration);
    }
}
