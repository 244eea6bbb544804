package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageTracker;
import app.listener2.MonitorAppListLoadTask;
import app.listener2.MonitorEmptyCallback;
import app.listener2.MonitorPermissionClickListener;
import app.listener2.MonitorReadyTask;
import app.listener2.MonitorPendingActionTask;
import app.listener2.MonitorShowTipListener;
import app.listener2.MonitorStartServiceListener;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.request.ApiClient;
import app.session.UserSession;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.GlobalMonitor;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.MonitorChooseGridView;
import com.galtedex.meditationmode.widget.ProgressBar;

public class MonitorBi extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE; // 默认值

    public MonitorChooseGridView monitorChooseGrid; // 应用选择网格
    public CheckBox globalSwitch; // 全局监督开关

    public View floatLongRow; // 浮动长按设置项
    public CheckBox floatLongSwitch;

    public View themeView; // 主题
    public GlobalMonitor globalMonitor; // 全局监督状态对象
    public TextView exitTodayText;
    public ProgressBar usageProgressBar; // 今日使用进度条
    public TextView statusText; // 全局监督未开启时显示
    public TextView limitText; // 限制时间文字。
    public TextView usageText;
    public WallpaperGuardController permissionHandler; // 权限结果处理
    public View tiredAlertView; // 疲劳设置
    public boolean listChanged; // 发生改动

    static { // 静态块
        DEFAULT_VALUE = 0;
    }

    /**
     * 前端展示的加工
     */
    public static String formatDuration(long millis) {
        long totalMinutes = millis / 60_000;
        int days = 0;
        if (totalMinutes >= 1440) {
            days = (int) (totalMinutes / 1440);
            totalMinutes %= 1440;
        }
        int hours = 0;
        if (totalMinutes >= 60) {
            hours = (int) (totalMinutes / 60);
            totalMinutes %= 60;
        }
        int minutes = (int) totalMinutes;

        StringBuilder result = new StringBuilder();
        if (days > 0) {
            result.append(String.format("<big><strong>%d</strong></big>", days)).append("<small>天</small>");
        }
        if (hours > 0) {
            result.append(String.format("<big><strong>%d</strong></big>", hours)).append("<small>小时</small>");
        }
        if (minutes > 0) {
            result.append(String.format("<big><strong>%d</strong></big>", minutes)).append("<small>分钟</small>");
        }
        return result.toString();
    }

    /**
     * 检查应用使用情况权限，未开启时弹窗提示
     */
    public final boolean checkUsagePermission() {
        try {
            // Only API levels above 21 are checked; older devices always pass.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !UsageTracker.getInstance().hasUsageStatsPermission()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon;
                builder.negativeText = "不用了";
                builder.negativeListener = null;
                builder.positiveText = "去开启";
                builder.positiveListener = MonitorShowTipListener.INSTANCE;
                builder.message = "需要开启<big><strong><font color='#F45075'>应用使用情况</font></strong></big>权限才能使用白名单功能，是否去开启权限？";
                builder.messageClickListener = null;
                builder.title = "温馨提示";
                builder.create().show();
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * 根据全局监督开关刷新界面
     */
    public final void updateViewState(boolean isOpen) {
        statusText.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        limitText.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        exitTodayText.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        usageProgressBar.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        globalSwitch.setVisibility(!isOpen ? View.VISIBLE : View.GONE);
        globalSwitch.setChecked(isOpen);
        // Only the snoozed case changes the text here. Otherwise the text is left as it already
        // was.
        if (AlarmScheduler.getInstance().isAlarmSnoozed(5000L)) {
            exitTodayText.setText("今日已退出");
            exitTodayText.setTextColor(getResources().getColor(R.color.login_info));
        }
        if (isOpen) {
            // The bar's maximum is the limit in milliseconds, the same unit as today's usage
            // passed to setProgress in onResume.
            usageProgressBar.setMax(globalMonitor.limitTime);
            limitText.setText(Html.fromHtml(new StringBuilder("限制").append(QuickActions.formatDurationHtml(globalMonitor.limitTime)).toString()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Returning from the global monitor settings screen, the monitor is read again because
            // that screen may have changed it. A null result keeps the current view.
            if (requestCode == 3001) {
                globalMonitor = MonitorManager.getInstance().getGlobalMonitor();
                if (globalMonitor != null) {
                    updateViewState(globalMonitor.isOpen);
                }
                return;
            }
            if (requestCode == 2002) { // 监督时加载的主题
                // A null Intent means the theme screen returned nothing, so the stored theme is
                // kept.
                if (data == null) {
                    return;
                }
                final String themeData = data.getStringExtra("data");
                SharedPreferences.Editor prefsEditor = AppContext.getPreferences().edit();
                prefsEditor.putString("monitor_theme", themeData);
                prefsEditor.apply();
                ShareHelper.showPopupDefault(this);
                return;
            }
            // Any other request code goes to the app grid first, then to the permission handler.
            monitorChooseGrid.onActivityResult(requestCode, resultCode, data);
            if (permissionHandler != null) {
                permissionHandler.onPermissionResult(requestCode);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            MobclickAgent.reportError(AppContext.context, exception);
        }
    }

    @Override
    public void onClick(View view) { // 点击
        switch (view.getId()) {
            case R.id.main_alarm_settings:
                GroupVipBi.launch(this, "monitor_click"); // 跳转会员页
                break;
            case R.id.tired_alert_layout: // 疲劳提示
                startActivity(new Intent(AppContext.context, TiredAlertSetBi.class));
                break;
            case R.id.notify_theme_layout: { // 主题
                // Stops here when the "monitorTheme" feature check fails.
                if (!MeditationHelper.getInstance().checkLoginAndVip("monitorTheme")) {
                    return;
                }
                Intent intent = new Intent(this, ThemeSetBi.class);
                // The stored theme is passed in, or null if none was ever saved.
                intent.putExtra("data", AppContext.getPreferences().getString("monitor_theme", null));
                startActivityForResult(intent, 2002);
                MobclickAgent.onEvent(AppContext.context, "monitor_click_anim");
                break;
            }
            case R.id.theme_float_long_layout:
                // The switch is flipped first so the saved value and the analytics suffix (ok/no)
                // both record the new state.
                floatLongSwitch.setChecked(!floatLongSwitch.isChecked());
                DeviceUtils.putConfigBoolean("monitor_float_long", floatLongSwitch.isChecked());
                MobclickAgent.onEvent(AppContext.context, new StringBuilder().append("monitor_click_float_").append(floatLongSwitch.isChecked() ? "ok" : "no").toString());
                break;
            case R.id.global_monitor_set_layout: // 全局监督
                if (checkUsagePermission()) {
                    MobclickAgent.onEvent(AppContext.context, "globalmonitor_click_set");
                    startActivityForResult(new Intent(this, GlobalMonitorSetBi.class), 3001);
                }
                break;
            case R.id.add_btn: { // 添加按钮
                if (!checkUsagePermission()) { // 使用情况权限未开启时直接返回
                    return;
                }
                if (!MeditationHelper.getInstance().checkLoginAndVip("pageMonitor")) {
                    return;
                }
                // Built on the app's current activity rather than on this instance.
                CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                builder.iconRes = R.drawable.icon;
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.positiveText = "确定";
                builder.positiveListener = new MonitorStartServiceListener(this);
                builder.message = "页面监督是对app具体页面的监督控制，开启后，左上角会出现悬浮窗，你操作进入你要监督的页面，点击添加，即可实现某个页面的监督";
                builder.messageClickListener = null;
                builder.title = "温馨提示";
                builder.create().show();
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The app list is uploaded only if it changed during this visit and a user is logged in.
        // An empty string is sent when no list was ever stored.
        if (listChanged && UserSession.getInstance().isLoggedIn()) {
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.url = "/saveMonitorApp";
            builder.addString("data", DeviceUtils.getConfigStringWithDefault("monitor_list_data", ""));
            builder.build().request(String.class, new MonitorEmptyCallback(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { // 申请权限结果的回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.permissionHandler != null) {
            this.permissionHandler.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onResume() { // 进入前台
        super.onResume();
        try {
            // Refreshed on every resume because the tired-alert settings screen opened from here
            // can change this flag.
            tiredAlertView.setSelected(DingSettings.getInstance().isDingAlert());
            if (usageText != null) {
                String content;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Without usage access, the text shows a notice and the progress bar is left
                    // unchanged.
                    if (!UsageTracker.getInstance().hasUsageStatsPermission()) {
                        content = "权限未开启";
                    } else {
                        long timeSpent = UsageTracker.getInstance().getTodayTotalUseTime();
                        usageProgressBar.setProgress(timeSpent);
                        content = formatDuration(timeSpent);
                        if (TextUtils.isEmpty(content))
                            content = "0分钟";
                        usageProgressBar.setText(Html.fromHtml("已使用" + content));
                    }
                } else {
                    long timeSpent = UsageTracker.getInstance().getTodayTotalUseTime();
                    usageProgressBar.setProgress(timeSpent);
                    content = formatDuration(timeSpent);
                    if (TextUtils.isEmpty(content))
                        content = "0分钟";
                    usageProgressBar.setText(Html.fromHtml("已使用" + content));
                }
                usageText.setText(Html.fromHtml(content));
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // Without usage access, the grid, theme row and float row are hidden. A
                // placeholder that leads to the permission screen is shown instead.
                if (!UsageTracker.getInstance().hasUsageStatsPermission()) {
                    ((TextView) this.findViewById(R.id.description)).setText("点击开启权限");
                    findViewById(R.id.app_grid_empty).setVisibility(View.VISIBLE);
                    monitorChooseGrid.setVisibility(View.GONE);
                    findViewById(R.id.app_grid_empty).setOnClickListener(MonitorPermissionClickListener.INSTANCE);
                    themeView.setVisibility(View.GONE);
                    floatLongRow.setVisibility(View.GONE);
                } else {
                    floatLongRow.setVisibility(View.VISIBLE);
                    themeView.setVisibility(View.VISIBLE);
                    monitorChooseGrid.setVisibility(View.VISIBLE);
                    ((TextView) this.findViewById(R.id.description)).setText("【可修改时段】长按删除");
                    findViewById(R.id.app_grid_empty).setVisibility(View.GONE);
                }
            } else {
                floatLongRow.setVisibility(View.VISIBLE);
                themeView.setVisibility(View.VISIBLE);
                monitorChooseGrid.setVisibility(View.VISIBLE);
                ((TextView) this.findViewById(R.id.description)).setText("【可修改时段】长按删除");
                findViewById(R.id.app_grid_empty).setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.notify_main;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("设置监督");
        resetTitleBar();
        MobclickAgent.onEvent(AppContext.context, "app_monitor");
        View domView = this.findViewById(R.id.global_monitor_set_layout);
        globalMonitor = MonitorManager.getInstance().getGlobalMonitor();
        // No saved monitor: this default is off, needs a whitelist, cannot edit times, and has a
        // limit of 16,200,000 ms (270 minutes). It is only kept in memory here.
        if (globalMonitor == null) {
            globalMonitor = new GlobalMonitor();
            globalMonitor.isOpen = false;
            globalMonitor.needWhiteApp = true;
            globalMonitor.canTimeEdit = false;
            globalMonitor.limitTime = 16200000L;
        } else if (globalMonitor.limitTime < 1200000L) {
            domView.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
            globalMonitor.isOpen = false;
            Toast.makeText(this, "全局监督时间不能少于20分钟！", Toast.LENGTH_SHORT).show();
        }
        domView.setOnClickListener(this);
        permissionHandler = new WallpaperGuardController();
        tiredAlertView = this.findViewById(R.id.tired_alert_layout);
        tiredAlertView.setOnClickListener(this);
        exitTodayText = this.findViewById(R.id.exit_today_text);
        usageProgressBar = this.findViewById(R.id.usage_progress_bar);
        statusText = this.findViewById(R.id.status_text);
        limitText = this.findViewById(R.id.limit_text);
        usageText = this.findViewById(R.id.usage_text);
        globalSwitch = this.findViewById(R.id.global_switch);
        floatLongSwitch = this.findViewById(R.id.theme_float_long_switch);
        globalSwitch.setChecked(globalMonitor.isOpen);
        floatLongSwitch.setChecked(DeviceUtils.getConfigBoolean("monitor_float_long", true));
        floatLongRow = this.findViewById(R.id.theme_float_long_layout);
        floatLongRow.setOnClickListener(this);
        themeView = this.findViewById(R.id.notify_theme_layout);
        themeView.setOnClickListener(this);
        this.findViewById(R.id.add_btn).setOnClickListener(this);
        this.findViewById(R.id.main_alarm_settings).setOnClickListener(this);
        monitorChooseGrid = this.findViewById(R.id.app_grid);
        monitorChooseGrid.setCallback(new MonitorReadyTask(this));
        // The app list loads off the main thread. The refresh task is posted 100 ms later on the
        // main handler, after the view state below has been applied.
        DeviceUtils.executor.execute(new MonitorAppListLoadTask(this));
        updateViewState(globalMonitor.isOpen);
        DeviceUtils.mainHandler.postDelayed(new MonitorPendingActionTask(this), 100L);
    }

}
