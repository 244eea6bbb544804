/*
 * Edits the global daily usage limit kept as a GlobalMonitor in MonitorStore. onAfterTitleBar
 * loads the stored monitor or builds defaults, replaces its usage with today's total, and fills
 * the duration wheel, progress bar, two switches and the editable time window. Wheel changes go
 * through GlobalMonitorDurationListener, and updateUsageDisplay redraws the remaining time. Saving
 * runs trySave, which may ask for confirmation first, then saveConfig; the back button instead
 * saves the monitor switched off. Toggling a switch sets modified, which makes back and cancel ask
 * whether to save. Activity and permission results are both passed to a GuardSetupFlow.
 */
package com.galtedex.meditationmode.activty;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import core.app.AppContext;
import app.ding.MonitorStore;
import app.ding.UsageUtils;
import app.overlay.TimeUtils;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.listener.GlobalMonitorFinishListener;
import app.listener.GlobalMonitorLimitListener;
import app.listener.GlobalMonitorBackClickListener;
import app.listener.GlobalMonitorNoopListener;
import app.listener.GlobalMonitorDialogConfirmListener;
import app.listener.GlobalMonitorDurationListener;
import app.listener.GlobalMonitorCancelClickListener;
import app.dialog.GuardSetupFlow;

import com.yl.model.GlobalMonitor;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.widget.ProgressBar;
import com.galtedex.meditationmode.widget.WheelDuration;

import java.text.SimpleDateFormat;

public class GlobalMonitorSetAct extends BaseActivity implements View.OnClickListener {
    public TextView remainingView;
    public ProgressBar usageProgress;
    public WheelDuration durationWheel;
    /**
     * Both switches keep their on/off state in View.isSelected, and saveConfig reads them back
     * into the monitor only when saving.
     */
    public View canEditSwitch;
    public View whiteAppSwitch;
    public TextView canEditStartView;
    public TextView canEditEndView;

    @Override
    public int getLayoutId() {
        return R.layout.act_global_monitor_set;
    }

    /**
     * The monitor is the in-memory copy every handler here reads and changes; nothing reaches
     * MonitorStore until the back button or saveConfig writes it.
     */
    public GlobalMonitor monitor;

    @Override
    public void onAfterTitleBar() {
        setTitleText("全局监督");
        monitor = MonitorStore.getGlobalMonitor();
        if (monitor == null) {
            monitor = new GlobalMonitor();
            monitor.isOpen = false;
            monitor.needWhiteApp = true;
            monitor.canTimeEdit = false;
            // 4.5 hours by default
            monitor.limitTime = 16200000L;
        } else {
            // less than 20 minutes is not allowed
            if (monitor.limitTime < 1200000L) {
                // A stored limit under 20 minutes is switched off only in memory; this is saved
                // only if the user later goes back or saves.
                monitor.isOpen = false;
                Toast.makeText(this, "全局监督时间不能少于20分钟！", Toast.LENGTH_SHORT).show();
            }
        }
        // Usage is always read fresh from today's totals rather than taken from the stored
        // monitor, so the numbers below reflect the current day.
        monitor.useTime = UsageUtils.getTodayTotalTime();
        // The flow's success listener does nothing, so it only receives the results that
        // onActivityResult and onRequestPermissionsResult pass on.
        resultHandler = new GuardSetupFlow();
        resultHandler.successListener = GlobalMonitorNoopListener.instance;
        remainingView = (TextView) findViewById(R.id.remainingView);
        usageProgress = (ProgressBar) findViewById(R.id.usageProgress);
        usageProgress.setMax(monitor.limitTime);
        durationWheel = (WheelDuration) findViewById(R.id.durationWheel);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        canEditSwitch = findViewById(R.id.canEditSwitch);
        canEditSwitch.setOnClickListener(this);
        whiteAppSwitch = findViewById(R.id.whiteAppSwitch);
        whiteAppSwitch.setOnClickListener(this);
        // today's usage is only shown when it can be read
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || UsageUtils.hasUsageStatsPermission()) {
            usageProgress.setProgress(monitor.useTime);
            // Falls back to a zero-minutes label whenever the formatter returns empty text.
            String str = MonitorAct.formatDuration(monitor.useTime);
            if (TextUtils.isEmpty(str)) {
                str = "0分钟";
            }
            usageProgress.setText(Html.fromHtml("已使用" + str));
        }
        try {
            // Splits the limit into hours and minutes for the wheel. For example, 16200000 ms /
            // 60000 / 60 gives 4 hours, and 16200000 % 3600000 / 60000 gives 30 minutes, so the
            // wheel shows "04:30".
            durationWheel.setTime(String.format("%02d:%02d", monitor.limitTime / 60000L / 60L, monitor.limitTime % 3600000L / 60000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        durationWheel.setOnTimeChange(new GlobalMonitorDurationListener(this));
        // Draws the colour and remaining-time text once for the loaded limit; later wheel changes
        // go through the listener set just above.
        updateUsageDisplay(monitor.limitTime);
        whiteAppSwitch.setSelected(monitor.needWhiteApp);
        canEditSwitch.setSelected(monitor.canTimeEdit);
        View view = findViewById(R.id.canEditTimeRangeView);
        canEditStartView = view.findViewById(R.id.startTimeView);
        canEditEndView = view.findViewById(R.id.endTimeView);
        view.setOnClickListener(this);
        try {
            // A time of zero is treated as unset. The 08:00 and 08:59 defaults are stored as
            // whatever timeFormat.parse returns, and the matching text is shown.
            if (monitor.canEditTimeStart == 0) {
                monitor.canEditTimeStart = timeFormat.parse("08:00").getTime();
                canEditStartView.setText("08:00");
            } else {
                canEditStartView.setText(timeFormat.format(monitor.canEditTimeStart));
            }
            if (monitor.canEditTimeEnd == 0) {
                monitor.canEditTimeEnd = timeFormat.parse("08:59").getTime();
                canEditEndView.setText("08:59");
            } else {
                canEditEndView.setText(timeFormat.format(monitor.canEditTimeEnd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rescales the bar to the given limit and colours it by the share of time left. For example,
     * with a 4.5 h limit (16200000 ms) and 15000000 ms used, (16200000 − 15000000) / 16200000 ≈
     * 0.074, which is below 0.1, so the bar turns red and shakes.
     */
    public void updateUsageDisplay(long limitTime) {
        usageProgress.setMax(limitTime);
        float remaining = (limitTime - monitor.useTime) * 1f / limitTime;
        // less than 10% left: warn in red
        if (remaining < 0.1) {
            usageProgress.setFrontColor(Color.parseColor("#CA5555"));
            Animation animation = AnimationUtils.loadAnimation(AppContext.app, R.anim.shake);
            usageProgress.startAnimation(animation);
        } else {
            usageProgress.setFrontColor(Color.parseColor("#55CA9B"));
        }
        usageProgress.postInvalidate();
        String str = String.format("再使用%s后自动锁机", TimeUtils.formatDuration(limitTime - monitor.useTime));
        remainingView.setText(str);
        // Once usage is past the limit, the countdown text is replaced with a "nearly used up"
        // message.
        if (monitor.useTime > limitTime) {
            remainingView.setText("时间即将用完");
        }
    }

    /**
     * Initialised when the activity is constructed, so it is ready before onAfterTitleBar parses
     * the default times and formats the stored ones.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canEditSwitch: {
                // Toggling only flips the view and marks unsaved changes; the monitor itself is
                // updated in saveConfig.
                v.setSelected(!v.isSelected());
                modified = true;
                break;
            }
            case R.id.whiteAppSwitch: {
                v.setSelected(!v.isSelected());
                modified = true;
                break;
            }
            case R.id.backBtn: {
                // The back button saves the monitor switched off at once, without the
                // unsaved-changes prompt, then returns RESULT_OK (-1) and lets
                // DeviceInfo.sendResult finish through GlobalMonitorBackClickListener.
                monitor.isOpen = false;
                MonitorStore.saveGlobalMonitor(monitor);
                setResult(-1);
                DeviceInfo.sendResult(this, new GlobalMonitorBackClickListener(this));
                break;
            }
            case R.id.saveBtn: {
                trySave();
                break;
            }
            case R.id.cancelBtn: {
                // Cancel leaves as the back key does, asking first when there are unsaved changes.
                onBackPressed();
                break;
            }
            // Opens a range picker filled with the current window formatted as HH:mm;
            // GlobalMonitorLimitListener receives what the user picks.
            case R.id.canEditTimeRangeView: {
                AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
                builder.title = "设置可修改时段";
                builder.startTime = timeFormat.format(monitor.canEditTimeStart);
                builder.endTime = timeFormat.format(monitor.canEditTimeEnd);
                GlobalMonitorLimitListener positiveListener = new GlobalMonitorLimitListener(this);
                builder.positiveText = "确定";
                builder.positiveListener = positiveListener;
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is passed on; the result code and data are not used here.
        if (resultHandler != null) {
            resultHandler.onPermissionResult(requestCode);
        }
    }

    public GuardSetupFlow resultHandler;

    @Override
    public void onBackPressed() {
        // Hands control to BaseActivity's backHandler only when no unsaved-changes dialog was
        // shown.
        if (!isBackBlocked()) {
            backHandler.handleBack();
        }
    }

    public static final int DEFAULT_TYPE = 0;

    @Override
    public boolean isBackBlocked() {
        // While there are unsaved changes, shows a save-or-discard dialog and returns true so the
        // caller stops; the two listeners decide what each button does next.
        if (modified) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.leftIconId = 2131165395;
            GlobalMonitorCancelClickListener positiveListener = new GlobalMonitorCancelClickListener(this);
            builder.positiveText = "保存";
            builder.positiveListener = positiveListener;
            GlobalMonitorDialogConfirmListener negativeListener = new GlobalMonitorDialogConfirmListener(this);
            builder.negativeText = "不用";
            builder.negativeListener = negativeListener;
            builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
            builder.tipMessage = null;
            builder.title = "操作确认";
            builder.create().show();
            return true;
        }
        return false;
    }

    /**
     * Set by the switch handlers in this class and checked by isBackBlocked.
     */
    public boolean modified;


    public void trySave() {
        // Turns the wheel's "HH:mm" text into milliseconds. For example, "01:30" gives 1 × 3600000
        // + 30 × 60000 = 5400000 ms.
        String str = durationWheel.getSelectedTime();
        String[] arr = str.split(":");
        int hours = Integer.parseInt(arr[0]) * 1000 * 60 * 60;
        long durationTime = Integer.parseInt(arr[1]) * 1000 * 60 + hours;
        // less than 20 minutes is not allowed
        if (durationTime < 1200000L) {
            Animation animation = AnimationUtils.loadAnimation(AppContext.app, R.anim.shake);
            durationWheel.startAnimation(animation);
            Toast.makeText(this, "全局监督时间不能少于20分钟！", Toast.LENGTH_SHORT).show();
            return;
        }
        // today's usage already exceeds the new limit: ask before locking right away
        if (monitor.useTime > durationTime) {
            try {
                GlobalMonitorSetAct currentActivity = this;
                CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(currentActivity);
                dialogBuilder.title = "温馨提示";
                dialogBuilder.message = "\u60a8\u7684\u201d\u4eca\u65e5\u5df2\u4f7f\u7528\u65f6\u957f\u201c\u5df2\u8d85\u8fc7\u201c\u6bcf\u65e5\u53ef\u4f7f\u7528\u65f6\u957f\u201d \uff0c \u4fdd\u5b58\u540e \u60a8\u5c06\u7acb\u5373\u7985\u5b9a\u76f4\u81f3\u6b21\u65e50\u70b9\u3002";
                dialogBuilder.tipMessage = null;
                dialogBuilder.leftIconId = 2131165395;
                // Confirming runs saveConfig; the negative button has no listener, so nothing is
                // saved that way.
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConfig();
                    }
                };
                dialogBuilder.positiveText = "确定";
                dialogBuilder.positiveListener = clickListener;
                dialogBuilder.negativeText = "取消";
                dialogBuilder.negativeListener = null;
                dialogBuilder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // When the new limit is long enough and today's usage is still under it, saving happens
        // without a prompt.
        saveConfig();
    }

    public void saveConfig() {
        // Parses the wheel again rather than taking trySave's value, so it also works when the
        // confirmation dialog calls it later.
        String str = durationWheel.getSelectedTime();
        String[] arr = str.split(":");
        int hours = Integer.parseInt(arr[0]) * 1000 * 60 * 60;
        long durationTime = Integer.parseInt(arr[1]) * 1000 * 60 + hours;
        monitor.limitTime = durationTime;
        monitor.canTimeEdit = canEditSwitch.isSelected();
        monitor.needWhiteApp = whiteAppSwitch.isSelected();
        // Saving always switches the monitor on, unlike the back button, which always saves it
        // switched off.
        monitor.isOpen = true;
        MonitorStore.saveGlobalMonitor(monitor);
        // Returns RESULT_OK (-1), and GlobalMonitorFinishListener receives control after
        // DeviceInfo.sendResult.
        setResult(-1);
        DeviceInfo.sendResult(this, new GlobalMonitorFinishListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the same guard flow as activity results, keyed only by request
        // code.
        if (resultHandler != null) {
            resultHandler.onPermissionResult(requestCode);
        }
    }
}
