/*
 * A settings screen of toggle rows, each a TextView whose selected state mirrors a stored boolean
 * preference. onAfterTitleBar reads each preference, sets the matching row's selected state and
 * attaches this activity as the click listener, so clicks reach onClick only after it has run.
 * onClick dispatches on the view id; most branches write the negated preference and flip the row.
 * Some branches have side effects: starting or stopping WatchingService, enabling or disabling the
 * SplashKk component, or showing a confirmation, help or purchase dialog before any change.
 * onActivityResult refreshes the notification-listener row after the user returns from the system
 * settings.
 */
package com.galtedex.meditationmode.activty;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.utils.AppUtils;
import app.core.AppContext;
import app.core.PrefsStore;
import app.ding.DingSettings;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.permission.PermissionGuide;
import app.listener.OpenHelpLinkListener;
import app.listener.WallpaperServerCancelListener;
import app.share.UserManager;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.service.WatchingService;
import com.galtedex.meditationmode.widget.IconWidget;

public class SettingWhiteListKK extends BaseActivity implements View.OnClickListener {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PermissionGuide.REQUEST_CODE_NOTIFICATION == requestCode) {
            findViewById(R.id.tv_permission_notification_listener).setSelected(PermissionGuide.isNotificationListenerEnabled());
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.setting_current:
                // open holds the old value. If it was false, the preference becomes true and
                // WatchingService is started; if it was true, the service is stopped.
                boolean open = AppUtils.getBoolean("currentAct", false);
                AppUtils.saveBoolean("currentAct", !open);
                v.setSelected(!v.isSelected());
                if (!open) {
                    startService(new Intent(this, WatchingService.class));
                } else {
                    stopService(new Intent(this, WatchingService.class));
                }
                break;
            case R.id.item_app_hide_select_tv://设置是否隐藏应用图标
                // The widget check runs only when turning hiding on, which is when the row is not
                // yet selected. If no IconWidget instance exists (ids.length == 0), the dialog is
                // shown and the method returns before the preference or the row changes. Hiding
                // the icon therefore needs a placed widget; turning hiding off never needs one.
                if (!v.isSelected()) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.context);
                    int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(AppContext.context, IconWidget.class));
                    if (ids.length == 0) {
                        CustomDialog.Builder builder1 = new CustomDialog.Builder(AppContext.context.currentActivity);
                        DialogInterface.OnClickListener positiveListener = new OpenHelpLinkListener(this);

                        DialogInterface.OnClickListener negativeListener = null;

                        builder1.positiveText = "如何添加";
                        builder1.positiveListener = positiveListener;
                        builder1.negativeText = "取消";
                        builder1.negativeListener = negativeListener;
                        builder1.setTitle(R.string.warm_tip);
                        builder1.iconRes = R.drawable.app_icon;
                        builder1.message = "请先添加<big><strong><font color='#F45075'>桌面小组件</font></strong></big>图标后，才可隐藏应用图标";
                        builder1.neutralListener = null;
                        builder1.create().show();
                        return;
                    }
                }
                // Past the widget gate, the preference and the row are flipped first. Their new
                // value then decides whether the launcher component is disabled or enabled.
                boolean isHideAppIcon = (boolean) AppUtils.getBoolean("item_hide_app_icon", false);
                AppUtils.saveBoolean("item_hide_app_icon", !isHideAppIcon);
                v.setSelected(!v.isSelected());
                // A selected row means the icon should be hidden, so the SplashKk component is
                // disabled. DONT_KILL_APP asks PackageManager not to kill the app's process for
                // this change.
                if (v.isSelected()) {
                    ComponentName component = new ComponentName(AppContext.context, SplashKk.class);
                    PackageManager packageManager = getPackageManager();
                    //避免反复调用，没差异就不调用
                    if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == packageManager.getComponentEnabledSetting(component)) {
                        // This early break only skips the PackageManager call. The preference and
                        // the row were already flipped above.
                        break;
                    }
                    packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else {
                    ComponentName component = new ComponentName(AppContext.context, SplashKk.class);
                    PackageManager packageManager = getPackageManager();
                    // This mirrors the branch above: when the component is already enabled, only
                    // the system call is skipped.
                    if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == packageManager.getComponentEnabledSetting(component)) {
                        break;
                    }
                    packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                break;
            case R.id.item_dark_theme_tv://设置黑夜模式
                boolean darkTheme = (boolean) AppUtils.getBoolean("item_dark_theme", false);
                AppUtils.saveBoolean("item_dark_theme", !darkTheme);
                v.setSelected(!v.isSelected());
                break;
            case R.id.tv_stability_mode://设置稳定模式
                // The new value is the negation of DingSettings' getter, written under the
                // "whiteStabilityMode" key. The same pattern is used for vibration, background
                // guard, screen-on and alarm-warn.
                AppUtils.saveBoolean("whiteStabilityMode", !DingSettings.getInstance().isWhiteStabilityMode());
                v.setSelected(!v.isSelected());
                break;
            case R.id.tv_setting_vibrator://设置震动
                AppUtils.saveBoolean("ding_setting_vibrator", !DingSettings.getInstance().isDingSettingVibrator());
                v.setSelected(!v.isSelected());
                break;
            case R.id.ding_sound://设置声音
                boolean sound = AppUtils.getBoolean("ding_sound", false);
                AppUtils.saveBoolean("ding_sound", !sound);
                v.setSelected(!v.isSelected());
                break;

            case R.id.tv_guard://背景保护
                AppUtils.saveBoolean("backgroundGuard", !DingSettings.getInstance().isBackgroundGuard());
                v.setSelected(!v.isSelected());
                break;
            case R.id.keep_lock_screen://屏幕常亮
                AppUtils.saveBoolean("keep_screen_on", !DingSettings.getInstance().isKeepScreenOn());
                v.setSelected(!v.isSelected());
                break;

            case R.id.receiver_tv://接收消息提示
                // This branch runs in the reverse order. The row is flipped first and its new
                // state is saved, so the preference follows the view. The default of true matches
                // the one read in onAfterTitleBar.
                v.setSelected(!v.isSelected());
                AppUtils.saveBoolean("receiverMessage", v.isSelected());
                break;

            case R.id.tv_restore://显示通知栏
                // A missing "statusBar" preference reads as true, matching the row's initial
                // state. So the first tap writes false.
                boolean tvBar = AppUtils.getBoolean("statusBar", true);
                AppUtils.saveBoolean("statusBar", !tvBar);
                v.setSelected(!v.isSelected());
                break;

            case R.id.tv_hide_ding_key_guard://锁屏隐藏托盘
                boolean hideByLock = !DingSettings.getInstance().isHideDingByLock();
                // This setting is written through PrefsStore's own editor and applied via its
                // delegate, not via AppUtils.saveBoolean. The value is still the negation of
                // DingSettings' getter.
                PrefsStore.Editor editor = (PrefsStore.Editor) ((PrefsStore) AppContext.getPreferences()).edit();
                editor.putBoolean("isHideDingByLock", hideByLock);
                editor.delegate.apply();
                v.setSelected(!v.isSelected());
                break;

            case R.id.tv_permission_notification_listener://是否开启通知监听
                // No state is changed here. The row is updated only in onActivityResult, after the
                // settings screen returns with REQUEST_CODE_NOTIFICATION.
                PermissionGuide.openNotificationListenerSettings();
                break;

            case R.id.tv_hide_task_list://是否开启任务列表
                // This matches onAfterTitleBar, which binds this row only on API 21 and above.
                if (Build.VERSION.SDK_INT >= 21) {
                    boolean taskList = DingSettings.getInstance().isAppShowRecent();
                    AppUtils.saveBoolean("app_show_recent", !taskList);
                    v.setSelected(!v.isSelected());
                }
                break;
            case R.id.tv_alarm_ding_warn://是否开启定时叫醒提示
                AppUtils.saveBoolean("ding_alarm_warn", !DingSettings.getInstance().isDingAlarmWarn());
                v.setSelected(!v.isSelected());
                break;
            case R.id.tv_discover://是否开启发现
                // The analytics event is logged on every tap, before the VIP check. Declined and
                // non-VIP taps are counted too.
                MobclickAgent.onEvent(AppContext.context, "set_toggle_discover");
                // Non-VIP users get a purchase dialog and the method returns with nothing saved.
                // Confirming starts GroupVipAct with the "hide_discover" tag.
                if (!UserManager.getInstance().isVip()) {
                    View view = View.inflate(AppContext.context, R.layout.dialog_hide_alarm_clock, null);
                    int padding = AppUtils.dpToPx(20);
                    view.setPadding(padding, 0, padding, 0);
                    ImageView ivImg = view.findViewById(R.id.iv_hide_img);
                    ivImg.setImageResource(R.drawable.hide_discover_img);
                    CustomDialog.Builder dialoBuilder = new CustomDialog.Builder(AppContext.context.currentActivity);
                    dialoBuilder.iconRes = R.drawable.app_icon;
                    dialoBuilder.contentView = view;
                    dialoBuilder.negativeText = "不用了";
                    dialoBuilder.negativeListener = null;
                    dialoBuilder.positiveText = "去购买";
                    dialoBuilder.positiveListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GroupVipAct.start3(SettingWhiteListKK.this, "hide_discover");
                        }
                    };
                    dialoBuilder.message = "该功能为<big><strong><font color='#F45075'>VIP特权</font></strong></big>功能，是否购买VIP功能？";
                    dialoBuilder.neutralListener = null;
                    dialoBuilder.title = "温馨提示";
                    dialoBuilder.create().show();

                    return;
                }
                // A selected discover row means the module is hidden, the inverse of isOpenPlanet
                // (see onAfterTitleBar). If it is currently open, this dialog confirms hiding it;
                // otherwise the else branch confirms showing it. Nothing changes unless the
                // positive button is pressed.
                if (DingSettings.getInstance().isOpenPlanet()) {
                    View view = View.inflate(AppContext.context, R.layout.dialog_hide_alarm_clock, null);
                    int padding = AppUtils.dpToPx(20);
                    view.setPadding(padding, 0, padding, 0);
                    ImageView ivImg = view.findViewById(R.id.iv_hide_img);
                    ivImg.setImageResource(R.drawable.hide_discover_img);
                    CustomDialog.Builder dialoBuilder = new CustomDialog.Builder(AppContext.context.currentActivity);
                    dialoBuilder.iconRes = R.drawable.app_icon;
                    dialoBuilder.negativeText = "取消";
                    dialoBuilder.negativeListener = null;
                    dialoBuilder.contentView = view;
                    dialoBuilder.positiveText = "确定";
                    dialoBuilder.positiveListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.saveBoolean("open_planet", false);
                            MobclickAgent.onEvent(AppContext.context, "hide_discover");
                            // The row is set to an explicit value inside the delayed callback
                            // rather than toggled. The result is then correct even if the row
                            // changed while the dialog was open. This works because v is a final
                            // parameter that the listener captures.
                            v.setSelected(true);
                        }
                    };
                    dialoBuilder.message = "是否确认隐藏<big><strong><font color='#F45075'>发现模块</font></strong></big>，设置后会重启APP！";
                    dialoBuilder.neutralListener = null;
                    dialoBuilder.title = "温馨提示";
                    dialoBuilder.create().show();

                } else {
                    // This dialog has no custom content view, unlike the hide confirmation and the
                    // VIP prompt.
                    CustomDialog.Builder dialoBuilder = new CustomDialog.Builder(AppContext.context.currentActivity);
                    dialoBuilder.iconRes = R.drawable.app_icon;
                    dialoBuilder.negativeText = "取消";
                    dialoBuilder.negativeListener = null;
                    dialoBuilder.positiveText = "确定";
                    dialoBuilder.positiveListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.saveBoolean("open_planet", true);
                            // Reopening the module clears the row's selection, which keeps the
                            // inverted mapping to "open_planet".
                            v.setSelected(false);
                            MobclickAgent.onEvent(AppContext.context, "show_discover");
                        }
                    };
                    dialoBuilder.message = "是否确认开启<big><strong><font color='#F45075'>发现模块</font></strong></big>，设置后会重启APP！";
                    dialoBuilder.neutralListener = null;
                    dialoBuilder.title = "温馨提示";
                    dialoBuilder.create().show();
                }
                break;
            case R.id.tv_require_wallpaper_server:
                // Turning the wallpaper server off happens only through
                // WallpaperServerCancelListener after the user confirms. This branch returns
                // without touching the preference or the row. Turning it on needs no confirmation:
                // true is saved and the row flipped.
                if (DingSettings.getInstance().isRequireWallpaperServer()) {
                    // This builder uses this activity directly, while the other dialogs use
                    // AppContext.context.currentActivity.
                    CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                    builder1.iconRes = R.drawable.ic_wallpaper_guard;

                    DialogInterface.OnClickListener positiveListener = new WallpaperServerCancelListener(this);

                    DialogInterface.OnClickListener negativeListener = null;
                    builder1.positiveText = "确认关闭";
                    builder1.positiveListener = positiveListener;
                    builder1.negativeText = "不关闭";
                    builder1.negativeListener = negativeListener;
                    builder1.message = "禅定时未开启壁纸守护，将可能导致禅定不稳定，以及容易被破解，如您确定关闭，请务必保证首页右上角的'加固权限'中的【自启动】与【读取通知栏】权限的开启！";
                    builder1.neutralListener = null;
                    builder1.title = "关闭提醒";
                    builder1.create().show();
                    return;
                }
                AppUtils.saveBoolean("require_wallpaper_server", true);
                v.setSelected(!v.isSelected());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        // The base activity is given this layout id; every findViewById below depends on the rows
        // it declares.
        return R.layout.activity_white_list_kk;
    }

    @Override
    public void onAfterTitleBar() {
        // Each row's initial default must equal the default its onClick branch reads. For example,
        // "receiverMessage" and "statusBar" both default to true here and there, and a mismatch
        // would invert a row against its preference.
        setTitleText("禅定设置");
        TextView currentActTv = (TextView) findViewById(R.id.setting_current);
        currentActTv.setOnClickListener(this);
        currentActTv.setSelected(AppUtils.getBoolean("currentAct", false));

        TextView stabilityMode = (TextView) findViewById(R.id.tv_stability_mode);
        stabilityMode.setOnClickListener(this);
        stabilityMode.setSelected(DingSettings.getInstance().isWhiteStabilityMode());

        TextView setVibrator = (TextView) findViewById(R.id.tv_setting_vibrator);
        setVibrator.setOnClickListener(this);
        setVibrator.setSelected(DingSettings.getInstance().isDingSettingVibrator());

        TextView guardTv = (TextView) findViewById(R.id.tv_guard);
        // On unsupported devices the guard row is hidden and gets no listener, so its onClick
        // branch cannot run there.
        if (DeviceInfo.isFeatureSupported()) {
            guardTv.setOnClickListener(this);
            guardTv.setSelected(DingSettings.getInstance().isBackgroundGuard());
        } else {
            guardTv.setVisibility(View.GONE);
        }

        TextView wallpaperServer = (TextView) findViewById(R.id.tv_require_wallpaper_server);
        wallpaperServer.setOnClickListener(this);
        wallpaperServer.setSelected(DingSettings.getInstance().isRequireWallpaperServer());

        TextView ding_sound = (TextView) findViewById(R.id.ding_sound);
        ding_sound.setOnClickListener(this);
        boolean sound = AppUtils.getBoolean("ding_sound", false);
        ding_sound.setSelected(sound);

        TextView keepLockScreen = (TextView) findViewById(R.id.keep_lock_screen);
        keepLockScreen.setOnClickListener(this);
        keepLockScreen.setSelected(DingSettings.getInstance().isKeepScreenOn());

        TextView receiverTv = (TextView) findViewById(R.id.receiver_tv);
        receiverTv.setOnClickListener(this);
        receiverTv.setSelected(AppUtils.getBoolean("receiverMessage", true));

        TextView tvRestore = (TextView) findViewById(R.id.tv_restore);
        tvRestore.setOnClickListener(this);
        boolean tvBar = AppUtils.getBoolean("statusBar", true);
        tvRestore.setSelected(tvBar);
        TextView notificationListenerTv = (TextView) findViewById(R.id.tv_permission_notification_listener);
        notificationListenerTv.setOnClickListener(this);
        notificationListenerTv.setSelected(PermissionGuide.isNotificationListenerEnabled());

        TextView dingAlarmWarn = (TextView) findViewById(R.id.tv_alarm_ding_warn);
        dingAlarmWarn.setOnClickListener(this);
        dingAlarmWarn.setSelected(DingSettings.getInstance().isDingAlarmWarn());

        TextView discoverTv = (TextView) findViewById(R.id.tv_discover);
        discoverTv.setOnClickListener(this);
        // The discover row is inverted: selected means isOpenPlanet is false, that is, the module
        // is hidden.
        discoverTv.setSelected(!DingSettings.getInstance().isOpenPlanet());


        TextView appHideSelectTv = (TextView) findViewById(R.id.item_app_hide_select_tv);
        // The icon-hiding row exists only from Android N upward. Below that it is hidden and has
        // no listener, so the component-toggling branch never runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            appHideSelectTv.setVisibility(View.GONE);
        } else {
            appHideSelectTv.setVisibility(View.VISIBLE);
            appHideSelectTv.setOnClickListener(this);
            boolean isHide = (boolean) AppUtils.getBoolean("item_hide_app_icon", false);
            appHideSelectTv.setSelected(isHide);
        }

        TextView darkTheme = (TextView) findViewById(R.id.item_dark_theme_tv);
        darkTheme.setOnClickListener(this);
        boolean isDarkTheme = (boolean) AppUtils.getBoolean("item_dark_theme", false);
        darkTheme.setSelected(isDarkTheme);

        TextView hideDingByLock = (TextView) findViewById(R.id.tv_hide_ding_key_guard);
        hideDingByLock.setOnClickListener(this);
        hideDingByLock.setSelected(DingSettings.getInstance().isHideDingByLock());

        // Below API 21 the task-list row gets no listener and is never set from the preference. It
        // keeps whatever selected state the layout gives it.
        if (Build.VERSION.SDK_INT >= 21) {
            TextView hideArecentTask = (TextView) findViewById(R.id.tv_hide_task_list);
            hideArecentTask.setOnClickListener(this);
            boolean taskList = DingSettings.getInstance().isAppShowRecent();
            hideArecentTask.setSelected(taskList);
        }
    }
}
