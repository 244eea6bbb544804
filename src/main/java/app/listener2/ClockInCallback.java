/*
 * Handles the result of a clock-in request for the clock-in detail screen. Both outcomes first
 * store today's date under "ClockInDate" as yyyy-MM-dd. On success it shows the success dialog and
 * then refreshes the screen's detail and its first two fragments. On error the reply depends on
 * the error code: -1 and -2 each show a dialog with their own text, -3 shows a toast, and any
 * other code only records the date.
 */
package app.listener2;

import android.app.Activity;

import app.util.DeviceUtils;
import app.request.ActivityCallback;
import com.galtedex.meditationmode.act.ClockInDetailBi;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockInCallback extends ActivityCallback {

    public final ClockInDetailBi activity;

    public ClockInCallback(ClockInDetailBi bi, Activity act) {
        super(act);
        activity = bi;
    }

    @Override
    public void onSuccess(Object resp) {
        // The date is written before the dialog is shown, so anything that reads "ClockInDate"
        // sees today from then on.
        DeviceUtils.putConfigString("ClockInDate",
                new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        ClockInDetailBi.showClockInDialog(activity, "打卡成功！\n太棒啦！", "success.json");
        activity.loadActivityDetail();
        // This assumes fragments holds at least two entries, at indexes 0 and 1. Each one reloads
        // after the detail reload has been started.
        for (int i = 0; i < 2; i++) {
            activity.fragments.get(i).onReload();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The same date is written on every error path, including codes that then show nothing.
        DeviceUtils.putConfigString("ClockInDate",
                new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        if (-1 == errorCode) {
            ClockInDetailBi.showClockInDialog(activity, "多睡会，5:00再来打卡哦\n禅定空间还没起床呢", "success.json");
        }
        else if (-2 == errorCode) {
            ClockInDetailBi.showClockInDialog(activity, "来晚啦，别的小朋友已经起床了，\n快去分享广场定个小目标吧！", "success.json");
        }
        else if (-3 == errorCode) {
            activity.showToast("您已经打过卡了！！");
        }
    }
}
