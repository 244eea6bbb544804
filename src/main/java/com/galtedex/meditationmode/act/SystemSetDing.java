/*
 * Builds a settings screen of toggle rows where initViews and onClick must agree per row.
 * initViews reads each stored value from AppUtils, SecurePreferences, DingSettings or
 * PermissionManager into the row's selected state and registers this activity as click listener.
 * onClick flips the state and writes it back under the same key or setter. A few rows are
 * inverted, so selected means the stored flag is false. The discover module, turning strict mode
 * off and turning the wallpaper guard off go through CommonDialog confirmations. The permission
 * row is re-synced in onActivityResult instead of on click.
 */
package com.galtedex.meditationmode.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.ding.service.RunService;
import com.yl.widget.TitleBar;

import core.ding.control.ServiceLauncher;
import core.ding.control.setting.DingSettings;
import core.ding.ui.BaseActivity;
import core.ding.ui.CommonDialog;
import core.ding.ui.FloatViewManager;
import core.meditation.app.action.DebugLogClickListener;
import core.meditation.app.action.HiddenEntryLongClickListener;
import core.meditation.app.action.InfoLongClickListener;
import core.meditation.app.action.StrictModeCloseListener;
import core.meditation.app.action.StrictModeVideoListener;
import core.meditation.app.action.WallpaperGuardCloseListener;
import core.meditation.app.helper.WidgetManager;
import core.rom.GuardableRom;
import core.rom.PermissionManager;
import core.rom.RecentsLockedRom;
import core.rom.RomManager;
import core.user.UserManager;
import core.util.App;
import core.util.AppUtils;
import core.util.SecurePreferences;

public class SystemSetDing extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public int getLayoutId() {
        return 2131427376;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result carries PermissionManager.REQUEST_CODE, the permission row is set from
        // isGranted() again, so it shows the actual grant rather than a guess made at click time.
        if (PermissionManager.REQUEST_CODE.intValue() == requestCode) {
            findViewById(2131231127).setSelected(PermissionManager.getInstance().isGranted());
        }
    }

    @Override
    public void onClick(View view) {
        // Two toggle styles are mixed here. Some cases flip the view first and store its new
        // selected state. Others store the negation of the current stored setting and flip the
        // view afterwards. In that second style the saved value follows the setting, not the view,
        // so both only stay matched because initViews seeded the view from that same setting.
        switch (view.getId()) {
            case 2131231044:
                {
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    // the key is stored through the encoding preferences
                    SecurePreferences preferences = (SecurePreferences) App.getPreferences();
                    SecurePreferences.Editor editor = (SecurePreferences.Editor) preferences.edit();
                    // The put goes to editor.delegate under preferences.encodeKey("iafb"), while
                    // initViews reads the value back through SecurePreferences.getBoolean with the
                    // plain "iafb" key.
                    editor.delegate.putBoolean(preferences.encodeKey("iafb"), selected);
                    editor.delegate.apply();
                    break;
                }
            case 2131231048:
                {
                    // Second toggle style: the value written under ding_alarm_warn is the opposite
                    // of isAlarmWarn(), independent of the view's current state.
                    boolean enabled = !DingSettings.getInstance().isAlarmWarn();
                    AppUtils.putBoolean("ding_alarm_warn", enabled);
                    view.setSelected(!view.isSelected());
                    break;
                }
            case 2131231056:
                {
                    boolean enabled = !DingSettings.getInstance().isBackgroundGuard();
                    AppUtils.putBoolean("backgroundGuard", enabled);
                    view.setSelected(!view.isSelected());
                    break;
                }
            case 2131231071:
                // Reads and writes currentAct with false as default, the same default initViews
                // uses to seed the row.
                AppUtils.putBoolean("currentAct", !AppUtils.getBoolean("currentAct", false));
                view.setSelected(!view.isSelected());
                break;
            case 2131231073:
                AppUtils.putBoolean("item_dark_theme", !AppUtils.getBoolean("item_dark_theme", false));
                view.setSelected(!view.isSelected());
                break;
            case 2131231080:
                {
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("dingFinishSound", selected);
                    break;
                }
            case 2131231081:
                {
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("dingStartSound", selected);
                    break;
                }
            case 2131231084:
                {
                    // hiding or showing the discover module is a VIP feature
                    if (!UserManager.getInstance().isVip()) {
                        // Non-VIP users get a purchase dialog and the method returns without
                        // touching open_planet or the view. The positive button opens GroupVipDing
                        // with the argument "hide_discover"; the negative button has no listener
                        // here.
                        View contentView = View.inflate(App.instance, 2131427472, null);
                        int padding = AppUtils.dp2px(20.0F);
                        contentView.setPadding(padding, 0, padding, 0);
                        ((ImageView) contentView.findViewById(2131231250)).setImageResource(2131165384);
                        CommonDialog.Builder builder = new CommonDialog.Builder(App.instance.getTopActivity());
                        builder.iconRes = 2131165425;
                        builder.contentView = contentView;
                        builder.negativeText = "\u4e0d\u7528\u4e86";
                        builder.negativeListener = null;
                        DialogInterface.OnClickListener buyListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GroupVipDing.open(SystemSetDing.this, "hide_discover");
                            }
                        };
                        builder.positiveText = "\u53bb\u8d2d\u4e70";
                        builder.positiveListener = buyListener;
                        builder.message = "\u8be5\u529f\u80fd\u4e3a<big><strong><font color='#F45075'>VIP\u7279\u6743</font></strong></big>\u529f\u80fd\uff0c\u662f\u5426\u8d2d\u4e70VIP\u529f\u80fd\uff1f";
                        builder.cancelListener = null;
                        builder.title = "\u6e29\u99a8\u63d0\u793a";
                        builder.create().show();
                        return;
                    }
                    // The row is selected when the module is hidden, because initViews seeds it
                    // from !isOpenPlanet(). Confirming here writes open_planet false and selects
                    // the view; the later branch writes true and deselects it. Neither dialog's
                    // negative button has a listener, and the view is never flipped on the click
                    // itself, only inside the confirm listeners.
                    if (DingSettings.getInstance().isOpenPlanet()) {
                        View contentView = View.inflate(App.instance, 2131427472, null);
                        int padding = AppUtils.dp2px(20.0F);
                        contentView.setPadding(padding, 0, padding, 0);
                        ((ImageView) contentView.findViewById(2131231250)).setImageResource(2131165384);
                        CommonDialog.Builder builder = new CommonDialog.Builder(App.instance.getTopActivity());
                        builder.iconRes = 2131165425;
                        builder.negativeText = "\u53d6\u6d88";
                        builder.negativeListener = null;
                        builder.contentView = contentView;
                        DialogInterface.OnClickListener hideListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.putBoolean("open_planet", false);
                                view.setSelected(true);
                            }
                        };
                        builder.positiveText = "\u786e\u5b9a";
                        builder.positiveListener = hideListener;
                        builder.message = "\u662f\u5426\u786e\u8ba4\u9690\u85cf<big><strong><font color='#F45075'>\u53d1\u73b0\u6a21\u5757</font></strong></big>\uff0c\u8bbe\u7f6e\u540e\u4f1a\u91cd\u542fAPP\uff01";
                        builder.cancelListener = null;
                        builder.title = "\u6e29\u99a8\u63d0\u793a";
                        builder.create().show();
                        break;
                    }
                    CommonDialog.Builder builder = new CommonDialog.Builder(App.instance.getTopActivity());
                    builder.iconRes = 2131165425;
                    builder.negativeText = "\u53d6\u6d88";
                    builder.negativeListener = null;
                    DialogInterface.OnClickListener openListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.putBoolean("open_planet", true);
                            view.setSelected(false);
                        }
                    };
                    builder.positiveText = "\u786e\u5b9a";
                    builder.positiveListener = openListener;
                    builder.message = "\u662f\u5426\u786e\u8ba4\u5f00\u542f<big><strong><font color='#F45075'>\u53d1\u73b0\u6a21\u5757</font></strong></big>\uff0c\u8bbe\u7f6e\u540e\u4f1a\u91cd\u542fAPP\uff01";
                    builder.cancelListener = null;
                    builder.title = "\u6e29\u99a8\u63d0\u793a";
                    builder.create().show();
                    break;
                }
            case 2131231092:
                {
                    // turning strict mode off asks for confirmation first
                    if (view.isSelected()) {
                        // The negative button runs StrictModeCloseListener, built with this
                        // activity and the clicked view, so any state change on closing happens in
                        // that listener and not here. The positive button uses the shared
                        // StrictModeVideoListener.INSTANCE.
                        CommonDialog.Builder builder = new CommonDialog.Builder(this);
                        builder.iconRes = 2131165425;
                        StrictModeCloseListener closeListener = new StrictModeCloseListener(this, view);
                        builder.negativeText = "\u575a\u51b3\u5173\u95ed";
                        builder.negativeListener = closeListener;
                        StrictModeVideoListener videoListener = StrictModeVideoListener.INSTANCE;
                        builder.positiveText = "\u89c6\u9891\u4ecb\u7ecd";
                        builder.positiveListener = videoListener;
                        builder.message = "\u5173\u95ed\u4e25\u683c\u6a21\u5f0f\u540e\uff0c\u4e0d\u4f1a\u5728\u7985\u5b9a\u5f00\u542f\u63d0\u9192\u3010\u5f00\u542f\u65e0\u969c\u788d\u6743\u9650\u3011\u4e86\uff0c\u7985\u5b9a\u5c06\u5bb9\u6613\u88ab\u7834\u89e3\uff0c\u90e8\u5206\u5f3a\u5236\u6027\u529f\u80fd\u5c06\u5931\u53bb\uff0c\u4f60\u786e\u8ba4\u8981\u5173\u95ed\u4e25\u683c\u6a21\u5f0f\u5417\uff1f";
                        builder.cancelListener = null;
                        builder.title = "\u6e29\u99a8\u63d0\u793a";
                        builder.create().show();
                        break;
                    }
                    // Only reached when the row was not selected, so this turns it on without a
                    // dialog and stores true under forceAcc.
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("forceAcc", selected);
                    break;
                }
            case 2131231099:
                {
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("hldb", selected);
                    break;
                }
            case 2131231100:
                {
                    // Same encoded-key path as the iafb case, but in the second style: the stored
                    // value is the negation of isHideDingByLock(), and the view is flipped after
                    // the write.
                    boolean enabled = !DingSettings.getInstance().isHideDingByLock();
                    SecurePreferences preferences = (SecurePreferences) App.getPreferences();
                    SecurePreferences.Editor editor = (SecurePreferences.Editor) preferences.edit();
                    editor.delegate.putBoolean(preferences.encodeKey("isHideDingByLock"), enabled);
                    editor.delegate.apply();
                    view.setSelected(!view.isSelected());
                    break;
                }
            case 2131231104:
                {
                    boolean enabled = !DingSettings.getInstance().isKeepScreenOn();
                    AppUtils.putBoolean("keep_screen_on", enabled);
                    view.setSelected(!view.isSelected());
                    break;
                }
            case 2131231112:
                // Writes 0 under mfx and dp2px(100) under mfy, then calls
                // FloatViewManager.refresh() after both writes so it sees the new values. This row
                // has no selected state; initViews only attaches the click listener to it.
                AppUtils.putInt("mfx", 0);
                AppUtils.putInt("mfy", AppUtils.dp2px(100.0F));
                FloatViewManager.refresh();
                break;
            case 2131231118:
                {
                    // The flag is saved before the service call. Selecting the row stops
                    // RunService, and deselecting it starts it via ServiceLauncher. An exception
                    // from either call is only printed, and the saved flag keeps its new value.
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("notifySafe", selected);
                    try {
                        if (view.isSelected()) {
                            stopService(new Intent(App.instance, RunService.class));
                            break;
                        }
                        ServiceLauncher.startRunService();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            case 2131231127:
                // The view is not toggled here; its selected state is updated in onActivityResult
                // once the request returns with the matching code.
                PermissionManager.getInstance().request();
                break;
            case 2131231141:
                {
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("receiverMessage", selected);
                    break;
                }
            case 2131231146:
                // Below API 21 the click changes nothing; initViews also only attaches this
                // listener from API 21 on.
                if (Build.VERSION.SDK_INT >= 21) {
                    boolean shown = DingSettings.getInstance().isShowInRecents();
                    AppUtils.putBoolean("app_show_recent", !shown);
                    view.setSelected(!view.isSelected());
                }
                break;
            case 2131231148:
                {
                    // Uses false as default for ding_sound, matching the value initViews seeds the
                    // row with.
                    boolean enabled = !AppUtils.getBoolean("ding_sound", false);
                    AppUtils.putBoolean("ding_sound", enabled);
                    view.setSelected(!view.isSelected());
                    break;
                }
            case 2131231150:
                {
                    view.setSelected(!view.isSelected());
                    // the stored flag is the inverse of the switch state
                    boolean canUse = !view.isSelected();
                    // Written only under the encoded key. initViews still uses the plain AppUtils
                    // canUseStatus value as its fallback when the encoded entry is absent.
                    SecurePreferences preferences = (SecurePreferences) App.getPreferences();
                    SecurePreferences.Editor editor = (SecurePreferences.Editor) preferences.edit();
                    editor.delegate.putBoolean(preferences.encodeKey("canUseStatus"), canUse);
                    editor.delegate.apply();
                    break;
                }
            case 2131231153:
                view.setSelected(!view.isSelected());
                AppUtils.putBoolean("iHideTask", view.isSelected());
                break;
            case 2131231165:
                {
                    boolean enabled = !DingSettings.getInstance().isVibrate();
                    AppUtils.putBoolean("ding_setting_vibrator", enabled);
                    view.setSelected(!view.isSelected());
                    break;
                }
            case 2131231169:
                {
                    // Turning the guard on needs no confirmation and writes true directly. Turning
                    // it off shows a dialog whose positive button runs
                    // WallpaperGuardCloseListener, so on that path neither the flag nor the view
                    // is changed here. The negative button has no listener.
                    if (!DingSettings.getInstance().isRequireWallpaperServer()) {
                        AppUtils.putBoolean("require_wallpaper_server", true);
                        view.setSelected(!view.isSelected());
                        break;
                    }
                    CommonDialog.Builder builder = new CommonDialog.Builder(this);
                    builder.iconRes = 2131165532;
                    WallpaperGuardCloseListener closeListener = new WallpaperGuardCloseListener(this);
                    builder.positiveText = "\u786e\u8ba4\u5173\u95ed";
                    builder.positiveListener = closeListener;
                    builder.negativeText = "\u4e0d\u5173\u95ed";
                    builder.negativeListener = null;
                    builder.message = "\u7985\u5b9a\u65f6\u672a\u5f00\u542f\u58c1\u7eb8\u5b88\u62a4\uff0c\u5c06\u53ef\u80fd\u5bfc\u81f4\u7985\u5b9a\u4e0d\u7a33\u5b9a\uff0c\u4ee5\u53ca\u5bb9\u6613\u88ab\u7834\u89e3\uff0c\u5982\u60a8\u786e\u5b9a\u5173\u95ed\uff0c\u8bf7\u52a1\u5fc5\u4fdd\u8bc1\u9996\u9875\u53f3\u4e0a\u89d2\u7684'\u52a0\u56fa\u6743\u9650'\u4e2d\u7684\u3010\u81ea\u542f\u52a8\u3011\u4e0e\u3010\u8bfb\u53d6\u901a\u77e5\u680f\u3011\u6743\u9650\u7684\u5f00\u542f\uff01";
                    builder.cancelListener = null;
                    builder.title = "\u5173\u95ed\u63d0\u9192";
                    builder.create().show();
                    break;
                }
            case 2131231173:
                {
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("isDingWhiteHandlerShow", selected);
                    break;
                }
            case 2131231174:
                view.setSelected(!view.isSelected());
                // Saved through DingSettings.setExtraSetting rather than a raw key, and initViews
                // reads it back through isExtraSetting().
                DingSettings.getInstance().setExtraSetting(view.isSelected());
                break;
            case 2131231175:
                {
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("clockHide", selected);
                    break;
                }
            case 2131231176:
                {
                    // Second style again: the stored value is the negation of whiteStabilityMode
                    // read with default false, matching the default used in initViews.
                    boolean enabled = !AppUtils.getBoolean("whiteStabilityMode", false);
                    AppUtils.putBoolean("whiteStabilityMode", enabled);
                    view.setSelected(!view.isSelected());
                    break;
                }
            case 2131231177:
                {
                    view.setSelected(!view.isSelected());
                    boolean selected = view.isSelected();
                    AppUtils.putBoolean("widgetNoBg", selected);
                    // WidgetManager.update() is called after the write so that it runs with
                    // widgetNoBg already stored.
                    WidgetManager.getInstance().update();
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        // Each row gets this activity as click listener and its selected state from the setting
        // onClick toggles. The defaults passed here must match those used on click. currentAct,
        // whiteStabilityMode and ding_sound default to false in both places, while
        // isDingWhiteHandlerShow and receiverMessage start selected when nothing is stored.
        setTitleText("\u7985\u5b9a\u8bbe\u7f6e");
        showBack();
        findViewById(2131231509).setOnLongClickListener(new HiddenEntryLongClickListener(this));
        DebugLogClickListener debugLogListener = DebugLogClickListener.INSTANCE;
        TitleBar titleBar = this.titleBar;
        // titleBar may be null, so the right-hand action is only added when one exists.
        if (titleBar != null) {
            titleBar.setRightAction("\u8c03\u8bd5\u65e5\u5fd7", debugLogListener);
        }
        ((TextView) findViewById(2131231406)).setOnLongClickListener(InfoLongClickListener.INSTANCE);
        findViewById(2131231112).setOnClickListener(this);
        TextView currentActView = (TextView) findViewById(2131231071);
        currentActView.setOnClickListener(this);
        currentActView.setSelected(AppUtils.getBoolean("currentAct", false));
        TextView stabilityModeView = (TextView) findViewById(2131231176);
        stabilityModeView.setOnClickListener(this);
        stabilityModeView.setSelected(AppUtils.getBoolean("whiteStabilityMode", false));
        TextView hideTaskView = (TextView) findViewById(2131231153);
        hideTaskView.setOnClickListener(this);
        hideTaskView.setSelected(AppUtils.getBoolean("iHideTask", false));
        TextView hldbView = (TextView) findViewById(2131231099);
        hldbView.setOnClickListener(this);
        hldbView.setSelected(AppUtils.getBoolean("hldb", false));
        TextView vibrateView = (TextView) findViewById(2131231165);
        vibrateView.setOnClickListener(this);
        vibrateView.setSelected(DingSettings.getInstance().isVibrate());
        TextView widgetNoBgView = (TextView) findViewById(2131231177);
        widgetNoBgView.setOnClickListener(this);
        widgetNoBgView.setSelected(DingSettings.getInstance().isWidgetNoBg());
        TextView strictModeView = (TextView) findViewById(2131231092);
        strictModeView.setOnClickListener(this);
        strictModeView.setSelected(DingSettings.getInstance().isForceAccessibility());
        TextView finishSoundView = (TextView) findViewById(2131231080);
        finishSoundView.setOnClickListener(this);
        finishSoundView.setSelected(DingSettings.getInstance().isDingFinishSound());
        TextView startSoundView = (TextView) findViewById(2131231081);
        startSoundView.setOnClickListener(this);
        startSoundView.setSelected(DingSettings.getInstance().isDingStartSound());
        TextView notifySafeView = (TextView) findViewById(2131231118);
        notifySafeView.setOnClickListener(this);
        notifySafeView.setSelected(DingSettings.getInstance().isNotifySafe());
        TextView iafbView = (TextView) findViewById(2131231044);
        iafbView.setOnClickListener(this);
        // Read with the plain key through SecurePreferences, while onClick writes through the
        // delegate with encodeKey("iafb").
        iafbView.setSelected(((SecurePreferences) App.getPreferences()).getBoolean("iafb", false));
        TextView backgroundGuardView = (TextView) findViewById(2131231056);
        // the background guard switch only applies to some ROMs
        if (RomManager.getInstance().rom instanceof GuardableRom) {
            backgroundGuardView.setOnClickListener(this);
            backgroundGuardView.setSelected(DingSettings.getInstance().isBackgroundGuard());
        } else {
            // 8 is View.GONE, so on other ROMs the row is removed from layout and never receives
            // this listener, which means its case in onClick cannot run.
            backgroundGuardView.setVisibility(8);
        }
        TextView whiteHandlerView = (TextView) findViewById(2131231173);
        whiteHandlerView.setOnClickListener(this);
        whiteHandlerView.setSelected(AppUtils.getBoolean("isDingWhiteHandlerShow", true));
        TextView wallpaperView = (TextView) findViewById(2131231169);
        wallpaperView.setOnClickListener(this);
        wallpaperView.setSelected(DingSettings.getInstance().isRequireWallpaperServer());
        TextView dingSoundView = (TextView) findViewById(2131231148);
        dingSoundView.setOnClickListener(this);
        dingSoundView.setSelected(AppUtils.getBoolean("ding_sound", false));
        TextView keepScreenOnView = (TextView) findViewById(2131231104);
        keepScreenOnView.setOnClickListener(this);
        keepScreenOnView.setSelected(DingSettings.getInstance().isKeepScreenOn());
        TextView receiverMessageView = (TextView) findViewById(2131231141);
        receiverMessageView.setOnClickListener(this);
        receiverMessageView.setSelected(AppUtils.getBoolean("receiverMessage", true));
        TextView canUseStatusView = (TextView) findViewById(2131231150);
        canUseStatusView.setOnClickListener(this);
        SharedPreferences preferences = App.getPreferences();
        // The encoded canUseStatus value falls back to the plain AppUtils canUseStatus key, and
        // the row shows the inverse. With neither stored, defaultCanUse is false, getBoolean
        // returns false, and !false makes the row selected.
        boolean defaultCanUse = AppUtils.getBoolean("canUseStatus", false);
        canUseStatusView.setSelected(!((SecurePreferences) preferences).getBoolean("canUseStatus", defaultCanUse));
        TextView permissionView = (TextView) findViewById(2131231127);
        permissionView.setOnClickListener(this);
        permissionView.setSelected(PermissionManager.getInstance().isGranted());
        TextView alarmWarnView = (TextView) findViewById(2131231048);
        alarmWarnView.setOnClickListener(this);
        alarmWarnView.setSelected(DingSettings.getInstance().isAlarmWarn());
        TextView discoverView = (TextView) findViewById(2131231084);
        discoverView.setOnClickListener(this);
        // Inverted like the onClick discover case: selected means open_planet is off.
        discoverView.setSelected(!DingSettings.getInstance().isOpenPlanet());
        TextView extraSettingView = (TextView) findViewById(2131231174);
        extraSettingView.setOnClickListener(this);
        extraSettingView.setSelected(DingSettings.getInstance().isExtraSetting());
        TextView darkThemeView = (TextView) findViewById(2131231073);
        darkThemeView.setOnClickListener(this);
        darkThemeView.setSelected(AppUtils.getBoolean("item_dark_theme", false));
        TextView hideByLockView = (TextView) findViewById(2131231100);
        hideByLockView.setOnClickListener(this);
        hideByLockView.setSelected(DingSettings.getInstance().isHideDingByLock());
        TextView clockHideView = (TextView) findViewById(2131231175);
        clockHideView.setOnClickListener(this);
        clockHideView.setSelected(AppUtils.getBoolean("clockHide", false));
        // The recents row is wired only on API 21 and later. On RecentsLockedRom ROMs it is then
        // hidden, but it keeps its click listener.
        if (Build.VERSION.SDK_INT >= 21) {
            TextView recentsView = (TextView) findViewById(2131231146);
            recentsView.setOnClickListener(this);
            recentsView.setSelected(DingSettings.getInstance().isShowInRecents());
            if (RomManager.getInstance().rom instanceof RecentsLockedRom) {
                recentsView.setVisibility(8);
            }
        }
    }
}
