/*
 * Edits the global monitor, a daily allowance of phone use that locks the device once it is used
 * up. initViews loads the saved GlobalMonitor, or builds a default one with a 4h30 limit that is
 * switched off, then reads today's used time. It works out whether the current time falls inside
 * the allowed edit window and fills in the wheel, switches, progress bar and app grid. Every click
 * outside that window only shows a notice. Confirm checks the duration and shows a warning dialog;
 * saveConfig copies the widget state into the monitor, clears the today-exited record, persists it
 * through DataManager and finishes with RESULT_OK. The cancel button saves the monitor as closed,
 * and pressing back with unsaved toggles offers to save first.
 */
package com.galtedex.meditationmode.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import c.g.a.a.a.f_2;
import common.base.AppContext;
import common.base.AppUtils;
import common.base.ServiceRegistry;
import common.usage.UsageStatsHelper;
import common.user.UserSession;
import common.ding.feature.FloatWindowService;
import common.ding.feature.monitor.AlarmStore;
import common.ding.feature.monitor.DataManager;
import common.ding.feature.monitor.UsageTracker;
import common.ding.helper.ActivityResultHandler;
import common.ding.ui.AlertDialogBuilder;
import common.ding.ui.BaseActivity;
import common.ding.ui.DingUtils;
import common.meditation.app.listener.DefaultResultCallback;
import common.meditation.app.listener.DiscardListener;
import common.meditation.app.listener.DurationCallback2;
import common.meditation.app.listener.AppSelectionListener;
import common.meditation.app.listener.LimitWarningListener;
import common.meditation.app.listener.SaveUnsavedListener;
import common.meditation.app.listener.TimeRangeConfirmListener;
import common.meditation.app.dialog.TimeRangeDialog;

import com.yl.ding_ui.WhiteChooseGridView;
import com.yl.model.GlobalMonitor;
import com.yl.widget.wheel.WheelDuration;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class GlobalMonitorSetDing extends BaseActivity implements View.OnClickListener {
    public TextView remainingText;
    public ProgressBar usageBar;
    public WheelDuration durationWheel;
    public View canTimeEditSwitch;
    public View whiteAppSwitch;
    public View floatSwitch;
    public WhiteChooseGridView appGrid;
    public TextView startTimeText;
    public TextView endTimeText;
    public ActivityResultHandler permissionHandler;
    /**
     * Assigned in initViews and never null afterwards; every click and save path dereferences it,
     * so initViews must run first.
     */
    public GlobalMonitor monitor;
    /**
     * Set only by the switch clicks and read by confirmUnsavedExit to decide whether to prompt.
     */
    public boolean changed;
    /**
     * Renders the stored edit-window bounds, which are longs, as HH:mm.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * True when no edit window is set or the current time lies inside it; onClick refuses every
     * action while it is false.
     */
    public boolean inEditWindow;

    public void confirmDuration() {
        String duration = durationWheel.getSelectedTime();
        String[] arr = duration.split(":");
        // The wheel gives "HH:mm", converted with int arithmetic. For example "01:30" gives
        // 3,600,000 + 1,800,000 = 5,400,000 ms.
        long time = (Integer.parseInt(arr[0]) * 1000 * 60 * 60 + Integer.parseInt(arr[1]) * 1000 * 60);

        // 校验20分钟

        if (time < 20 * 60 * 1000) {
            // For example "00:15" gives 900,000 ms, below the 1,200,000 ms minimum, so the wheel
            // flashes, a toast appears and nothing is saved.
            Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.alphea);
            durationWheel.startAnimation(animation);

            Toast.makeText(this, "全局监督时间不能少于20分钟！", Toast.LENGTH_SHORT).show();

            return;
        }

        // The check is strict, so a limit equal to the time already used falls through to the
        // general warning below.
        if (monitor.useTime > time) {
            try {
                AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this);
                builder.title = "温馨提示";
                builder.message = "您的”今日已使用时长“已超过“每日可使用时长” ，" +
                        " 保存后 您将立即禅定直至次日0点。";
                builder.neutralListener = null;
                builder.iconResId = R.drawable.ic_realize_label;
                builder.positiveText = "确定";
                // Confirming here saves directly; the dialog told the user they will be locked
                // until the next midnight.
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConfig();
                    }
                };
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this);
            builder.title = "温馨提示";
            builder.message = "请注意！全局监督的「每日可用时间」如果用完，将会<font color='#F45075'>锁机到当日凌晨</font>，请知悉后再保存，避免不必要的麻烦产生~";
            builder.neutralListener = null;
            builder.iconResId = R.drawable.ic_realize_label;
            builder.positiveText = "确定";
            // What confirming does in this branch is decided by LimitWarningListener.
            builder.positiveListener = new LimitWarningListener(this);
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bar's maximum is the limit, and diff is the fraction still unused. Example: limit
     * 3,600,000 and used 3,300,000 give diff ≈ 0.083, below 0.1, so the bar turns red and flashes;
     * used 1,800,000 gives 0.5 and green.
     */
    public void updateProgress(long limitTime) {
        usageBar.setMax(limitTime);
        // 更新进度条
        float diff = (limitTime - monitor.useTime) * 1.0f / limitTime;

        if (diff < 0.1){
            usageBar.setFrontColor(Color.parseColor("#CA5555"));
            Animation animation2 = AnimationUtils.loadAnimation(AppContext.context, R.anim.alphea);
            usageBar.startAnimation(animation2);
        } else {
            usageBar.setFrontColor(Color.parseColor("#55CA9B"));
        }

        usageBar.postInvalidate();
        remainingText.setText(String.format("再使用%s后自动锁机", AppUtils.formatTime(limitTime - monitor.useTime)));

        // Once usage is above the limit, the remaining-time text is replaced by a "time almost up"
        // notice; at exactly the limit the countdown shows the formatted zero.
        if (monitor.useTime > limitTime) {
            remainingText.setText("时间即将用完");
        }
    }

    public void saveConfig() {
        // The limit is read again from the wheel here rather than passed in, so the wheel's state
        // when saving is what gets stored.
        String duration = durationWheel.getSelectedTime();
        String[] arr = duration.split(":");
        monitor.limitTime = Integer.parseInt(arr[0]) * 1000 * 60 * 60 + Integer.parseInt(arr[1]) * 1000 * 60;
        monitor.canTimeEdit = canTimeEditSwitch.isSelected();
        monitor.needWhiteApp = whiteAppSwitch.isSelected();
        // Saving through this path always switches monitoring on; only btn_cancel stores it off.
        monitor.isOpen = true;
        monitor.isShowFloat = floatSwitch.isSelected();
        // 清除“今日已退出”的记录
        SharedPreferences.Editor editor = AppContext.getPreferences().edit();
        editor.remove("alarmDing:5000");
        editor.apply();
        DataManager.getInstance().saveMonitor(monitor);
        // The result is set before finishing so the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        DingUtils.finishWithAnimation(this, () -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_settings_global_monitor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both the permission handler and the grid, since either may have started
        // the activity that is now returning.
        if (permissionHandler != null) {
            permissionHandler.handleResult(requestCode);
        }

        if (appGrid != null) {
            appGrid.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // confirmUnsavedExit returns true when it has shown its dialog; the back press is then
        // consumed and the dialog's listeners decide what happens.
        if (!confirmUnsavedExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (!inEditWindow) {
            // 不可编辑时间段
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                // The dialog is built on the activity stored in AppContext rather than on this,
                // and it shows the configured window bounds.
                AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(AppContext.context.getCurrentActivity());
                builder.iconResId = R.drawable.ic_realize_label;
                builder.positiveText = "知道了";
                builder.positiveListener = null;
                builder.setMessage(
                        String.format("当前时间段不可修改，您已设置仅能在<big><strong>【%s-%s】</strong></big>时间段修改。",
                                format.format(monitor.canEditTimeStart),
                                format.format(monitor.canEditTimeEnd))
                );
                builder.title = "温馨提示";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        switch (v.getId()) {
            case R.id.btn_time: {
                TimeRangeDialog.TimeRangeDialogBuilder builder = new TimeRangeDialog.TimeRangeDialogBuilder(this);
                builder.title = "设置可修改时段";
                builder.startTime = timeFormat.format(monitor.canEditTimeStart);
                builder.endTime = timeFormat.format(monitor.canEditTimeEnd);
                builder.positiveText = "确定";
                builder.positiveListener = new TimeRangeConfirmListener(this);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.build().show();
                break;
            }
            case R.id.btn_float:
                // The float window is shown or stopped at once, but isShowFloat is only stored
                // when the settings are saved.
                changed = true;
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    UsageTracker.getInstance().showFloatWindow();
                } else {
                    ServiceRegistry.getInstance().stop(FloatWindowService.class);
                }
                break;
            case R.id.switch_can_time_edit:
            case R.id.switch_white_app:
                // These switches only flip their selected state; saveConfig reads that state when
                // it copies values into the monitor.
                changed = true;
                v.setSelected(!v.isSelected());
                break;
            case R.id.confirm:
                confirmDuration();
                break;
            case R.id.btn_cancel:
                // Only isOpen changes; the other fields are saved as loaded, and the wheel and
                // switch values are not copied in.
                monitor.isOpen = false;
                DataManager.getInstance().saveMonitor(monitor);
                setResult(RESULT_OK);
                DingUtils.finishWithAnimation(this, ()->finish());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHandler != null) {
            permissionHandler.handleResult(requestCode);
        }
    }

    @Override
    public void initViews() {
        setTitleText("全局监督");
        // A stored monitor keeps its own values apart from the checks below; a missing one gets
        // the defaults, including a limit of (4·60+30)·60·1000 = 16,200,000 ms, which is 4h30.
        monitor = DataManager.getInstance().getMonitor();
        if (monitor == null) {
            monitor = new GlobalMonitor();
            monitor.isOpen = false;
            monitor.needWhiteApp = true;
            monitor.canTimeEdit = false;
            monitor.limitTime = (4 * 60 + 30) * 60 * 1000;
            monitor.isShowFloat = false;
        } else {
            // 做一次时间的校验，如果时间不足20分钟，那么强制设置为false
            if (monitor.limitTime < 20 * 60 * 1000) {
                // Only the in-memory copy is closed here; it is stored again only if the user
                // saves or cancels.
                monitor.isOpen = false;
                Toast.makeText(this, "全局监督时间不能少于20分钟！", Toast.LENGTH_SHORT).show();
            }
        }

        try {
            // If the tracker throws, useTime keeps whatever value the loaded monitor already had.
            monitor.useTime = UsageTracker.getInstance().getUsedTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // now is milliseconds since midnight and is compared with the stored window bounds.
        long now = AppUtils.getCurrentMillisOfDay();

        if (monitor.canEditTimeEnd == 0 && monitor.canEditTimeStart == 0) {
            // Both bounds being zero means no window was ever set, so editing is always allowed.
            inEditWindow = true;
        } else {
            // 是否在可编辑时间段内
            if (monitor.canEditTimeStart < monitor.canEditTimeEnd) {
                // A same-day window with exclusive bounds: with 09:00–18:00, 12:00 is inside while
                // exactly 09:00 is not.
                inEditWindow = now > monitor.canEditTimeStart && now < monitor.canEditTimeEnd;
            } else if(monitor.canEditTimeStart > monitor.canEditTimeEnd) {
                // A window that crosses midnight: with 22:00–06:00, both 23:00 (after start) and
                // 05:00 (before end) count as inside. Equal non-zero bounds match neither branch,
                // so inEditWindow stays false.
                inEditWindow = now > monitor.canEditTimeStart || now < monitor.canEditTimeEnd;
            }
        }

        // A single handler with the default callback receives both activity results and permission
        // results.
        permissionHandler = new ActivityResultHandler();
        permissionHandler.resultCallback = DefaultResultCallback.INSTANCE;
        remainingText = findViewById(R.id.text_remaining);
        usageBar = findViewById(R.id.usage_bar);
        usageBar.setMax(monitor.limitTime);
        durationWheel = findViewById(R.id.wheel_duration);
        findViewById(2131231119).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        floatSwitch = findViewById(R.id.btn_float);
        floatSwitch.setOnClickListener(this);
        // The float switch shows the saved state here; the other two switches are set further
        // down.
        floatSwitch.setSelected(monitor.isShowFloat);
        canTimeEditSwitch = findViewById(R.id.switch_can_time_edit);
        canTimeEditSwitch.setOnClickListener(this);
        whiteAppSwitch = findViewById(R.id.switch_white_app);
        whiteAppSwitch.setOnClickListener(this);
        appGrid = findViewById(R.id.grid_applications);
        // Ignored apps are stored as one comma-separated string; null or empty gives an empty
        // list, and "a,b" gives [a, b].
        ArrayList<String> ignoreApps = TextUtils.isEmpty(monitor.ignoreApps) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(monitor.ignoreApps.split(",")));
        appGrid.setupAdapter(UserSession.getInstance().getAppList(), ignoreApps, 20, new AppSelectionListener(this));

        // 添加桌面程序称号
        View view = View.inflate(AppContext.context, R.layout.dashboard_item, null);
        TextView label = view.findViewById(R.id.app_label);
        label.setText("桌面程序");
        c.f.a.b_2.c(this).h(this).m(R.drawable.ic_default_icon).u((ImageView) view.findViewById(R.id.app_icon));
        ((f_2) appGrid.getAdapter()).d(view, -1, 1);
        ((f_2) appGrid.getAdapter()).x = true;

        // 有使用情况访问权限时显示今日已用时长
        if (Build.VERSION.SDK_INT < 21 || UsageStatsHelper.getInstance().isGranted()) {
            // The used time is only shown when it can be read: below API 21 without a check, or
            // with usage access granted.
            usageBar.setProgress(monitor.useTime);
            String text = MonitorDing.formatDuration(monitor.useTime);
            // An empty formatted duration, for example zero usage, is shown as "0分钟" (0 minutes).
            if (TextUtils.isEmpty(text)) {
                text = "0分钟";
            }
            // An existing alarm for id 5000 adds the "exited today" suffix to the used-time label.
            if (AlarmStore.getInstance().hasAlarm(5000L)) {
                usageBar.setText(Html.fromHtml("已使用" + text + "（今日已退出）"));
            } else {
                usageBar.setText(Html.fromHtml("已使用" + text));
            }
        }

        try {
           // The stored limit is turned back into the wheel's "HH:mm" form. For example 16,200,000
           // ms gives 4 hours, and the remainder 1,800,000 ms gives 30 minutes, so "04:30". A
           // formatting failure leaves the wheel at its default.
           durationWheel.setTime(String.format("%02d:%02d", monitor.limitTime / 1000 / 60 / 60, (monitor.limitTime % (60 * 60 * 1000)) / 1000 / 60));
       } catch (Exception e) {
           e.printStackTrace();
       }

        durationWheel.setOnTimeChange(new DurationCallback2(this));
        // 初始化修改进度条
        updateProgress(monitor.limitTime);
        whiteAppSwitch.setSelected(monitor.needWhiteApp);
        canTimeEditSwitch.setSelected(monitor.canTimeEdit);
        View timeRangeView = findViewById(R.id.btn_time);
        startTimeText = timeRangeView.findViewById(R.id.time_start);
        endTimeText = timeRangeView.findViewById(R.id.time_end);
        timeRangeView.setOnClickListener(this);

        try {
            // Uses the same both-zero rule as above, so an unset window shows "未设置" (not set)
            // labels instead of formatted times.
            if (monitor.canEditTimeEnd == 0 && monitor.canEditTimeStart == 0) {
                endTimeText.setText("未设置");
                startTimeText.setText("未设置");
            } else {
                startTimeText.setText(timeFormat.format(monitor.canEditTimeStart));
                endTimeText.setText(timeFormat.format(monitor.canEditTimeEnd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The grid receives the window state and bounds so it can apply the same edit restriction
        // to app selection.
        appGrid.setTimeRestriction(inEditWindow, monitor.canEditTimeStart, monitor.canEditTimeEnd);

    }

    @Override
    public boolean confirmUnsavedExit() {
        // Only prompts when edits were possible and a switch was actually toggled; otherwise it
        // returns false and the back press goes through normally.
        if (inEditWindow && changed) {
            AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this);
            builder.iconResId = R.drawable.ic_realize_label;
            builder.positiveText = "保存";
            builder.positiveListener = new SaveUnsavedListener(this);
            builder.negativeText = "不用";
            builder.negativeListener = new DiscardListener(this);
            builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
            builder.neutralListener = null;
            builder.title = "操作确认";
            builder.create().show();
            return true;
        }

        return false;
    }
}
