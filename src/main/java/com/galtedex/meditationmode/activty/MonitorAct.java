/*
 * Shows the app-monitoring settings screen: a global daily limit with today's usage, a grid of
 * per-app monitors, and rows for the floating window, page monitoring and theme. onAfterTitleBar
 * loads the stored GlobalMonitor, binds the views and starts background loading; onResume then
 * refreshes usage figures and hides the monitor controls while usage-stats permission is missing.
 * Clicks open GlobalMonitorSetAct, ThemeConfigAct or AppMonitorSetAct. onActivityResult saves what
 * they return through MonitorStore or the preferences and refreshes AppUsageMonitor. When
 * monitorChanged is set, onDestroy uploads the monitor data to the server.
 */
package com.galtedex.meditationmode.activty;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.common.text.builder.StringUtil;
import app.core.util.AppUtils;
import app.data.AppContext;
import app.data.PrefsStore;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.overlay.AppUsageMonitor;
import app.overlay.LauncherApps;
import app.overlay.TimeUtils;
import app.ding.DingScheduler;
import app.ding.MonitorStore;
import app.ding.UsageUtils;
import app.json.parse.JsonParser;
import app.dialog.DialogManager;
import app.dialog.GuardSetupFlow;
import app.listener.MonitorCallback;
import app.listener.MonitorCloseClickListener;
import app.listener.MonitorFlagRunnable;
import app.listener.MonitorLoadRunnable;
import app.listener.MonitorPermissionClickListener;
import app.listener.MonitorRunnable;
import app.listener.MonitorToggleListener;
import app.net.HttpClient;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;
import com.yl.model.GlobalMonitor;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.MonitorChooseGridView;
import com.galtedex.meditationmode.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MonitorAct extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded in onAfterTitleBar, where a default is built if none is stored, and reloaded after
     * the global settings screen returns; its isOpen and limitTime drive setLimitMode.
     */
    public GlobalMonitor globalMonitor;

    public TextView usageText;
    public TextView limitText;
    public TextView emptyText;

    public ProgressBar usageProgress;
    public MonitorChooseGridView appGrid;

    public View limitView;
    public CheckBox floatCheck;
    public View themeView;
    public View floatView;
    public GuardSetupFlow monitorPresenter;

    public CheckBox globalSwitch;
    /**
     * When true, onDestroy uploads MonitorStore.getMonitorData() to the server.
     */
    public boolean monitorChanged;

    public static final int DEFAULT_MODE = 0;

    /**
     * Switches between two layouts: when enabled, the limit text, limit view and progress bar are
     * shown (VISIBLE is 0) and the empty text and global switch are hidden (GONE is 8); when
     * disabled it is the reverse. The switch's checked state always follows the flag. Needs
     * globalMonitor and all these views set first, as onAfterTitleBar does before calling it.
     */
    public final void setLimitMode(boolean enabled) {
        this.emptyText.setVisibility(enabled ? 8 : 0);
        this.limitText.setVisibility(enabled ? 0 : 8);
        this.limitView.setVisibility(enabled ? 0 : 8);
        this.usageProgress.setVisibility(enabled ? 0 : 8);
        this.globalSwitch.setVisibility(enabled ? 8 : 0);
        this.globalSwitch.setChecked(enabled);
        if (enabled) {
            // The bar's maximum is the limit in milliseconds, so the used milliseconds that
            // onResume sets as progress fill it in proportion.
            this.usageProgress.setMax(this.globalMonitor.limitTime);
            this.limitText.setText(Html.fromHtml(StringUtil.newBuilder("限制").append(TimeUtils.formatDurationHtml(this.globalMonitor.limitTime)).toString()));
        }
    }

    /**
     * Turns milliseconds into HTML day, hour and minute parts, leaving out any part that is zero.
     * For example, 90061000 ms is 1501 min, which gives 1 day and 61 min, and then 1 hour and 1
     * min. Under one minute the result is an empty string, so callers need their own fallback.
     */
    public static String formatDuration(long totalTime) {
        int hours;
        // Integer division drops the leftover seconds, so 59999 ms gives 0 minutes and an empty
        // result.
        long minutes = totalTime / 60000;
        int result;
        if (minutes >= 1440) {
            result = (int) (minutes / 1440);
            minutes %= 1440;

        } else {
            result = 0;
        }
        if (minutes >= 60) {
            hours = (int) (minutes / 60);
            minutes %= 60;
        } else {
            hours = 0;
        }
        int myanswer = (int) minutes;
        StringBuilder builder = new StringBuilder();

        // Each non-zero part is a big bold number followed by a small unit label.
        if (result > 0) {
            builder.append(String.format("<big><strong>%d</strong></big>", result));
            builder.append("<small>天</small>");
        }
        if (hours > 0) {
            builder.append(String.format("<big><strong>%d</strong></big>", hours));
            builder.append("<small>小时</small>");
        }
        if (myanswer > 0) {
            builder.append(String.format("<big><strong>%d</strong></big>", myanswer));
            builder.append("<small>分钟</small>");
        }
        return builder.toString();
    }

    /**
     * Returns false only after showing a dialog that offers to open the usage-stats permission. On
     * SDK 21 or lower, when permission is held, or when the check throws, it returns true.
     */
    public final boolean checkUsagePermission() {
        try {
            if (Build.VERSION.SDK_INT > 21 && !UsageUtils.hasUsageStatsPermission()) {
                CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                dialog.iconRes = 2131165395;
                dialog.negativeText = "不用了";
                dialog.negativeListener = null;
                dialog.positiveText = "去开启";
                // The positive button's listener is a shared singleton; the negative button just
                // closes the dialog.
                dialog.positiveListener = MonitorCloseClickListener.INSTANCE;
                dialog.message = "需要开启<big><strong><font color='#F45075'>应用使用情况</font></strong></big>权限才能使用白名单功能，是否去开启权限？";
                dialog.cancelListener = null;
                dialog.title = "温馨提示";
                dialog.create().show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from GlobalMonitorSetAct: reloads the stored monitor, which may still be null,
        // and redraws the limit layout. This branch and 2002 return early, so only other request
        // codes reach the presenter at the end.
        if (requestCode == 3001) {
            this.globalMonitor = MonitorStore.getGlobalMonitor();
            GlobalMonitor monitor = this.globalMonitor;
            if (monitor != null) {
                setLimitMode(monitor.isOpen);
            }
            return;
        } else if (requestCode == 2002) {
            // Result from ThemeConfigAct: the chosen theme is saved under "monitor_theme", the key
            // that onClick reads back when it reopens the theme screen.
            if (data != null) {
                String theme = data.getStringExtra("data");
                PrefsStore.Editor editor = (PrefsStore.Editor) ((PrefsStore) AppContext.getPreferences()).edit();
                editor.putString("monitor_theme", theme);
                editor.delegate.apply();
                DeviceInfo.update(this);
                return;
            }
            return;
        } else {
            MonitorChooseGridView grid = this.appGrid;
            // Request 1 returns a picked package. It is rejected with a toast if an entry in the
            // grid already has that package name.
            if (requestCode == 1 && resultCode == -1 && data != null) {
                String packageName = data.getStringExtra("packageName");
                boolean exists = false;
                try {
                    for (AppMonitor item : grid.adapter.monitors) {
                        if (packageName.equals(item.packageName)) {
                            Toast.makeText(grid.getContext(),
                                    String.format("【%s】以及在列表中，请勿提交",
                                            LauncherApps.getInstance().getAppName(packageName)), 0).show();
                            exists = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.context, e);
                }
                if (!exists) {
                    String appName = LauncherApps.getInstance().getAppName(packageName);
                    // Nothing opens unless both the package name and its resolved app name are
                    // non-empty.
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)) {
                        Intent intent = new Intent(grid.getContext(), AppMonitorSetAct.class);
                        AppMonitor monitor = new AppMonitor();
                        // A new monitor gets the current time as its id, a daily allowance of
                        // 3600000 ms (one hour), an empty disable list and is switched on. It is
                        // passed as JSON to AppMonitorSetAct under request 2.
                        monitor.id = System.currentTimeMillis();
                        monitor.name = appName;
                        monitor.packageName = packageName;
                        monitor.dayMonitorTime = 3600000L;
                        monitor.disableList = new ArrayList<>();
                        monitor.isOpen = true;
                        intent.putExtra("data", new JsonParser().toJson(monitor));
                        ((Activity) grid.getContext()).startActivityForResult(intent, 2);
                    }
                }
            } else if (requestCode == 2 && resultCode == -1 && data != null) {
                AppMonitor monitor = new JsonParser().fromJson(data.getStringExtra("data"), AppMonitor.class);
                grid.adapter.addMonitor(monitor);
                MonitorStore.saveAppMonitors(grid.adapter.monitors);
                AppUsageMonitor.getInstance().refresh();
                Runnable callback = grid.callback;
                if (callback != null) {
                    callback.run();
                }
            } else if (requestCode == 3 && resultCode == -1 && data != null) {
                AppMonitor monitor = new JsonParser().fromJson(data.getStringExtra("data"), AppMonitor.class);
                int index = grid.adapter.monitors.indexOf(monitor);
                AppMonitor existing = grid.adapter.monitors.get(index);
                existing.useTime = monitor.useTime;
                existing.disableList = monitor.disableList;
                existing.dayMonitorTime = monitor.dayMonitorTime;
                existing.isOpen = monitor.isOpen;
                existing.id = monitor.id;
                existing.hours = monitor.hours;
                existing.repeat = monitor.repeat;
                existing.canEditTimeEnd = monitor.canEditTimeEnd;
                existing.canEditTimeStart = monitor.canEditTimeStart;
                grid.adapter.notifyDataSetChanged();
                MonitorStore.saveAppMonitors(grid.adapter.monitors);
                AppUsageMonitor.getInstance().refresh();
                Runnable callback = grid.callback;
                if (callback != null) {
                    callback.run();
                }
            }
        }
        // Lets the setup flow react to results of screens it launched, keyed by request code.
        GuardSetupFlow presenter = this.monitorPresenter;
        if (presenter != null) {
            presenter.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onClick(View view) {
        boolean canEdit = true;
        switch (view.getId()) {
            // The whole row toggles the checkbox, saves the new state under "monitor_float_long"
            // and logs an event ending in "ok" or "no".
            case R.id.float_view /*{ENCODED_INT: 2131231010}*/:
                CheckBox checkBox = this.floatCheck;
                checkBox.setChecked(!checkBox.isChecked());
                AppUtils.putBoolean("monitor_float_long", this.floatCheck.isChecked());
                MobclickAgent.onEvent(AppContext.context, "monitor_click_float_" + (this.floatCheck.isChecked() ? "ok" : "no"));
                return;
            // Opening the global settings needs usage permission. When the global monitor is open,
            // it also needs the current time to fall inside its editable period.
            case R.id.global_monitor_view /*{ENCODED_INT: 2131231012}*/:
                if (!checkUsagePermission()) {
                    return;
                }
                if (this.globalMonitor != null) {
                    if (this.globalMonitor.isOpen) {
                        long current = DingScheduler.getInstance().getEpochMillis();
                        long startTime = this.globalMonitor.canEditTimeStart;
                        long endTime = this.globalMonitor.canEditTimeEnd;
                        // The editable period may wrap past midnight when start is after end
                        boolean insideWindow = (startTime < endTime && current > startTime && current < endTime)
                                || (startTime > endTime && (current > startTime || current < endTime));
                        // Outside the period a toast shows both ends as HH:mm and editing is
                        // refused. Example with start 100 and end 50: current 120 is inside, while
                        // current 70 gives the toast. Because all comparisons are strict, a
                        // current time equal to either end, or equal start and end, leaves canEdit
                        // true.
                        if (!insideWindow) {
                            if (startTime < endTime && (startTime > current || current > endTime)) {
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                String start = format.format(Long.valueOf(this.globalMonitor.canEditTimeStart));
                                String end = format.format(Long.valueOf(this.globalMonitor.canEditTimeEnd));
                                Toast.makeText(AppContext.context, "只能在" + start + "-" + end + "时间段可修改", 0).show();
                                canEdit = false;
                            } else if (startTime > endTime && startTime > current && current > endTime) {
                                SimpleDateFormat instance = new SimpleDateFormat("HH:mm");
                                String start = instance.format(Long.valueOf(this.globalMonitor.canEditTimeStart));
                                String end = instance.format(Long.valueOf(this.globalMonitor.canEditTimeEnd));
                                Toast.makeText(AppContext.context, "只能在" + start + "-" + end + "时间段可修改", 0).show();
                                canEdit = false;
                            }
                        }
                    }
                    if (!canEdit) {
                        return;
                    }
                }
                MobclickAgent.onEvent(AppContext.context, "globalmonitor_click_set");
                // The result comes back as request 3001, which reloads globalMonitor.
                startActivityForResult(new Intent(this, GlobalMonitorSetAct.class), 3001);
                return;
            // Page monitoring needs usage permission and a logged-in VIP user. It then explains
            // the feature, and confirming hands the clicked view to MonitorToggleListener.
            case R.id.monitor_tip_view /*{ENCODED_INT: 2131231038}*/:
                if (!checkUsagePermission()) {
                    return;
                }
                if (!DialogManager.getInstance().checkLoginAndVip("pageMonitor")) {
                    return;
                }
                // The dialog is attached to the app's current activity rather than directly to
                // this one.
                CustomDialog.Builder tipDialog = new CustomDialog.Builder(AppContext.context.currentActivity);
                tipDialog.iconRes = 2131165395;
                tipDialog.negativeText = "取消";
                tipDialog.negativeListener = null;
                tipDialog.positiveText = "确定";
                tipDialog.positiveListener = new MonitorToggleListener(this, view);
                tipDialog.message = "页面监督是对app具体页面的监督控制，开启后，左上角会出现悬浮窗，你操作进入你要监督的页面，点击添加，即可实现某个页面的监督";
                tipDialog.cancelListener = null;
                tipDialog.title = "温馨提示";
                tipDialog.create().show();
                return;
            // Theme choice is VIP-only. The saved theme, or null if none is set, is passed in and
            // the pick returns as request 2002.
            case R.id.theme_view /*{ENCODED_INT: 2131230980}*/:
                if (!DialogManager.getInstance().checkLoginAndVip("monitorTheme")) {
                    return;
                }
                Intent intent = new Intent(this, ThemeConfigAct.class);
                intent.putExtra("data", ((PrefsStore) AppContext.getPreferences()).getString("monitor_theme", null));
                startActivityForResult(intent, 2002);
                MobclickAgent.onEvent(AppContext.context, "monitor_click_anim");
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload runs after super.onDestroy, and the callback gets this activity as it is
        // being destroyed.
        if (this.monitorChanged) {
            HttpClient.RequestBuilder request = new HttpClient.RequestBuilder();
            request.path = "/saveMonitorApp";
            request.addParam("data", MonitorStore.getMonitorData());
            request.build().enqueue(String.class, new MonitorCallback(this));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the same setup flow as activity results.
        GuardSetupFlow presenter = this.monitorPresenter;
        if (presenter != null) {
            presenter.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Default label, used when the formatted usage is empty, as it is for under one minute.
        String todayTotalTime = "0分钟";
        try {
            // usageText is only set in onAfterTitleBar; the null check skips the usage text until
            // then.
            if (this.usageText != null) {
                // With usage access, today's total sets the progress bar and both labels. Without
                // it only usageText changes, to a permission message, and the bar keeps its old
                // value.
                if (Build.VERSION.SDK_INT < 21 || UsageUtils.hasUsageStatsPermission()) {
                    long usedTime = UsageUtils.getTodayTotalTime();
                    this.usageProgress.setProgress(usedTime);
                    String formatDuration = formatDuration(usedTime);
                    if (!TextUtils.isEmpty(formatDuration)) {
                        todayTotalTime = formatDuration;
                    }
                    this.usageProgress.setText(Html.fromHtml("已使用" + todayTotalTime));
                } else {
                    todayTotalTime = "权限未开启";
                }
                this.usageText.setText(Html.fromHtml(todayTotalTime));
            }
            // With permission the float, theme and grid rows show and the permission prompt view
            // is hidden. Without it the prompt shows and opens the permission screen when clicked,
            // and the three rows are hidden.
            if (Build.VERSION.SDK_INT <= 21 || UsageUtils.hasUsageStatsPermission()) {
                this.floatView.setVisibility(0);
                this.themeView.setVisibility(0);
                this.appGrid.setVisibility(0);
                ((TextView) findViewById(R.id.add_tip_view)).setText("【可修改时段】长按删除");
                findViewById(R.id.user_log_view).setVisibility(8);
                return;
            }
            ((TextView) findViewById(R.id.add_tip_view)).setText("点击开启权限");
            findViewById(R.id.user_log_view).setVisibility(0);
            this.appGrid.setVisibility(8);
            findViewById(R.id.user_log_view).setOnClickListener(MonitorPermissionClickListener.INSTANCE);
            this.themeView.setVisibility(8);
            this.floatView.setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("设置监督");
        alignTitleLeft();
        MobclickAgent.onEvent(AppContext.context, "app_monitor");
        View view = findViewById(R.id.global_monitor_view);
        // A missing stored monitor is replaced by a closed default with a 16200000 ms (4.5 hour)
        // limit. This default is not saved here.
        this.globalMonitor = MonitorStore.getGlobalMonitor();
        if (this.globalMonitor == null) {
            this.globalMonitor = new GlobalMonitor();
            this.globalMonitor.isOpen = false;
            globalMonitor.needWhiteApp = true;
            globalMonitor.canTimeEdit = false;
            this.globalMonitor.limitTime = 16200000;
        } else {
            // A stored limit under 1200000 ms (20 minutes) shakes the global row, shows a toast
            // and marks the monitor closed in memory only.
            if (this.globalMonitor.limitTime < 1200000) {
                view.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.button_shake));
                this.globalMonitor.isOpen = false;
                Toast.makeText(this, "全局监督时间不能少于20分钟！", 0).show();
            }
        }
        view.setOnClickListener(this);
        this.monitorPresenter = new GuardSetupFlow();
        this.limitView = findViewById(R.id.limit_view);
        this.usageProgress = (ProgressBar) findViewById(R.id.app_used_time_view);
        this.emptyText = (TextView) findViewById(R.id.empty_view);
        this.limitText = (TextView) findViewById(R.id.limit_time_view);
        this.usageText = (TextView) findViewById(R.id.global_limit_view);
        this.globalSwitch = (CheckBox) findViewById(R.id.global_monitor_switch);
        this.floatCheck = (CheckBox) findViewById(R.id.float_switch);
        this.globalSwitch.setChecked(this.globalMonitor.isOpen);
        this.floatCheck.setChecked(AppUtils.getBoolean("monitor_float_long", false));
        this.floatView = findViewById(R.id.float_view);
        this.floatView.setOnClickListener(this);
        this.themeView = findViewById(R.id.theme_view);
        this.themeView.setOnClickListener(this);
        findViewById(R.id.monitor_tip_view).setOnClickListener(this);
        this.appGrid = (MonitorChooseGridView) findViewById(R.id.appGridView);
        // The grid calls this runnable after monitors are added or edited.
        this.appGrid.setCallback(new MonitorFlagRunnable(this));
        // Monitor loading runs on a background executor; a further runnable is posted to the main
        // thread 100 ms later.
        AppUtils.executor.execute(new MonitorLoadRunnable(this));
        // Must follow the view lookups above, because setLimitMode uses those fields.
        setLimitMode(this.globalMonitor.isOpen);
        AppUtils.mainHandler.postDelayed(new MonitorRunnable(this), 100L);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_monitor;
    }
}
