/*
 * Settings screen of toggle rows. onTitleBarReady sets each row's selected state from its stored
 * value, read through DingSettings, DeviceUtils config booleans or the AppContext preferences, and
 * onClick flips the row and writes the new value back. Some cases store the view's new selected
 * state, others store the inverse of the stored value and then flip the view, so view and store
 * must agree, which the setup pass arranges. The discover row, switching forceAcc off and
 * switching wallpaperServer off go through a CustomDialog before anything changes here, and the
 * discover row first requires checkVip(). onActivityResult refreshes the permissionGuide row.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DeviceUtils;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.ding.alarm.DingSettings;
import app.permission.PermissionGuide;
import app.listener2.ForceAccToggleListener;
import app.listener2.SystemSetNoopListener;
import app.listener2.WallpaperResetListener;
import app.listener2.WorkListLongClickListener;
import app.meditation.prompt.MeditationHelper;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.session.UserSession;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.service.UsageService;

public class SystemSetBi extends BaseActivity implements View.OnClickListener {
    public static final int NONE = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_system_set;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("禅定设置");
        TextView titleTv = titleBar.findViewById(R.id.title_text);
        titleTv.setOnLongClickListener(new WorkListLongClickListener(this));

        TextView dingFinishSound = findViewById(R.id.dingFinishSound);
        dingFinishSound.setOnClickListener(this);
        // Each row below follows one pattern: this activity becomes its click listener and the row
        // is selected when its stored setting is on; the matching onClick case writes the change.
        dingFinishSound.setSelected(DingSettings.getInstance().isDingFinishSound());

        TextView dingStartSound = findViewById(R.id.dingStartSound);
        dingStartSound.setOnClickListener(this);
        dingStartSound.setSelected(DingSettings.getInstance().isDingStartSound());

        TextView iafb = findViewById(R.id.iafb);
        iafb.setOnClickListener(this);
        iafb.setSelected(DingSettings.getInstance().isIafbSet());

        // 仅在 ShareHelper.isMiuiOs() 时显示
        TextView backgroundGuard = findViewById(R.id.backgroundGuard);
        if (ShareHelper.isMiuiOs()) {
            backgroundGuard.setOnClickListener(this);
            backgroundGuard.setSelected(DingSettings.getInstance().isBackgroundGuard());
        } else {
            backgroundGuard.setVisibility(View.GONE);
        }

        TextView iwch = findViewById(R.id.iwch);
        iwch.setOnClickListener(this);
        // Defaults to true, so before the key is first written the row shows selected; the iwch
        // click case stores the row's new state under this same key.
        iwch.setSelected(DeviceUtils.getConfigBoolean("isDingWhiteHandlerShow", true));

        //壁纸服务器
        TextView wallpaperServer = findViewById(R.id.wallpaperServer);
        wallpaperServer.setOnClickListener(this);
        wallpaperServer.setSelected(DingSettings.getInstance().isRequireWallpaperServer());

        TextView dingSound = findViewById(R.id.dingSound);
        dingSound.setOnClickListener(this);
        // The dingSound click case reads this key with the same default false; a different default
        // there would invert the first toggle.
        dingSound.setSelected(DeviceUtils.getConfigBoolean("ding_sound", false));

        TextView keepScreenOn = findViewById(R.id.keepScreenOn);
        keepScreenOn.setOnClickListener(this);
        keepScreenOn.setSelected(DingSettings.getInstance().isKeepScreenOn());

        TextView receiverMessage = findViewById(R.id.receiverMessage);
        receiverMessage.setOnClickListener(this);
        receiverMessage.setSelected(DeviceUtils.getConfigBoolean("receiverMessage", true));
        //常驻状态栏
        TextView statusBar = findViewById(R.id.statusBar);
        statusBar.setOnClickListener(this);
        // statusBar defaults to true both here and in its click case.
        statusBar.setSelected(DeviceUtils.getConfigBoolean("statusBar", true));

        TextView permissionGuide = findViewById(R.id.permissionGuide);
        permissionGuide.setOnClickListener(this);
        // Reflects whether the notification listener is enabled rather than a stored flag;
        // clicking only opens the system settings, and onActivityResult re-reads the state.
        permissionGuide.setSelected(PermissionGuide.isNotificationListenerEnabled());

        //禅定闹钟提醒
        TextView alarmWarn = findViewById(R.id.alarmWarn);
        alarmWarn.setOnClickListener(this);
        alarmWarn.setSelected(DingSettings.getInstance().isAlarmWarn());
        //选中表示隐藏发现模块
        TextView discover = findViewById(R.id.discover);
        discover.setOnClickListener(this);
        discover.setSelected(!DingSettings.getInstance().isOpenPlanet());

        TextView iwchc = findViewById(R.id.iwchc);
        iwchc.setOnClickListener(this);
        // Read from the AppContext preferences under "iwch", not from the "isDingWhiteHandlerShow"
        // config key the iwch row uses; the iwchc click case writes back through the same
        // preferences editor.
        iwchc.setSelected(AppContext.getPreferences().getBoolean("iwch", false));

        TextView darkTheme = findViewById(R.id.darkTheme);
        darkTheme.setOnClickListener(this);
        darkTheme.setSelected(DeviceUtils.getConfigBoolean("item_dark_theme", false));

        TextView isHideDingByLock = findViewById(R.id.isHideDingByLock);
        isHideDingByLock.setOnClickListener(this);
        isHideDingByLock.setSelected(DingSettings.getInstance().isHideDingByLock());

        //配置时钟Hide
        TextView clockHide = findViewById(R.id.clockHide);
        clockHide.setOnClickListener(this);
        clockHide.setSelected(DeviceUtils.getConfigBoolean("clockHide", false));


        TextView toggleTwHide = findViewById(R.id.twHide);
        toggleTwHide.setOnClickListener(this);
        toggleTwHide.setSelected(DeviceUtils.getConfigBoolean("twHide", false));

        //桌面Widget不背景壁纸
        TextView widgetNoBg = findViewById(R.id.widgetNoBg);
        widgetNoBg.setOnClickListener(this);
        widgetNoBg.setSelected(DingSettings.getInstance().isWidgetNoBg());


        // 严格模式
        TextView forceAcc = findViewById(R.id.forceAccView);
        forceAcc.setOnClickListener(this);
        // Selected means strict mode is on; from that state a click opens a confirmation dialog
        // instead of flipping the row.
        forceAcc.setSelected(DingSettings.getInstance().isForceAcc());

        TextView whiteStabilityMode = findViewById(R.id.whiteStabilityMode);
        whiteStabilityMode.setOnClickListener(this);
        whiteStabilityMode.setSelected(DeviceUtils.getConfigBoolean("whiteStabilityMode", false));

        TextView notifySafe = findViewById(R.id.notifySafe);
        notifySafe.setOnClickListener(this);
        notifySafe.setSelected(DeviceUtils.getConfigBoolean("notifySafe", false));

        //震动
        TextView vibrator = findViewById(R.id.vibrator);
        vibrator.setOnClickListener(this);
        vibrator.setSelected(DingSettings.getInstance().isDingVibrator());

        // The row is wired only on Lollipop and later; the appShowRecent click case repeats the
        // same SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TextView appShowRecent = findViewById(R.id.appShowRecent);
            appShowRecent.setOnClickListener(this);
            appShowRecent.setSelected(DingSettings.getInstance().isAppShowRecent());
        }

        TextView currentAct = findViewById(R.id.currentAct);
        currentAct.setOnClickListener(this);
        // Read once into a local for display; the currentAct click case reads the key again rather
        // than relying on this value.
        boolean act = DeviceUtils.getConfigBoolean("currentAct", false);
        currentAct.setSelected(act);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying PermissionGuide.overlayRequestCode re-read the notification
        // listener state; other results leave the row as it is.
        if (PermissionGuide.overlayRequestCode == requestCode) {
            findViewById(R.id.permissionGuide).setSelected(PermissionGuide.isNotificationListenerEnabled());
        }
    }

    @Override
    public void onClick(View v) {
        // Cases follow two patterns: flip the view and store its new state, or invert the stored
        // value and then flip the view. The second stays in step only because onTitleBarReady
        // selected the row from that same stored value.
        int id = v.getId();
        switch (id) {
            case R.id.iafb: {
                v.setSelected(!v.isSelected());
                boolean selected = v.isSelected();
                // Stored through the preferences editor under "iafb", while setup reads this row's
                // state from DingSettings.isIafbSet().
                SharedPreferences.Editor editor = AppContext.getPreferences().edit();
                editor.putBoolean("iafb", selected);
                editor.apply();
                return;
            }
            case R.id.alarmWarn: {
                // The key written must be the one isAlarmWarn() reads, or the next click
                // computes from a stale value.
                boolean enabled = !DingSettings.getInstance().isAlarmWarn();
                DeviceUtils.putConfigBoolean("ding_alarm_warn", enabled);
                v.setSelected(!v.isSelected());
                return;
            }
            case R.id.backgroundGuard: {
                // Reachable only on MIUI, the only case where setup registers this row's listener.
                boolean enabled = !DingSettings.getInstance().isBackgroundGuard();
                DeviceUtils.putConfigBoolean("backgroundGuard", enabled);
                v.setSelected(!v.isSelected());
                return;
            }
            case R.id.currentAct: {
                // act is the old value: false becomes true and starts UsageService, true becomes
                // false and stops it, and the key is written before the service call.
                boolean act = DeviceUtils.getConfigBoolean("currentAct", false);
                DeviceUtils.putConfigBoolean("currentAct", !act);
                v.setSelected(!v.isSelected());
                if (!act) {
                    startService(new Intent(this, UsageService.class));
                } else {
                    stopService(new Intent(this, UsageService.class));
                }
                return;
            }
            case R.id.darkTheme:
                // Inverts the stored value, read with the same default false as in setup, then
                // flips the row.
                DeviceUtils.putConfigBoolean("item_dark_theme", !DeviceUtils.getConfigBoolean("item_dark_theme", false));
                v.setSelected(!v.isSelected());
                return;
            case R.id.discover: {
                // 发现模块开关
                MobclickAgent.onEvent(AppContext.context, "set_toggle_discover");

                // 如果没有VIP，那么展示VIP给用户购买
                if (!UserSession.getInstance().checkVip()) {
                    View mView = View.inflate(AppContext.context, R.layout.view_permission_guide, null);
                    int padding = DeviceUtils.dpToPixels(20.0F);
                    mView.setPadding(padding, 0, padding, 0);
                    ((ImageView) mView.findViewById(R.id.keyImageView)).setImageResource(R.drawable.after_buy);
                    // Non-VIP taps end here: the dialog is built on AppContext's current activity,
                    // and only its positive button acts, launching GroupVipBi with
                    // "hide_discover"; no setting or row state changes.
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.iconRes = R.drawable.vipurl;
                    builder.customView = mView;
                    builder.negativeText = "不用了";
                    builder.negativeListener = null;
                    // 跳转到VIP的界面
                    builder.positiveText = "去购买";
                    builder.positiveListener = (dialog, which) -> GroupVipBi.launch(SystemSetBi.this, "hide_discover");
                    builder.message = "该功能为<big><strong><font color='#F45075'>VIP特权</font></strong></big>功能，是否购买VIP功能？";
                    builder.messageClickListener = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                    return;
                }

                // For VIP users the dialog offered depends on the stored value, not the row:
                // open_planet true offers hiding, false offers showing.
                if (DingSettings.getInstance().isOpenPlanet()) {
                    View mView = View.inflate(AppContext.context, R.layout.view_permission_guide, null);
                    int padding = DeviceUtils.dpToPixels(20.0F);
                    mView.setPadding(padding, 0, padding, 0);
                    ((ImageView) mView.findViewById(R.id.keyImageView)).setImageResource(R.drawable.after_buy);
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.iconRes = R.drawable.vipurl;
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.customView = mView;
                    builder.positiveText = "确定";
                    // Storing and selecting happen only in the positive listener, so cancelling,
                    // whose listener is null, leaves open_planet and the row as they were; the row
                    // is selected to match the stored false.
                    builder.positiveListener = (dialog, which) -> {
                        DeviceUtils.putConfigBoolean("open_planet", false);
                        MobclickAgent.onEvent(AppContext.context, "hide_discover");
                        v.setSelected(true);
                    };
                    builder.message = "是否确认隐藏<big><strong><font color='#F45075'>发现模块</font></strong></big>，设置后会重启APP！";
                    builder.messageClickListener = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.iconRes = R.drawable.vipurl;
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.positiveText = "确定";
                    // Mirror of the hide path: confirming stores true and deselects the row.
                    builder.positiveListener = (dialog, which) -> {
                        DeviceUtils.putConfigBoolean("open_planet", true);
                        v.setSelected(false);
                        MobclickAgent.onEvent(AppContext.context, "show_discover");
                    };
                    builder.message = "是否确认开启<big><strong><font color='#F45075'>发现模块</font></strong></big>，设置后会重启APP！";
                    builder.messageClickListener = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                }
                return;
            }
            case R.id.forceAccView: {
                // Switching off goes through the dialog: this branch neither flips the row nor
                // writes "forceAcc", and the negative button's ForceAccToggleListener receives the
                // row view.
                if (v.isSelected()) {
                    // 关闭严格模式前先确认
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.iconRes = R.drawable.vipurl;
                    builder.negativeText = "坚决关闭";
                    builder.negativeListener = new ForceAccToggleListener(this, v);
                    builder.positiveText = "视频介绍";
                    builder.positiveListener = SystemSetNoopListener.INSTANCE;
                    builder.message = "关闭严格模式后，不会在禅定开启提醒【开启无障碍权限】了，禅定将容易被破解，部分强制性功能将失去，你确认要关闭严格模式吗？";
                    builder.messageClickListener = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                    return;
                }
                // Switching on needs no confirmation: the row is flipped first and its new state,
                // true here, is stored.
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("forceAcc", v.isSelected());
                return;
            }
            case R.id.isHideDingByLock: {
                boolean enabled = !DingSettings.getInstance().isHideDingByLock();
                // Written through the preferences editor, not DeviceUtils; apply() updates the
                // in-memory preferences at once and saves to disk in the background.
                SharedPreferences.Editor editor = AppContext.getPreferences().edit();
                editor.putBoolean("isHideDingByLock", enabled);
                editor.apply();
                v.setSelected(!v.isSelected());
                return;
            }
            case R.id.keepScreenOn: {
                boolean enabled = !DingSettings.getInstance().isKeepScreenOn();
                DeviceUtils.putConfigBoolean("keep_screen_on", enabled);
                v.setSelected(!v.isSelected());
                return;
            }
            case R.id.notifySafe:
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("notifySafe", v.isSelected());
                return;
            case R.id.permissionGuide:
                // No flip here: the row shows the listener permission state, which
                // onActivityResult re-reads.
                PermissionGuide.openNotificationListenerSettings();
                return;
            case R.id.receiverMessage:
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("receiverMessage", v.isSelected());
                return;
            case R.id.appShowRecent:
                // Same guard as setup; below Lollipop the row has no listener, so this case cannot
                // run there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean showRecent = DingSettings.getInstance().isAppShowRecent();
                    DeviceUtils.putConfigBoolean("app_show_recent", !showRecent);
                    v.setSelected(!v.isSelected());
                }
                return;
            case R.id.dingSound: {
                //禅定音效
                boolean enabled = !DeviceUtils.getConfigBoolean("ding_sound", false);
                DeviceUtils.putConfigBoolean("ding_sound", enabled);
                v.setSelected(!v.isSelected());
                return;
            }
            case R.id.statusBar:
                DeviceUtils.putConfigBoolean("statusBar", !DeviceUtils.getConfigBoolean("statusBar", true));
                v.setSelected(!v.isSelected());
                return;
            case R.id.vibrator: {
                boolean enabled = !DingSettings.getInstance().isDingVibrator();
                DeviceUtils.putConfigBoolean("ding_setting_vibrator", enabled);
                v.setSelected(!v.isSelected());
                return;
            }
            case R.id.wallpaperServer: {
                // Switching on is immediate; switching off, when the stored value is true, only
                // shows a warning dialog.
                if (!DingSettings.getInstance().isRequireWallpaperServer()) {
                    DeviceUtils.putConfigBoolean("require_wallpaper_server", true);
                    v.setSelected(!v.isSelected());
                    return;
                }
                // 展示一个强提醒给用户
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.warning1;
                builder.positiveText = "确认关闭";
                // Turning off is left to WallpaperResetListener on the confirm button; "不关闭" has a
                // null listener, so the stored value and the row stay as they were.
                builder.positiveListener = new WallpaperResetListener(this);
                builder.negativeText = "不关闭";
                builder.negativeListener = null;
                builder.message = "禅定时未开启壁纸守护，将可能导致禅定不稳定，以及容易被破解，如您确定关闭，请务必保证首页右上角的'加固权限'中的【自启动】与【读取通知栏】权限的开启！";
                builder.messageClickListener = null;
                builder.title = "关闭提醒";
                builder.create().show();
                return;
            }
            case R.id.dingFinishSound:
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("dingFinishSound", v.isSelected());
                return;
            case R.id.dingStartSound:
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("dingStartSound", v.isSelected());
                return;
            case R.id.iwch:
                v.setSelected(!v.isSelected());
                // Same key as the setup read, where the default is true.
                DeviceUtils.putConfigBoolean("isDingWhiteHandlerShow", v.isSelected());
                return;
            case R.id.iwchc: {
                v.setSelected(!v.isSelected());
                boolean selected = v.isSelected();
                SharedPreferences.Editor editor = AppContext.getPreferences().edit();
                // Same preferences key as the iwchc setup read; apply() saves in the background.
                editor.putBoolean("iwch", selected);
                editor.apply();
                return;
            }
            case R.id.clockHide:
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("clockHide", v.isSelected());
                return;
            case R.id.whiteStabilityMode: {
                boolean enabled = !DeviceUtils.getConfigBoolean("whiteStabilityMode", false);
                // Reads and writes the same key with default false, matching setup.
                DeviceUtils.putConfigBoolean("whiteStabilityMode", enabled);
                v.setSelected(!v.isSelected());
                return;
            }
            case R.id.twHide:
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("twHide", v.isSelected());
                return;
            case R.id.widgetNoBg:
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("widgetNoBg", v.isSelected());
                // The only case that calls MeditationHelper, and it does so after the new value is
                // stored.
                MeditationHelper.getInstance().sendMonitorUpdateBroadcast();
                return;
            default:
                // Clicks from views with no case here are ignored.
                break;
        }
    }
}
