/*
 * Screen that edits the single global monitor: a daily usage limit, apps exempt from it, a time
 * window in which edits are allowed, and a floating countdown toggle. onTitleBarReady loads the
 * saved monitor from MonitorManager or builds a default, decides once whether editing is allowed
 * right now, and fills the views. Every click handler checks that editable flag first. The
 * duration wheel's "HH:mm" text is the source of the limit: validateAndSave checks it, and
 * saveMonitor re-reads it, writes the monitor back through MonitorManager and shows a popup whose
 * listener closes the screen. Leaving with unsaved toggle changes goes through the confirmation
 * dialog in canFinish.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.f.a.a.a.f_2;
import app.prefs.AppContext;
import app.util.DeviceUtils;
import app.guard.CountdownFloatView;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageMonitor;
import app.ding.alarm.UsageTracker;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import quick.actions.QuickActions;
import app.listener2.AddLimitDialogCallback;
import app.listener2.AppSelectionListener;
import app.listener2.GlobalMonitorFinishListener;
import app.listener2.GlobalMonitorIdleTask;
import app.listener2.GlobalMonitorSetCloseListener;
import app.listener2.GlobalMonitorSaveCloseListener;
import app.listener2.GlobalMonitorSetOkListener;
import app.listener2.WheelDurationListener;
import app.meditation.prompt.WallpaperGuardController;

import com.bumptech.glide.Glide;
import com.yl.model.GlobalMonitor;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.widget.ProgressBar;
import com.galtedex.meditationmode.widget.WheelDuration;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局监督设置中心
 */
public class GlobalMonitorSetBi extends BaseActivity implements View.OnClickListener{

    public static final int NONE = 0;

    /**
     * In-memory copy of the global monitor; changes in the views reach it only when saveMonitor or
     * the stop branch of onClick runs.
     */
    public GlobalMonitor monitor;
    public WhiteChooseGridView ignoreAppGrid;
    public ProgressBar usageBar;
    public TextView usageText;
    public WheelDuration durationWheel;
    public View floatToggle;

    public TextView editStartText;
    public TextView editEndText;

    /**
     * Set to true by the two toggle clicks in onClick; canFinish asks about saving only when it is
     * true.
     */
    public boolean configChanged;

    public WallpaperGuardController resultHandler;
    public View canTimeEditToggle;
    public View whiteAppToggle;

    /**
     * Computed once in onTitleBarReady. While it is false, onClick shows the allowed window
     * instead of handling the click, and canFinish never asks to save.
     */
    public boolean editable;

    /**
     * Formats the stored window bounds as hours and minutes, both for the labels and for the
     * window dialog.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public int getLayoutId() {
        return R.layout.act_global_monitor_set;
    }



    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("全局监督");

        monitor = MonitorManager.getInstance().getGlobalMonitor();
        if (monitor == null) {
            // 没有配置，用默认
            monitor = new GlobalMonitor();
            monitor.isOpen = false;
            monitor.canTimeEdit = false;
            monitor.needWhiteApp = true;
            // The default limit is 270 minutes: 270 * 60 * 1000 = 16,200,000 ms, which the wheel
            // shows as 04:30.
            monitor.limitTime = 270 * 60 * 1000;
        } else {
            // A stored limit under 20 minutes is switched off here only in memory; it is not
            // persisted unless the user later saves or stops.
            if (monitor.limitTime < 20 * 60 * 1000) {
                monitor.isOpen = false;  // 自动关闭
                Toast.makeText(this, "全局监督时间不能少于20分钟！", Toast.LENGTH_SHORT).show();
            }
        }
        long start = monitor.canEditTimeStart;
        long end = monitor.canEditTimeEnd;
        // Today's usage is refreshed on every open, so the bar and the over-limit check in
        // validateAndSave use the current figure rather than the stored one.
        monitor.useTime = UsageTracker.getInstance().getTodayTotalUseTime();
        long currentMillis = AlarmScheduler.getInstance().getDayStartMillis();

        // 判断全局监督设置当前是否可以修改，默认为不能修改
        // 未设置可修改时段
        //noinspection ConstantConditions
        if ((start == 0 && end == 0)
                // 当前时间在可修改时段内
                || (start < end && currentMillis > start && currentMillis < end)
                // 跨天的可修改时段
                || (start > end && (currentMillis > start || currentMillis < end))) {
            // All the comparisons are strict, so a value exactly equal to start or end falls
            // outside the window. When start > end the window wraps around: with start 80 and end
            // 20, a current value of 90 or 10 is editable and 50 is not.
            editable = true;
        }


        resultHandler = new WallpaperGuardController();
        // pendingAction is set here, before the result forwarders at the bottom can call
        // onPermissionResult.
        resultHandler.pendingAction = GlobalMonitorIdleTask.INSTANCE;
        usageText = (TextView) findViewById(R.id.usage_text);
        usageBar = (ProgressBar) findViewById(R.id.usage_bar);
        // The bar's maximum starts at the stored limit and is then reset by updateUsageProgress to
        // whatever the wheel selects.
        usageBar.setMax(monitor.limitTime);
        // 每日可使用时长的滚轮
        durationWheel = (WheelDuration) findViewById(R.id.duration_wheel);
        findViewById(R.id.top_reset_btn).setOnClickListener(this);
        findViewById(R.id.bottom_done_btn).setOnClickListener(this);
        findViewById(R.id.bottom_stop_btn).setOnClickListener(this);
        floatToggle = findViewById(R.id.float_toggle);
        floatToggle.setOnClickListener(this);
        DingSettings.getInstance();
        // The float toggle reads a device config flag rather than a monitor field, so it is stored
        // apart from saveGlobalMonitor.
        floatToggle.setSelected(DeviceUtils.getConfigBoolean("globalMonitorFloat", false));
        canTimeEditToggle = findViewById(R.id.can_time_edit_toggle);
        canTimeEditToggle.setOnClickListener(this);
        whiteAppToggle = findViewById(R.id.white_app_toggle);
        whiteAppToggle.setOnClickListener(this);
        ignoreAppGrid = (WhiteChooseGridView) findViewById(R.id.ignore_app_grid);
        List<String> ignores;
        // ignoreApps is a comma-separated string, and an empty or null value gives an empty list.
        // The copy into an ArrayList keeps the list growable, since Arrays.asList alone returns a
        // fixed-size list.
        if (TextUtils.isEmpty(monitor.ignoreApps)) {
            ignores = new ArrayList<>();
        } else {
            ignores = new ArrayList<>(Arrays.asList(monitor.ignoreApps.split(",")));
        }
        ignoreAppGrid.setup(ignores, 20, new AppSelectionListener(this));

        // App列表增加一个假头部表示桌面默认白名单
        View mInflate = View.inflate(AppContext.context, R.layout.item_monitor_app_item, null);
        TextView appName = (TextView) mInflate.findViewById(R.id.app_name_text);
        appName.setText("桌面程序");
        Glide.with(this).load(Integer.valueOf(R.mipmap.default_icon)).into(((ImageView) mInflate.findViewById(R.id.app_icon_img)));
        ((f_2) ignoreAppGrid.getAdapter()).c(mInflate, -1, LinearLayout.VERTICAL);
        ((f_2) ignoreAppGrid.getAdapter()).x = true;

        // 在5.0以下的版本 默认就可以拿使用记录了
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || UsageTracker.getInstance().hasUsageStatsPermission()) {
            // Outside this branch the bar gets no progress or text. An empty formatted duration is
            // shown as zero minutes.
            usageBar.setProgress(monitor.useTime);
            String str = MonitorBi.formatDuration(monitor.useTime);
            str = TextUtils.isEmpty(str) ? "0分钟" : str;
            // isAlarmSnoozed(5000L) decides whether the text adds the "exited today" note;
            // saveMonitor removes the preference key alarmDing:5000.
            if (AlarmScheduler.getInstance().isAlarmSnoozed(5000L)) {
                usageBar.setText(Html.fromHtml("已使用" + str + "（今日已退出）"));
            } else {
                usageBar.setText(Html.fromHtml("已使用" + str));
            }
        }
        // 初始化，可以用setTime
        try {
            // Splits the limit into hours and minutes: 16,200,000 / 60,000 / 60 = 4 hours and
            // 16,200,000 % 3,600,000 / 60,000 = 30 minutes, so the wheel is set to 04:30. A
            // failure here is only logged.
            durationWheel.setTime(String.format("%02d:%02d", (monitor.limitTime / (60 * 1000) / 60), monitor.limitTime % (60 * 60 * 1000) / (60 * 1000)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        durationWheel.setOnTimeChange(new WheelDurationListener(this));
        // Paints the bar and the remaining-time text once for the stored limit; later wheel
        // changes go to WheelDurationListener.
        updateUsageProgress(monitor.limitTime);
        whiteAppToggle.setSelected(monitor.needWhiteApp);
        canTimeEditToggle.setSelected(monitor.canTimeEdit);
        View canTimeCont = findViewById(R.id.can_time_cont);
        editStartText = (TextView) canTimeCont.findViewById(R.id.edit_start_text);
        editEndText = (TextView) canTimeCont.findViewById(R.id.edit_end_text);
        canTimeCont.setOnClickListener(this);
        try {
            // Both bounds being zero means no window was set, the same test as the editable check.
            // In that case the labels read as unset instead of formatting zero.
            if (monitor.canEditTimeEnd != 0 || monitor.canEditTimeStart != 0) {
                editStartText.setText(timeFormat.format(monitor.canEditTimeStart));
                editEndText.setText(timeFormat.format(monitor.canEditTimeEnd));
            } else {
                editStartText.setText("未设置");
                editEndText.setText("未设置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes the grid the editable result together with the window bounds.
        ignoreAppGrid.setTimeSlot(editable, monitor.canEditTimeStart, monitor.canEditTimeEnd);
    }

    @Override
    public void onBackPressed() {
        // When canFinish returns false (no edit rights or nothing changed), the base back handling
        // runs. When it returns true, the dialog's listeners decide whether to save or leave.
        if (!canFinish()) {
            backHandler.handle();
        }
    }

    @Override
    public boolean canFinish() {
        if (!editable || !configChanged) {
            return false;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(GlobalMonitorSetBi.this);
        builder.iconRes = R.mipmap.ic_logo;
        builder.positiveText = "保存";
        builder.positiveListener = new GlobalMonitorSetOkListener(this);
        builder.negativeText = "不用";
        builder.negativeListener = new GlobalMonitorFinishListener(this);
        builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
        builder.messageClickListener = null;
        builder.title = "操作确认";
        builder.create().show();
        return true;
    }

    /**
     * progress is the candidate limit in ms. A remaining share below 10% turns the bar red and
     * shakes it: with a 60-minute limit and 55 minutes used, (60 - 55) / 60 ≈ 0.083, so the bar
     * goes red. Once use exceeds the limit, the remaining-time text is replaced by the "time
     * almost used up" message.
     */
    public void updateUsageProgress(long progress) {
        usageBar.setMax(progress);
        float rate = (progress - monitor.useTime) * 1.0f / progress;
        //改变模样
        if (rate < 0.1) {
            usageBar.setFrontColor(Color.parseColor("#CA5555"));
            //微震一下吧
            Animation anim = AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_can_not_next);
            usageBar.startAnimation(anim);
        } else {
            usageBar.setFrontColor(Color.parseColor("#55CA9B"));
        }

        usageBar.postInvalidate();
        usageText.setText(String.format("再使用%s后自动锁机", QuickActions.formatDurationText(progress - monitor.useTime)));
        if (monitor.useTime > progress) {
            usageText.setText("时间即将用完");
        }
    }

    public void validateAndSave() {
        // The wheel text is split on the colon into hours and minutes. For example, 00:15 gives
        // 900,000 ms, which is under the 1,200,000 ms minimum, so it is rejected with a shake and
        // a toast and nothing is saved.
        String[] duration = durationWheel.getSelectedTime().split(":");
        long limitTime = 0;
        limitTime += 1000 * 60 * 60 * Integer.parseInt(duration[0]);
        limitTime += 1000 * 60 * Integer.parseInt(duration[1]);
        if (limitTime < 20 * 60 * 1000) {
            Animation anim = AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_can_not_next);
            durationWheel.startAnimation(anim);
            Toast.makeText(GlobalMonitorSetBi.this, "全局监督时间不能少于20分钟！", Toast.LENGTH_SHORT).show();
            return;
        }
        // If today's use already exceeds the new limit, saving waits for a confirmation dialog
        // whose message warns of an immediate lock until the next midnight. Cancelling leaves the
        // monitor unchanged.
        if (monitor.useTime > limitTime) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(GlobalMonitorSetBi.this);
                builder.title = "温馨提示";
                builder.message = "您的”今日已使用时长“已超过“每日可使用时长” ， 保存后 您将立即禅定直至次日0点。";
                builder.messageClickListener = null;
                builder.iconRes = R.mipmap.ic_logo;
                builder.positiveText = "确定";
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveMonitor();//入库
                    }
                };
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 入库
            saveMonitor();
        }
    }

    public void saveMonitor() {
        // The limit is parsed again from the wheel rather than passed in, so this relies on the
        // wheel still holding the value that validateAndSave checked.
        String[] duration = durationWheel.getSelectedTime().split(":");
        long limitTime = 0;
        limitTime += 1000 * 60 * 60 * Integer.parseInt(duration[0]);
        limitTime += 1000 * 60 * Integer.parseInt(duration[1]);
        monitor.limitTime = limitTime;
        monitor.canTimeEdit = canTimeEditToggle.isSelected();
        monitor.needWhiteApp = whiteAppToggle.isSelected();
        // Saving here turns the monitor on; the stop branch of onClick is the path that saves it
        // as off.
        monitor.isOpen = true;

        // 清除提醒的退出记录
        AlarmScheduler.getInstance();
        SharedPreferences.Editor editor = AppContext.getPreferences().edit();
        editor.remove("alarmDing:5000");
        editor.apply();
        MonitorManager.getInstance().saveGlobalMonitor(this.monitor);

        setResult(RESULT_OK);
        // setResult runs before the popup, so the caller already has RESULT_OK whichever way the
        // popup is closed.
        ShareHelper.showPopupWithListener(GlobalMonitorSetBi.this, new GlobalMonitorSaveCloseListener(GlobalMonitorSetBi.this));
    }

    @Override
    public void onClick(View v) {
        // This guard runs before the switch, so outside the allowed window every clickable view,
        // including the float toggle and the stop button, only shows the window dialog.
        if (!editable) {
            // 当前不在可修改时段内
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                // The dialog is built on the app's current activity rather than on this one.
                CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                builder.iconRes = R.mipmap.ic_logo;
                builder.positiveText = "知道了";
                builder.positiveListener = null;
                builder.setMessage(String.format("当前时间段不可修改，您已设置仅能在<big><strong>【%s-%s】</strong></big>时间段修改。", format.format(monitor.canEditTimeStart), format.format(monitor.canEditTimeEnd)));

                builder.title = "温馨提示";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        switch (v.getId()) {
            case R.id.white_app_toggle:
            case R.id.can_time_edit_toggle:
                // These two toggles only flip their selection and mark the config as changed;
                // their values reach the monitor in saveMonitor.
                v.setSelected(!v.isSelected());
                configChanged = true;
                break;
            case R.id.bottom_stop_btn:
                // Stopping saves at once, without reading the wheel or the toggle states.
                monitor.isOpen = false;

                MonitorManager.getInstance().saveGlobalMonitor(this.monitor);

                setResult(RESULT_OK);
                ShareHelper.showPopupWithListener(GlobalMonitorSetBi.this, new GlobalMonitorSetCloseListener(GlobalMonitorSetBi.this));
                break;
            case R.id.bottom_done_btn:
                validateAndSave();
                break;
            case R.id.can_time_cont:
                final AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
                builder.title = "设置可修改时段";
                // The dialog starts from the stored bounds, and AddLimitDialogCallback receives
                // the chosen ones.
                builder.startText = timeFormat.format(monitor.canEditTimeStart);
                builder.endText = timeFormat.format(monitor.canEditTimeEnd);
                builder.positiveText = "确定";
                builder.positiveListener = new AddLimitDialogCallback(this);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
                break;
            case R.id.float_toggle:
                v.setSelected(!v.isSelected());
                DingSettings.getInstance();
                // The float setting is persisted at once, independent of Save. Turning it on calls
                // checkGlobalMonitor, and turning it off refreshes the countdown view.
                DeviceUtils.putConfigBoolean("globalMonitorFloat", v.isSelected());
                if (v.isSelected()) {
                    UsageMonitor.getInstance().checkGlobalMonitor();
                } else {
                    CountdownFloatView.refreshCountdown();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the controller, and activity results also go to the app grid, each only if
        // onTitleBarReady has created it.
        if (resultHandler != null) resultHandler.onPermissionResult(requestCode);
        if (ignoreAppGrid != null) ignoreAppGrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (resultHandler != null) resultHandler.onPermissionResult(requestCode);
    }
}
