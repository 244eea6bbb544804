package com.galtedex.meditationmode.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ClockListBi;
import com.galtedex.meditationmode.act.ClockSetBi;
import com.galtedex.meditationmode.widget.ProgressBar;
import com.yl.model.Clock;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import alarm.AlarmController;
import quick.actions.QuickActions;

/** D2: an alarm clock set on its screens rings at its time and stops once its sum is answered. */
public class ClockTest extends PhoneTimeTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** hour:minute, days after today, on the phone's clock as it is now. */
    private static long at(int days, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    @Test
    public void clockSetForSevenRingsAtSevenUntilItsSumIsAnswered() throws Exception {
        PhoneTime.setLocalTime(6, 49);
        ClockListBi list = Robolectric.buildActivity(ClockListBi.class).setup().get();
        assertEquals("懒人闹钟", ((TextView) list.findViewById(R.id.tv_empty_title)).getText().toString());
        list.findViewById(R.id.btn_add_clock).performClick();
        ClockSetBi set = Robolectric.buildActivity(ClockSetBi.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("07:00", set.timeWheel.getSelectedTime());
        assertEquals("10分钟后自动禅定", set.countdownText.getText().toString());
        set.findViewById(R.id.iv_shake).performClick();
        set.findViewById(R.id.btn_save_focus).performClick();
        PhoneTime.advance(1400);
        assertTrue(set.isFinishing());
        assertEquals(at(0, 7, 0), alarms().peekNextScheduledAlarm().triggerAtTime);

        PhoneTime.advance(660000 - 1400);
        alarms().peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        View ring = AlarmController.getInstance().alarmView;
        assertNotNull(ring);
        assertEquals("早起", ((TextView) ((android.view.ViewGroup) ring).getChildAt(0)).getText().toString());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(at(1, 7, 0), alarms().peekNextScheduledAlarm().triggerAtTime);

        EditText answer = (EditText) ((android.view.ViewGroup) ring).getChildAt(2);
        answer.setText("1");
        ((android.view.ViewGroup) ring).getChildAt(3).performClick();
        assertEquals("答案错误", ShadowToast.getTextOfLatestToast());
        answer.setText(String.valueOf(solve(((TextView) ((android.view.ViewGroup) ring).getChildAt(1)).getText().toString())));
        ((android.view.ViewGroup) ring).getChildAt(3).performClick();
        assertNull(AlarmController.getInstance().alarmView);
        assertFalse(shadowOf(vibrator).isVibrating());

        list = Robolectric.buildActivity(ClockListBi.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView des = list.clockList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_alarm_3);
        assertEquals("今日已完成", des.getText().toString());
    }

    /** "a × b + c = ?" */
    private static int solve(String question) {
        String[] parts = question.replace(" = ?", "").split(" [×+] ");
        return Integer.parseInt(parts[0]) * Integer.parseInt(parts[1]) + Integer.parseInt(parts[2]);
    }

    private static long ids;

    private static Clock clock(String name, String time, Integer... days) {
        Clock clock = new Clock();
        clock.id = ++ids;
        clock.name = name;
        clock.time = time;
        clock.isOpen = true;
        clock.startTime = QuickActions.parseDateToMillis("HH:mm", time);
        clock.repeat = days.length == 0 ? null : new ArrayList<>(Arrays.asList(days));
        return clock;
    }

    @Test
    public void theNextRingIsTheEarliestOpenTimeAheadOnTheClocksDays() {
        int today = PhoneTime.setLocalTime(21, 0).get(Calendar.DAY_OF_WEEK);
        int tomorrow = today % 7 + 1;
        Clock passedToday = clock("每周", "20:00", today);
        Clock everyDay = clock("每天", "20:30");
        Clock closed = clock("关闭", "21:30", today);
        closed.isOpen = false;
        AlarmController.getInstance().saveClocks(new ArrayList<>(Arrays.asList(passedToday, everyDay, closed)));
        assertEquals(at(1, 20, 30), AlarmController.getInstance().getNextClock().realStartTime);
        everyDay.isOpen = false;
        assertEquals(at(7, 20, 0), AlarmController.getInstance().getNextClock().realStartTime);
        AlarmController.getInstance().getClocks().add(clock("明早", "06:00", tomorrow));
        AlarmController.getInstance().scheduleNext();
        assertEquals(at(1, 6, 0), alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void theListCountsDownToTheRingAndItsSwitchTakesTheClockOff() {
        PhoneTime.setLocalTime(3, 59);
        AlarmController.getInstance().saveClocks(new ArrayList<>(Arrays.asList(clock("早起", "07:00"))));
        AlarmController.getInstance().scheduleNext();
        assertNotNull(alarms().peekNextScheduledAlarm());
        ClockListBi list = Robolectric.buildActivity(ClockListBi.class).setup().get();
        ShadowLooper.idleMainLooper();
        View row = list.clockList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3小时后", ((TextView) row.findViewById(R.id.tv_alarm_3)).getText().toString());
        assertEquals(75, ((ProgressBar) row.findViewById(R.id.progress_bar)).progress);
        row.findViewById(R.id.switch_img).performClick();
        assertFalse(AlarmController.getInstance().getClocks().get(0).isOpen);
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
