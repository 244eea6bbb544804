/*
 * Sets up monitoring: the global monitor's on/off state and time limit, a grid of chosen apps, and
 * rows for exit, page scanning, tired alerts, a floating option and a theme. initViews loads the
 * GlobalMonitor from DataManager, or builds a default, and wires every view before calling
 * updateViews. Child screens return under codes 3001 (monitor settings) and 2002 (theme); any
 * other code goes to the grid and resultHandler. onResume switches the layout on usage access, and
 * onDestroy uploads the stored monitor list when listChanged is set and a user is logged in.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.meditationmode.R;

import lib.util.AppContext;
import lib.util.AppPreferences;
import lib.util.AppUtils;
import lib.net.HttpRequest;
import lib.usage.UsagePermission;
import lib.account.UserSession;
import lib.base.feature.monitor.AlarmStore;
import lib.base.feature.monitor.DingSettings;
import lib.base.feature.monitor.DataManager;
import lib.base.permission.ActivityResultHandler;
import lib.base.ui.BaseActivity;
import lib.base.ui.AlertDialogBuilder;
import lib.base.ui.DingUtils;
import lib.app.main.vip.VipManager;
import lib.app.main.act.SaveMonitorCallback;
import lib.app.main.act.OpenSettingsListener;
import lib.app.main.act.ChooseGridCallback;
import lib.app.main.act.LoadAppsTask;
import lib.app.main.act.PermissionSettingsAction;
import lib.app.main.act.SettingsAction;
import lib.app.main.act.CancelAction;
import lib.app.main.act.RefreshRunnable;
import lib.app.main.act.LoadMonitorTask;
import lib.app.main.act.TitleBarCallback;

import com.yl.model.GlobalMonitor;
import com.galtedex.meditationmode.widget.MonitorChooseGridView;
import com.galtedex.meditationmode.widget.ProgressBar;

public class MonitorDing extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    public View themeRow;
    public View floatLongRow;
    public TextView limitLabel;
    public MonitorChooseGridView appChooseGrid;
    public TextView disabledHint;
    public ProgressBar limitProgressBar;
    public TextView exitStatusText;
    /**
     * This flag is read in onDestroy to decide whether the list stored under monitor_list_data is
     * uploaded.
     */
    public boolean listChanged;
    public CheckBox monitorSwitch;
    public CheckBox floatLongCheckBox;
    public TextView statusText;

    public View tiredAlertView;
    /**
     * updateViews reads limitTime from this object whenever isOpen is true.
     */
    public GlobalMonitor globalMonitor;
    public ActivityResultHandler resultHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 3001) {
                // The monitor is reloaded after GlobalMonitorSetDing closes; the views update only
                // if DataManager returned one.
                globalMonitor = DataManager.getInstance().getGlobalMonitor();
                if (globalMonitor != null) {
                    updateViews(globalMonitor.isOpen);
                }
                return;
            }
            if (requestCode == 2002) {
                // With no data the theme screen's result is ignored. Otherwise its data extra is
                // saved and the screen is refreshed.
                if (data == null) {
                    return;
                }
                String value = data.getStringExtra("data");
                DingUtils.saveThemeData(value);
                DingUtils.refresh(this);
                return;
            }
            appChooseGrid.onActivityResult(requestCode, resultCode, data);
            if (resultHandler != null) {
                resultHandler.handleResult(requestCode);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_point:
                GroupVipDing.startWithEvent(this, "monitor_click");
                break;
            case R.id.exit_row:
                // Until quitAlready is stored as true, the exit row only opens a dialog whose
                // positive action is SettingsAction, and the monitor settings screen is not
                // reached.
                if (!AppUtils.getBoolean("quitAlready", false)) {
                    AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(AppContext.context.getCurrentActivity());
                    builder.iconRes = R.drawable.ic_whiteapp_tutorial;
                    builder.positiveText = "去设置";
                    builder.positiveListener = SettingsAction.INSTANCE;
                    builder.negativeText = "取消";
                    builder.negativeListener = new CancelAction(this);
                    builder.cancelable = true;
                    builder.message = ("还未开启<strong><font color='#F45075'>应急退出</font></strong>功能，请先行设置");
                    builder.closeListener = null;
                    builder.title = "友情提醒";
                    builder.build().show();
                    return;
                }
                if (!checkUsageAccessPermission()) {
                    return;
                }

                // It is opened for result so that onActivityResult can reload the monitor under
                // code 3001.
                startActivityForResult(new Intent(MonitorDing.this, GlobalMonitorSetDing.class), 3001);
                break;
            case R.id.page_scan:
                if (!checkUsageAccessPermission()) {
                    return;
                }
                // Usage access is checked before VIP, so without the permission only the
                // permission dialog appears.
                if (!VipManager.getInstance().checkVip("pageMonitor")) {
                    return;
                }
                startActivity(new Intent(AppContext.context, PageScanAct.class));
                break;
            case R.id.tired_alert_row:
                startActivity(new Intent(AppContext.context, TiredAlertSetBi.class));
                break;
            case R.id.float_long_row:
                // The tap flips the checkbox and stores the new state. Turning it off also resets
                // mfx to 0 and mfy to 100 dp in pixels.
                floatLongCheckBox.setChecked(!floatLongCheckBox.isChecked());
                AppUtils.putBoolean("monitor_float_long", floatLongCheckBox.isChecked());
                floatLongCheckBox.isChecked();
                if (!floatLongCheckBox.isChecked()) {
                    AppUtils.putInt("mfx", 0);
                    AppUtils.putInt("mfy", AppUtils.dp2px(100.0F));
                }
                break;
            case R.id.theme_row:
                if (!VipManager.getInstance().checkVip("monitorTheme")) {
                    return;
                }
                Intent intent = new Intent(this, ThemeSetDing.class);
                // The stored theme string, or null if there is none, is handed to ThemeSetDing,
                // whose result returns under code 2002.
                intent.putExtra("data", ((AppPreferences) AppContext.getPreferences()).getString("monitor_theme", null));
                startActivityForResult(intent, 2002);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload runs after super.onDestroy and is skipped when listChanged is false or nobody
        // is logged in. Its data is the stored monitor_list_data string, or an empty string if
        // none is stored.
        if (listChanged && UserSession.getInstance().isLogin()) {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.path = "/saveMonitorApp";
            builder.addParam("data", AppUtils.getString("monitor_list_data", ""));
            builder.build().execute(String.class, new SaveMonitorCallback(this));

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach resultHandler in the same way as activity results with
        // unhandled codes.
        if (resultHandler != null) {
            resultHandler.handleResult(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This is refreshed on every resume, so a change made in TiredAlertSetBi shows on
            // return.
            tiredAlertView.setSelected(DingSettings.getInstance().isTiredAlertEnabled());
            if (statusText != null) {
                // Apps load on AppUtils.executor when the API level is below 21 or usage access is
                // granted. At API 21 without the permission, the status text reads as not enabled,
                // yet the next test (above 21) still takes the else branch and shows the grid.
                if (Build.VERSION.SDK_INT < 21 || UsagePermission.getInstance().isGranted()) {
                    AppUtils.executor.execute(new LoadAppsTask(this));
                } else {
                    statusText.setText("权限未开启");
                }
            }
            // Without usage access above API 21, the grid, theme row and floating row are hidden,
            // and perv_lay is shown and opens settings on click. Otherwise the reverse happens,
            // and the tips text changes to match.
            if (Build.VERSION.SDK_INT > 21 && !UsagePermission.getInstance().isGranted()) {
                ((TextView) findViewById(R.id.tips)).setText("点击开启权限");
                findViewById(R.id.perv_lay).setVisibility(View.VISIBLE);
                appChooseGrid.setVisibility(View.GONE);
                findViewById(R.id.perv_lay).setOnClickListener(OpenSettingsListener.INSTANCE
                );
                themeRow.setVisibility(View.GONE);
                floatLongRow.setVisibility(View.GONE);
            } else {
                floatLongRow.setVisibility(View.VISIBLE);
                themeRow.setVisibility(View.VISIBLE);
                appChooseGrid.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tips)).setText("【可修改时段】长按删除");
                findViewById(R.id.perv_lay).setVisibility(View.GONE);
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    // Formats a duration as HTML with day, hour and minute parts.
    public static String formatDuration(long milliseconds) {
        // Seconds and milliseconds are dropped by integer division, and zero parts are left out.
        // For example, 3,600,000 ms gives only the hour part, while anything under 60,000 ms, or
        // any negative input, gives an empty string.
        int day = 0;
        long min = milliseconds / 60000;
        // For example, 90,060,000 ms is 1501 minutes, which gives 1 day, 1 hour and 1 minute.
        if (min >= 24 * 60) {
            day = (int) (min / (24 * 60));
            min = min % (24 * 60);
        }
        int hour = 0;
        if (min >= 60) {
            hour = (int) (min / 60);
            min = min % 60;
        }
        int minute = (int) min;
        StringBuilder builder = new StringBuilder();
        if (day > 0) {
            // Each number is wrapped in big and strong tags and each unit in small tags, for
            // rendering as HTML.
            builder.append(String.format("<big><strong>%d</strong></big>", day));
            builder.append("<small>天</small>");
        }
        if (hour > 0) {
            builder.append(String.format("<big><strong>%d</strong></big>", hour));
            builder.append("<small>小时</small>");
        }
        if (minute > 0) {
            builder.append(String.format("<big><strong>%d</strong></big>", minute));
            builder.append("<small>分钟</small>");
        }
        return builder.toString();
    }

    /**
     * The method shows either the off state (hint and switch) or the on state (limit label, exit
     * status and progress bar), and sets the switch to isOpen. With isOpen true it reads
     * globalMonitor.limitTime, so globalMonitor must be non-null then.
     */
    public final void updateViews(boolean isOpen) {
        disabledHint.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        limitLabel.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        exitStatusText.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        limitProgressBar.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        monitorSwitch.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        monitorSwitch.setChecked(isOpen);

        // hasExited receives 5 * 1000 = 5000. When it returns true, the exit text and the
        // judianhongse color are set; otherwise the text is left as it was.
        if (AlarmStore.getInstance().hasExited(5 * 1000)) {
            exitStatusText.setText("今日已退出");
            exitStatusText.setTextColor(getResources().getColor(R.color.judianhongse));
        }
        if (isOpen) {
            // The bar's maximum is the limit in milliseconds, for example 16,200,000 for the
            // 270-minute default.
            limitProgressBar.setMax(globalMonitor.limitTime);
            limitLabel.setText(Html.fromHtml("限制" + AppUtils.formatTime(globalMonitor.limitTime)));
        }
    }

    /**
     * The method returns false after showing a dialog whose positive action is
     * PermissionSettingsAction, when the API level is above 21 and usage access is missing. It
     * returns true otherwise, including when the check throws.
     */
    public final boolean checkUsageAccessPermission() {
        try {
            if (Build.VERSION.SDK_INT > 21 && !UsagePermission.getInstance().isGranted()) {
                AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this);
                builder.iconRes = R.drawable.ic_whiteapp_tutorial;
                builder.positiveText = "去开启";
                builder.positiveListener = PermissionSettingsAction.INSTANCE;
                builder.negativeText = "不用了";
                builder.negativeListener = null;
                builder.message = "需要开启<big><strong><font color='#F45075'>应用使用情况</font></strong></big>权限才能使用此功能监督页面，是否去开启权限？";
                builder.closeListener = null;
                builder.title = "温馨提示";
                builder.build().show();
                return false;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_ding_monitor;
    }

    @Override
    public void initViews() {
        setTitleText("设置监督");
        initTitleBar();
        View openRow = findViewById(R.id.exit_row);
        globalMonitor = DataManager.getInstance().getGlobalMonitor();
        // The default monitor is off, with needWhiteApp true, canTimeEdit false and a limit of 270
        // * 60 * 1000 = 16,200,000 ms.
        if (globalMonitor == null) {
            globalMonitor = new GlobalMonitor();
            globalMonitor.isOpen = false;
            globalMonitor.needWhiteApp = true;
            globalMonitor.canTimeEdit = false;
            globalMonitor.limitTime = 270 * 60 * 1000;
        } else {
            // A stored limit under 20 * 60 * 1000 = 1,200,000 ms turns off only this in-memory
            // copy, so the switch starts unchecked. The exit row then plays the brandnew animation
            // and a toast states the 20-minute minimum.
            if (globalMonitor.limitTime < 20 * 60 * 1000) {
                openRow.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.brandnew));
                globalMonitor.isOpen = false;
                Toast.makeText(AppContext.context, "全局监督时间不能少于20分钟！", Toast.LENGTH_SHORT).show();
            }
        }

        openRow.setOnClickListener(this);
        resultHandler = new ActivityResultHandler();
        tiredAlertView = findViewById(R.id.tired_alert_row);
        tiredAlertView.setOnClickListener(this);
        exitStatusText = (TextView) findViewById(R.id.exit_1);
        limitProgressBar = (ProgressBar) findViewById(R.id.timed_mode_progress_bar);
        disabledHint = (TextView) findViewById(R.id.disabled_hint);
        limitLabel = (TextView) findViewById(R.id.limit_label);
        statusText = (TextView) findViewById(R.id.status_text);
        monitorSwitch = (CheckBox) findViewById(R.id.monitor_global_switch);
        floatLongCheckBox = (CheckBox) findViewById(R.id.float_long_check);
        monitorSwitch.setChecked(globalMonitor.isOpen);
        floatLongCheckBox.setChecked(AppUtils.getBoolean("monitor_float_long", true));
        findViewById(R.id.float_long_row).setOnClickListener(this);
        findViewById(R.id.theme_row).setOnClickListener(this);
        // themeRow and floatLongRow are kept so that onResume can hide them when usage access is
        // missing.
        themeRow = findViewById(R.id.theme_row);
        floatLongRow = findViewById(R.id.float_long_row);
        findViewById(R.id.page_scan).setOnClickListener(this);
        findViewById(R.id.add_point).setOnClickListener(this);
        appChooseGrid = (MonitorChooseGridView) findViewById(R.id.app_choose_grid);
        appChooseGrid.setCallback(new ChooseGridCallback(this));
        // The monitor task runs on the executor, and updateViews runs only after every view it
        // touches has been found. RefreshRunnable follows 100 ms later on AppUtils.handler.
        AppUtils.executor.execute(new LoadMonitorTask(this));
        updateViews(globalMonitor.isOpen);
        AppUtils.handler.postDelayed(new RefreshRunnable(this), 100);
        TitleBarCallback titleBarCallback = new TitleBarCallback(this);
        // The right-hand title button is added only when titleBar exists.
        if (titleBar != null) {
            titleBar.setRightButton("防失效", titleBarCallback
            );
        }
    }

}
