package quick.actions;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.MediaStore;
import android.provider.Settings;

import com.galtedex.meditationmode.R;
import com.yl.ding.service.RunService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ding.alarm.FlashLight;
import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/**
 * 时间格式化，以及锁机白名单里的快捷动作
 */
public final class QuickActions {
    public static String formatDate(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** 0 when the text does not match the format. */
    public static long parseDateToMillis(String format, String text) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(text).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String reformatDate(String fromFormat, String toFormat, String text) {
        return formatDate(parseDateToMillis(fromFormat, text), toFormat);
    }

    /** 今天零点，yyyy-MM-dd HH:mm:ss */
    public static String getTodayMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /** 例如 1天2小时3分钟；不足一分钟时为秒 */
    public static String formatDurationText(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append(AppContext.context.getString(R.string.text_day));
        }
        if (hours > 0) {
            sb.append(hours).append(AppContext.context.getString(R.string.text_hour));
        }
        if (minutes > 0) {
            sb.append(minutes).append(AppContext.context.getString(R.string.text_minute));
        }
        if (sb.length() == 0) {
            sb.append(seconds % 60).append(AppContext.context.getString(R.string.text_second));
        }
        return sb.toString();
    }

    /** The same text with the numbers enlarged and coloured, for Html.fromHtml. */
    public static String formatDurationHtml(long millis) {
        return formatDurationText(millis).replaceAll("(\\d+)", "<big><strong><font color='#55CA9B'>$1</font></strong></big>");
    }

    /** 02:05:09 style remaining time. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** 05:09 below an hour, else 1:05:09. */
    public static String formatElapsedClock(long millis) {
        long seconds = millis / 1000;
        if (seconds < 3600) {
            return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static void playDingSound() {
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 300);
    }

    public static boolean launchApp(String packageName) {
        return DeviceUtils.startAppByPackage(packageName);
    }

    /** The resident notification that keeps monitoring alive. */
    public static void startNotifyService() {
        AppContext.context.startService(new Intent(AppContext.context, RunService.class));
    }

    /** An installed app of the whitelist is opened; the other keys are phone tools. */
    public static void performAction(String item) {
        if (launchApp(item)) {
            return;
        }
        Intent intent = null;
        if ("phone".equals(item)) {
            intent = new Intent(Intent.ACTION_DIAL);
        } else if ("photo".equals(item)) {
            intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        } else if ("flash_light".equals(item)) {
            try {
                if (FlashLight.instance == null) {
                    FlashLight.instance = new FlashLight();
                }
                FlashLight.instance.toggle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("bluetooth".equals(item)) {
            intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        } else if ("mobileData".equals(item)) {
            intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        } else if ("display".equals(item)) {
            intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        } else if ("wifi".equals(item)) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else if ("hot".equals(item)) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else if ("friend_monitor".equals(item)) {
            intent = new Intent().setComponent(ComponentName.unflattenFromString(DingOverlay.getDingConfig().getFriendActivityName()));
        }
        if (intent != null) {
            try {
                AppContext.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
