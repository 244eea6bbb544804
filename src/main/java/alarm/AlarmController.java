package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ding.alarm.AlarmScheduler;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.Clock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 闹钟:保存闹钟列表(JSON,"clock_list_data"),为下一个开启的闹钟设置系统闹钟,响铃时显示算式,
 * 答对才停止。
 */
public class AlarmController {
    public static AlarmController instance;
    public List<Clock> clocks;
    /**
     * The ringing window; null while no alarm rings.
     */
    public LinearLayout alarmView;
    public Ringtone ringtone;
    public Vibrator vibrator;

    public static AlarmController getInstance() {
        if (instance == null) {
            instance = new AlarmController();
        }
        return instance;
    }

    /**
     * Loaded once, then cached. Never null.
     */
    public List<Clock> getClocks() {
        if (clocks == null) {
            String json = DeviceUtils.getConfigStringWithDefault("clock_list_data", "");
            if (!TextUtils.isEmpty(json)) {
                clocks = new Gson().fromJson(json, new TypeToken<List<Clock>>() {}.getType());
            }
            if (clocks == null) {
                clocks = new ArrayList<>();
            }
        }
        return clocks;
    }

    /**
     * The given list itself becomes the cache.
     */
    public void saveClocks(List<Clock> list) {
        clocks = list;
        DeviceUtils.putConfigString("clock_list_data", new Gson().toJson(list));
    }

    /**
     * The earliest ring of an open clock after now, within the coming week; its time goes into
     * realStartTime. repeat holds Calendar.DAY_OF_WEEK values and null means every day.
     */
    public Clock getNextClock() {
        long now = System.currentTimeMillis();
        Clock next = null;
        for (Clock clock : getClocks()) {
            if (!clock.isOpen || TextUtils.isEmpty(clock.time) || !clock.time.contains(":")) {
                continue;
            }
            for (int day = 0; day <= 7; day++) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock.time.split(":")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(clock.time.split(":")[1]));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long time = calendar.getTimeInMillis();
                if (time <= now || (clock.repeat != null && !clock.repeat.contains(calendar.get(Calendar.DAY_OF_WEEK)))) {
                    continue;
                }
                if (next == null || time < next.realStartTime) {
                    clock.realStartTime = time;
                    next = clock;
                }
                break;
            }
        }
        return next;
    }

    /**
     * Replaces the pending system alarm with one for the next clock, or only cancels it when no
     * clock is open.
     */
    public void scheduleNext() {
        Context context = AppContext.context;
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("ACTION_CLOCK");
            intent.setPackage(context.getPackageName());
            alarmManager.cancel(PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            Clock clock = getNextClock();
            if (clock == null) {
                return;
            }
            intent.putExtra("id", clock.id);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, clock.realStartTime, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, clock.realStartTime, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
        }
    }

    /**
     * Rings the clock with this id; 0 rings a trial. The ring, and the vibration when the clock
     * has shake on, stop only once the sum shown is answered. A real clock is then marked done for
     * today.
     */
    public void showAlarm(final long id) {
        if (alarmView != null) {
            return;
        }
        Clock clock = null;
        for (Clock c : getClocks()) {
            if (c.id == id) {
                clock = c;
            }
        }
        Random random = new Random();
        int a = 10 + random.nextInt(90);
        int b = 2 + random.nextInt(8);
        int c = 10 + random.nextInt(90);
        final int answer = a * b + c;
        Context context = AppContext.context;
        try {
            alarmView = new LinearLayout(context);
            alarmView.setOrientation(LinearLayout.VERTICAL);
            alarmView.setGravity(Gravity.CENTER);
            alarmView.setBackgroundColor(Color.parseColor("#ee000000"));
            TextView titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(28);
            titleView.setText(clock != null && !TextUtils.isEmpty(clock.name) ? clock.name : "闹钟");
            alarmView.addView(titleView);
            TextView questionView = new TextView(context);
            questionView.setTextColor(Color.WHITE);
            questionView.setTextSize(22);
            questionView.setPadding(0, DeviceUtils.dpToPx(30), 0, DeviceUtils.dpToPx(10));
            questionView.setText(a + " × " + b + " + " + c + " = ?");
            alarmView.addView(questionView);
            final EditText answerView = new EditText(context);
            answerView.setInputType(InputType.TYPE_CLASS_NUMBER);
            answerView.setTextColor(Color.WHITE);
            answerView.setGravity(Gravity.CENTER);
            alarmView.addView(answerView, DeviceUtils.dpToPx(200), LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView confirmView = new TextView(context);
            confirmView.setTextColor(Color.parseColor("#55CA9B"));
            confirmView.setTextSize(18);
            confirmView.setPadding(0, DeviceUtils.dpToPx(20), 0, 0);
            confirmView.setText("解锁闹钟");
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (String.valueOf(answer).equals(answerView.getText().toString().trim())) {
                        dismissAlarm(id);
                    } else {
                        Toast.makeText(AppContext.context, "答案错误", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            alarmView.addView(confirmView);
            WindowManager.LayoutParams layoutParams = DeviceUtils.createOverlayLayoutParams(true);
            // Focusable, so the answer can be typed.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(alarmView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
            alarmView = null;
            return;
        }
        try {
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            // A phone without an alarm sound still vibrates.
            if (ringtone != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ringtone.setLooping(true);
                }
                ringtone.play();
            }
            if (clock != null && clock.shake) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{500, 1000}, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissAlarm(long id) {
        try {
            if (ringtone != null) {
                ringtone.stop();
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
            ((WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE)).removeView(alarmView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        alarmView = null;
        ringtone = null;
        vibrator = null;
        if (id != 0) {
            // Done for today: the clock list shows it finished until midnight.
            Calendar endOfDay = Calendar.getInstance();
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            endOfDay.set(Calendar.SECOND, 59);
            AlarmScheduler.getInstance().saveAlarmTime(id, endOfDay.getTimeInMillis());
        }
    }
}
