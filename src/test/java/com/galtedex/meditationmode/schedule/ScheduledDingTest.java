package com.galtedex.meditationmode.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AlarmDingListBi;
import com.galtedex.meditationmode.act.AlarmDingSetBi;
import com.yl.model.AlarmDing;
import com.yl.model.Ding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

/** D1: a scheduled ding set on its screens starts at its time, through the works and AlarmReceiver. */
public class ScheduledDingTest extends PhoneTimeTest {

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

    private static long ids;

    private static AlarmDing alarm(String name, String time, int minutes, Integer... days) {
        AlarmDing ding = new AlarmDing();
        ding.id = ++ids;
        ding.name = name;
        ding.isOpen = true;
        ding.time = time;
        ding.startTime = QuickActions.parseDateToMillis("HH:mm", time);
        ding.duration = minutes * 60000L;
        ding.endTime = ding.startTime + ding.duration;
        ding.repeat = new ArrayList<>(Arrays.asList(days));
        return ding;
    }

    private static int otherDay(int day, int by) {
        return (day + by + 6) % 7 + 1;
    }

    @Test
    public void savingNeedsADayAKeepsTenMinutesBeforeTheStartAndNoOverlap() {
        int today = PhoneTime.setLocalTime(21, 0).get(Calendar.DAY_OF_WEEK);
        AlarmScheduler.getInstance().saveAlarmDings(new ArrayList<>(Arrays.asList(alarm("晚读", "21:30", 60, today))));
        AlarmDingSetBi set = Robolectric.buildActivity(AlarmDingSetBi.class).setup().get();
        set.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请选择每周重复", ShadowToast.getTextOfLatestToast());

        set.weekLayout.getChildAt(today - 1).performClick();
        set.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("选择禅定时段与【晚读】时间段重叠，请修改", ShadowToast.getTextOfLatestToast());

        set.weekLayout.getChildAt(today - 1).performClick();
        set.weekLayout.getChildAt(otherDay(today, 1) - 1).performClick();
        editWindow(set, 21, 52, 21, 58);
        assertEquals("21:58", set.limitEndText.getText().toString());
        set.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("可修改时间段，不能在定时开始前10分钟内", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AlarmScheduler.getInstance().getAlarmDings().size());

        editWindow(set, 21, 0, 21, 55);
        set.findViewById(R.id.save).performClick();
        PhoneTime.advance(1400);
        assertTrue(set.isFinishing());
        assertEquals(2, AlarmScheduler.getInstance().getAlarmDings().size());
    }

    @Test
    public void aDingEnclosingAnotherOnTheSameDayIsRefused() {
        int today = PhoneTime.setLocalTime(21, 0).get(Calendar.DAY_OF_WEEK);
        AlarmScheduler.getInstance().saveAlarmDings(new ArrayList<>(Arrays.asList(alarm("晚读", "22:02", 5, today))));
        AlarmDingSetBi set = Robolectric.buildActivity(AlarmDingSetBi.class).setup().get();
        set.weekLayout.getChildAt(today - 1).performClick();
        set.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("选择禅定时段与【晚读】时间段重叠，请修改", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AlarmScheduler.getInstance().getAlarmDings().size());
    }

    private static void editWindow(AlarmDingSetBi set, int fromHour, int fromMinute, int toHour, int toMinute) {
        set.findViewById(R.id.limitTimeLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.start_time).performClick();
        PhoneTime.pickTime(set, fromHour, fromMinute);
        dialog.findViewById(R.id.end_time).performClick();
        PhoneTime.pickTime(set, toHour, toMinute);
        dialog.findViewById(R.id.text_btn).performClick();
    }

    @Test
    public void theListOpensADingForEditingOnlyInsideItsEditWindowAndNotJustBeforeItStarts() {
        int today = PhoneTime.setLocalTime(21, 55).get(Calendar.DAY_OF_WEEK);
        AlarmDing soon = alarm("马上", "22:00", 10, today);
        AlarmDing windowed = alarm("晨读", "06:00", 30, today);
        windowed.canEditTimeStart = QuickActions.parseDateToMillis("HH:mm", "08:00");
        windowed.canEditTimeEnd = QuickActions.parseDateToMillis("HH:mm", "12:00");
        AlarmDing overnight = alarm("午休", "13:00", 30, today);
        overnight.canEditTimeStart = QuickActions.parseDateToMillis("HH:mm", "21:00");
        overnight.canEditTimeEnd = QuickActions.parseDateToMillis("HH:mm", "07:00");
        AlarmDing closed = alarm("关闭", "22:01", 10, today);
        closed.isOpen = false;
        AlarmScheduler.getInstance().saveAlarmDings(new ArrayList<>(Arrays.asList(windowed, overnight, soon, closed)));
        AlarmDingListBi list = Robolectric.buildActivity(AlarmDingListBi.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("禅定即将开始不可修改！", clickRow(list, 2));
        assertEquals("只能在08:00-12:00时间段可修改", clickRow(list, 0));
        assertNull(shadowOf(list).getNextStartedActivity());
        clickRow(list, 1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("21:00", Robolectric.buildActivity(AlarmDingSetBi.class, edit).setup().get().limitStartText.getText().toString());
        clickRow(list, 3);
        AlarmDingSetBi set = Robolectric.buildActivity(AlarmDingSetBi.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("关闭", set.nameText.getText().toString());
        set.findViewById(R.id.save).performClick();
        PhoneTime.advance(1400);
        assertEquals(4, AlarmScheduler.getInstance().getAlarmDings().size());
    }

    private static String clickRow(AlarmDingListBi list, int position) {
        list.recyclerView.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void nextFireTimeIsTheEarliestOpenTimeStillAheadOnARepeatDay() {
        Calendar now = PhoneTime.setLocalTime(21, 0);
        int today = now.get(Calendar.DAY_OF_WEEK);
        AlarmDing past = alarm("已过", "20:00", 10, today);
        AlarmDing later = alarm("稍后", "21:30", 10, today);
        AlarmDing next = alarm("下一个", "21:10", 10, today);
        AlarmDing closed = alarm("关闭", "21:05", 10, today);
        closed.isOpen = false;
        AlarmDing otherDay = alarm("别天", "21:01", 10, otherDay(today, 3));
        AlarmScheduler.getInstance().saveAlarmDings(new ArrayList<>(Arrays.asList(past, later, next, closed, otherDay)));
        AlarmDing found = AlarmScheduler.getInstance().getNextAlarm();
        assertEquals("下一个", found.name);
        Calendar fire = Calendar.getInstance();
        fire.setTimeInMillis(found.realStartTime);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), fire.get(Calendar.DAY_OF_YEAR));
        assertEquals(21, fire.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, fire.get(Calendar.MINUTE));

        // once today's only time has passed, it comes next week; a ding without days never comes
        AlarmDing noDays = alarm("无日", "21:20", 10);
        noDays.repeat = null;
        AlarmScheduler.getInstance().saveAlarmDings(new ArrayList<>(Arrays.asList(noDays, past)));
        assertEquals(7 * 86400000L - 3600000, AlarmScheduler.getInstance().getNextAlarm().realStartTime - System.currentTimeMillis(), 2000);
    }

    @Test
    public void aDingRunningPastMidnightCarriesOverOnlyFromItsRepeatDayAndNotAfterAQuit() {
        int today = PhoneTime.setLocalTime(1, 0).get(Calendar.DAY_OF_WEEK);
        AlarmDing fromToday = alarm("今晚", "23:00", 180, today);
        AlarmDing fromYesterday = alarm("昨晚", "23:00", 180, otherDay(today, -1));
        AlarmScheduler.getInstance().saveAlarmDings(new ArrayList<>(Arrays.asList(fromToday, fromYesterday)));
        AlarmScheduler.getInstance().saveAlarmTime(fromYesterday.id, System.currentTimeMillis() + 3600000);
        DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_AUTO_RUN"));
        ShadowLooper.idleMainLooper();
        assertNull(DingSettings.getInstance().getCurrentDing());

        AlarmScheduler.getInstance().saveAlarmTime(fromYesterday.id, 0);
        DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_AUTO_RUN"));
        ShadowLooper.idleMainLooper();
        Ding ding = DingSettings.getInstance().getCurrentDing();
        assertEquals("昨晚", ding.title);
        assertEquals(3600000, ding.duration, 2000);
    }
}
