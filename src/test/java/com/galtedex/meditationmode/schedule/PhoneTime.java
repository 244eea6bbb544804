package com.galtedex.meditationmode.schedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.view.ViewGroup;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.galtedex.meditationmode.widget.Wheel24Time;
import com.galtedex.meditationmode.widget.WheelView;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import alarm.AlarmController;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.TomatoStore;
import app.ding.receiver.AlarmReceiver;
import app.ding.receiver.TiredReceiver;
import app.guard.DingOverlay;
import app.session.UserSession;
import app.util.DeviceUtils;

/**
 * Test host for the schedules. The app reads the phone's wall clock through System.currentTimeMillis
 * and Calendar, which Robolectric does not move, so the wall clock is moved the way a phone's is
 * moved by hand: by its time zone. WorkManager runs for real on the test thread (androidx.work is
 * instrumented, so its delays wait on Robolectric's clock), and the app's executor runs inline.
 * advance() moves both clocks together and so runs the works and alarms that come due.
 */
final class PhoneTime {
    private static TimeZone savedZone;
    private static PhoneZone zone;

    /** A fresh process: no singletons from an earlier test, receivers registered as APPOj does. */
    static void setUp() throws InterruptedException {
        savedZone = TimeZone.getDefault();
        ExecutorService started = DeviceUtils.executor;
        DeviceUtils.executor = new AbstractExecutorService() {
            public void execute(Runnable command) { command.run(); }
            public void shutdown() { }
            public List<Runnable> shutdownNow() { return null; }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
        };
        started.shutdown();
        started.awaitTermination(20, TimeUnit.SECONDS);
        Context context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        AlarmScheduler.instance = null;
        AlarmController.instance = null;
        DingSettings.instance = null;
        DingOverlay.instance = null;
        TomatoStore.instance = null;
        UserSession.instance = null;
        unregister(AlarmReceiver.instance);
        unregister(TiredReceiver.instance);
        AlarmReceiver.instance = null;
        TiredReceiver.instance = null;
        AlarmReceiver.getInstance();
        TiredReceiver.getInstance();
    }

    private static void unregister(BroadcastReceiver receiver) {
        try {
            RuntimeEnvironment.getApplication().unregisterReceiver(receiver);
        } catch (RuntimeException notRegisteredHere) {
            // registered by an earlier test's application
        }
    }

    static void tearDown() {
        TimeZone.setDefault(savedZone);
        WorkManagerImpl.setDelegate(null);
    }

    /** Sets the phone's clock to hour:minute:00.000 local time, today being whatever day that is. */
    static Calendar setLocalTime(int hour, int minute) {
        long wanted = (hour * 60L + minute) * 60000L;
        long offset = Math.floorMod(wanted - System.currentTimeMillis(), 86400000L);
        zone = new PhoneZone(offset > 43200000L ? offset - 86400000L : offset);
        TimeZone.setDefault(zone);
        return Calendar.getInstance();
    }

    /** Lets millis pass on the phone's clock and on Robolectric's, running what comes due. */
    static void advance(long millis) {
        zone.present += millis;
        TimeZone.setDefault(zone);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * The phone's zone. The app keeps its times of day on 1 Jan 1970 in China's time (UTC+8, which
     * its cross-midnight sums assume), so that offset stays; the clock moves by the present's.
     */
    static final class PhoneZone extends TimeZone {
        static final int CHINA = 8 * 3600000;
        long present;

        PhoneZone(long present) {
            this.present = present;
            setID("phone");
        }

        @Override
        public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
            return year < 2000 ? CHINA : (int) present;
        }

        @Override
        public void setRawOffset(int offsetMillis) {
        }

        @Override
        public int getRawOffset() {
            return CHINA;
        }

        @Override
        public boolean useDaylightTime() {
            return true;
        }

        @Override
        public boolean inDaylightTime(Date date) {
            return date.getTime() >= 946684800000L;
        }

        @Override
        public int getDSTSavings() {
            return (int) present - CHINA;
        }
    }

    /** The enqueued work of that unique name, or null. */
    static WorkSpec pendingWork(String name) {
        WorkSpecDao dao = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().workSpecDao();
        for (WorkSpec.IdAndState work : dao.getWorkSpecIdAndStatesForName(name)) {
            if (work.state == WorkInfo.State.ENQUEUED) {
                return dao.getWorkSpec(work.id);
            }
        }
        return null;
    }

    /** Picks hour:minute in the time picker the activity shows, and taps 完成. */
    static void pickTime(Activity activity, int hour, int minute) {
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("timepicker");
        picker.timePicker.setTime(hour, minute);
        ((ViewGroup) picker.getView()).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Turns the two wheels to hour:minute as a finger would: scroll, lift, let them settle. */
    static void turnWheels(Wheel24Time wheels, int hour, int minute) {
        ShadowLooper.idleMainLooper();
        for (WheelView wheel : new WheelView[] {wheels.hourWheel, wheels.minuteWheel}) {
            wheel.scrollTo(0, (wheel == wheels.hourWheel ? hour : minute) * wheel.itemHeight);
            wheel.startScrollerTask();
            ShadowLooper.idleMainLooper(wheel.pollDelay, TimeUnit.MILLISECONDS);
        }
    }
}
