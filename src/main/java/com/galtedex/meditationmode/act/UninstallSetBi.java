/*
 * Screen for the anti-uninstall settings: it toggles a device-admin lock, a usage-stats based
 * switch and hiding of the launcher entry, and limits when those may be changed. onTitleBarReady
 * looks up the views, routes their clicks to onClick and loads the editable time window from
 * preferences, and onResume resyncs both checkboxes with the live admin state and DingSettings.
 * Switching a checked protection off, changing the icon and editing the window all first pass
 * isInEditableTime, which compares the stored startTime/endTime with the value from
 * AlarmScheduler. The window is edited in showTimeRangePicker, which writes it back under the same
 * two preference keys that onTitleBarReady reads.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.UsageTracker;
import app.listener2.UninstallCheckedChangeListener;
import app.listener2.UninstallClickListener;
import app.listener2.UninstallConfirmClick;
import app.listener2.UninstallHelpClickListener;
import app.listener2.UninstallRefreshClick;
import app.listener2.UninstallVideoClickListener;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.util.DeviceUtils;
import clipboard.DeviceAdminHelper;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.widget.IconWw;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UninstallSetBi extends BaseActivity implements View.OnClickListener {

    /**
     * Both window bounds equal to this value means no window has been saved, since the preference
     * reads default to 0L.
     */
    public static final int ZERO;
    public CheckBox deviceAdminCheckBox;
    public CheckBox usageStatsCheckBox;
    /**
     * Hold what timeFormat.parse returned for an HH:mm string, kept in sync with the
     * uninstallEditStartTime and uninstallEditEndTime preferences.
     */
    public long startTime;
    public long endTime;
    public TextView hideIconView;
    /**
     * Used both to parse the picker's strings into startTime/endTime and to format them back, so a
     * stored bound shows as the same HH:mm text it was entered as.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    static {
        ZERO = 0;
    }

    /**
     * Called from onResume and one second after the admin is removed in onClick; the progress
     * dialog is dismissed even when the checkbox has not been looked up yet.
     */
    public void refreshAdminStatus() {
        if (deviceAdminCheckBox != null) {
            DeviceAdminHelper helper = DeviceAdminHelper.getInstance();
            deviceAdminCheckBox.setChecked(helper.devicePolicyManager
                    .isAdminActive(helper.adminComponent));
        }
        dismissProgressDialog();
    }

    /**
     * Returns whether changes are allowed now, toasting the allowed window when not. Example: for
     * 22:00-06:00 startTime > endTime, so at 23:00 the second check returns true and at 12:00 the
     * fourth returns false. With no window saved both bounds are 0, no check matches and the
     * result is true.
     */
    public boolean isInEditableTime() {
        // Compared directly with startTime and endTime, so this value must be on the same scale as
        // the ones timeFormat.parse produced.
        long currentMillis = AlarmScheduler.getInstance().getDayStartMillis();
        // 时间段正常：startTime < 当前时间 < endTime
        if (startTime < endTime && currentMillis > startTime && currentMillis < endTime) {
            return true;
        }
        // 第二种情况：时间段扭转（22:00-06:00），数值为 startTime< 时间 < 24:00 或 0< 时间 <endTime
        if (startTime > endTime && (currentMillis > startTime || currentMillis < endTime)) {
            return true;
        }
        // 时间段正常，但当前时间不在时间段内
        if (startTime < endTime && (startTime > currentMillis || currentMillis > endTime)) {
            String startTimeStr = new SimpleDateFormat("HH:mm").format(startTime);
            String endTimeStr = new SimpleDateFormat("HH:mm").format(endTime);
            Toast.makeText(AppContext.context, "只能在" + startTimeStr + "-" + endTimeStr + "时间段可修改", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 时间段扭转，但当前时间不在时间段内
        if (startTime > endTime && (startTime > currentMillis && currentMillis > endTime)) {
            String startTimeStr = new SimpleDateFormat("HH:mm").format(startTime);
            String endTimeStr = new SimpleDateFormat("HH:mm").format(endTime);
            Toast.makeText(AppContext.context, "只能在" + startTimeStr + "-" + endTimeStr + "时间段可修改", Toast.LENGTH_SHORT).show();
            return false;
        }
        // startTime == endTime 或当前时间正好在边界上时，不限制
        return true;
    }

    /**
     * A saved window can only be changed from inside that window; the refusal dialog comes after
     * isInEditableTime has already shown its toast.
     */
    public void showTimeRangePicker() {
        if (!isInEditableTime()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.icon_alert;
            builder.positiveText = "知道了";
            builder.positiveListener = null;
            builder.message = "该时间段不可修改";
            builder.messageClickListener = null;
            builder.title = "温馨提示";
            builder.create().show();
            return;
        }
        long fitstart = startTime;
        long lastend = endTime;
        // With no window saved the picker opens on 0 to 86,400,000 ms (24*60*60*1000, one full
        // day), i.e. the whole day.
        if (startTime == ZERO && endTime == ZERO) {
            fitstart = ZERO;
            lastend = 24 * 60 * 60 * 1000;
        }
        AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
        String title = "设置可修改时段";
        builder.title = title;
        builder.startText = timeFormat.format(fitstart);
        builder.endText = timeFormat.format(lastend);
        builder.positiveText = "确定";
        builder.positiveListener = new AddLimitDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String start, String end) {
                try {
                    // If either string fails to parse, the catch skips the title update and both
                    // preference writes, and the dialog is still dismissed below.
                    startTime = timeFormat.parse(start).getTime();
                    endTime = timeFormat.parse(end).getTime();
                    int picBack = R.drawable.top_right_button_gray;
                    // 设置标题栏右边按钮显示的文字
                    String isSet = " 在" + start + "-" + end + "可改 ";
                    // The title button now shows the confirmed window and its click handler
                    // becomes UninstallRefreshClick.
                    setTitleBarButtonBackground(isSet, picBack, new UninstallRefreshClick(UninstallSetBi.this));
                    ((TextView) findViewById(R.id.img_title_rigth)).setTextSize(11);
                    // Written under the keys onTitleBarReady reads, so the window survives
                    // reopening the screen.
                    SharedPreferences.Editor startEditor = AppContext.getPreferences().edit();
                    startEditor.putLong("uninstallEditStartTime", startTime);
                    startEditor.apply();
                    SharedPreferences.Editor endEditor = AppContext.getPreferences().edit();
                    endEditor.putLong("uninstallEditEndTime", endTime);
                    endEditor.apply();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        };
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.create().show();

    }

    /**
     * Each switch is guarded differently: turning a checked protection off needs the editable
     * window while turning it on does not, and the icon row and window button need it every time.
     */
    @Override
    public void onClick(final View v) {
        // Only the device-admin branch uses this hour: removal is allowed only when it is 8, that
        // is 08:00 to 08:59 local time.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int viewid = v.getId();
        switch (viewid) {
            case R.id.btn_set_time_start_end:
                if (isInEditableTime()) {
                    showTimeRangePicker();
                }
                break;
            case R.id.cb_transparent_status_bar:
                if (usageStatsCheckBox.isChecked()) {
                    if (!isInEditableTime()) {
                        return;
                    }
                }
                //先判断是否有权限，有则切换开关，否则引导开启
                boolean hasStatsPermiss = false;
                try {
                    // Only API levels above LOLLIPOP query the permission; when it is missing the
                    // dialog offers to open the setting and the checkbox stays as it was.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                        hasStatsPermiss = UsageTracker.getInstance().hasUsageStatsPermission();
                        //没有权限时，弹dialog引导他去打开
                        if (!hasStatsPermiss) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(this);
                            builder.iconRes = R.drawable.icon_alert;
                            builder.negativeText = "不用了";
                            builder.negativeListener = null;
                            builder.positiveText = "去开启";
                            builder.positiveListener = UninstallConfirmClick.INSTANCE;
                            builder.message = "需要开启<big><strong><font color='#F45075'>应用使用情况</font></strong></big>权限才能开启防卸载功能，是否去开启权限？";
                            builder.messageClickListener = null;
                            builder.title = "温馨提示";
                            builder.create().show();
                        }
                    } else {
                        // L以前的版本，认为有权限
                        hasStatsPermiss = true;
                    }
                } catch (Exception e) {
                    // An exception while checking counts as permission granted, so the toggle
                    // below still happens.
                    e.printStackTrace();
                    //发生异常时按有权限处理
                    hasStatsPermiss = true;
                }
                if (hasStatsPermiss) {
                    // 有权限时切换开关状态
                    usageStatsCheckBox.setChecked(!usageStatsCheckBox.isChecked());
                }
                break;
            case R.id.cb_transparent_set_status_bar:
                if (deviceAdminCheckBox.isChecked()) {
                    if (!isInEditableTime()) {
                        return;
                    }
                }
                DeviceAdminHelper helper = DeviceAdminHelper.getInstance();
                // An active admin can be removed only in hour 8; an inactive one goes through a
                // confirmation dialog that calls activateDeviceAdmin.
                if (helper.devicePolicyManager.isAdminActive(helper.adminComponent)) {
                    showToast(currentHour + "");
                    if (currentHour == 8) {
                        // 移除管理员
                        DeviceAdminHelper sHelper = DeviceAdminHelper.getInstance();
                        sHelper.devicePolicyManager.removeActiveAdmin(sHelper.adminComponent);
                        // The checkbox is not re-read right after removal; refreshAdminStatus,
                        // posted one second later on the main handler, re-reads it and closes this
                        // progress dialog.
                        showProgressDialog("关闭中...");
                        // 1秒后刷新状态
                        Runnable refreshAdminStatusRunnable = () -> refreshAdminStatus();
                        DeviceUtils.mainHandler.postDelayed(refreshAdminStatusRunnable, 1000L);
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.iconRes = R.drawable.icon_alert;
                        builder.negativeText = "知道了";
                        builder.negativeListener = null;
                        builder.message = "当前无法关闭，请在<strong><font color='#F45075'>每天早上8点</font></strong>进行关闭！！！";
                        builder.messageClickListener = null;
                        builder.title = "关闭防卸载";
                        builder.create().show();
                    }
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.iconRes = R.drawable.icon_alert;
                    builder.positiveText = "立即激活";
                    builder.positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DeviceAdminHelper.getInstance().activateDeviceAdmin();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.message = "一旦激活防卸载，APP将无法被卸载，如需关闭，请在<strong><font color='#F45075'>每天早上8点</font></strong>进行关闭，请再次确认是否激活！";
                    builder.messageClickListener = null;
                    builder.title = "开启防卸载";
                    builder.create().show();
                }
                break;
            case R.id.tv_hide_icon:
                //修改新的状态
                if (!isInEditableTime()) {
                    return;
                }
                // Hiding (view not yet selected) also requires at least one IconWw widget on the
                // home screen; without one a help dialog is shown and nothing is changed.
                boolean isHideIcon = DeviceUtils.getConfigBoolean("item_hide_app_icon", false);
                if (!v.isSelected()
                        && AppWidgetManager.getInstance(AppContext.context).getAppWidgetIds(
                        new ComponentName(AppContext.context, IconWw.class)
                ).length == 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.positiveText = "如何添加";
                    builder.positiveListener = new UninstallHelpClickListener(this);
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.setTitle(R.string.perm_dialog_title);
                    builder.iconRes = R.drawable.icon_alert;
                    builder.message = "请先添加<big><strong><font color='#F45075'>桌面小组件</font></strong></big>图标后，才可隐藏应用图标";
                    builder.messageClickListener = null;
                    builder.create().show();
                    return;
                }
                // The stored flag and the view's selection flip together; they start in step
                // because onTitleBarReady sets the selection from the same flag.
                DeviceUtils.putConfigBoolean("item_hide_app_icon", !isHideIcon);
                v.setSelected(!v.isSelected());
                // Disabling APPMainBi's component removes the launcher entry and enabling it
                // restores it; DONT_KILL_APP keeps the process running, and the state checks skip
                // calls when the state already matches.
                ComponentName componentName = new ComponentName(AppContext.context, APPMainBi.class);
                PackageManager packageManager;
                if (v.isSelected()) {
                    // 隐藏桌面图标
                    packageManager = getPackageManager();
                    if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        packageManager.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                } else {
                    // 显示桌面图标
                    packageManager = getPackageManager();
                    if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        packageManager.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Relies on the views looked up in onTitleBarReady; setChecked fires the usage-stats change
     * listener only when the stored value differs from the current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAdminStatus();
        usageStatsCheckBox.setChecked(DingSettings.getInstance().isUninstall());
    }

    /**
     * Wires the screen: click handlers, the notice text, checkbox and icon views, then the saved
     * window and the title-bar button that shows it.
     */
    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("防卸载");
        resetTitleBar();
        /************** 点击事件 *************/
        findViewById(R.id.cb_transparent_set_status_bar).setOnClickListener(this);
        findViewById(R.id.cb_transparent_status_bar).setOnClickListener(this);
        findViewById(R.id.tv_hide_icon).setOnClickListener(this);
        TextView notBgTextView = (TextView) findViewById(R.id.tv_notice_uninstall);
        notBgTextView.setText(Html.fromHtml(
                "注：<br/>1. 一旦开启该功能，禅定空间将无法被卸载。<br/>2. 部分手机有兼容性问题，可以使用页面监督添加可卸载页面<font color='#55CA9B'>防卸载-高级篇视频教程</font>"
        ));
        notBgTextView.setOnClickListener(new UninstallVideoClickListener(this));
        // 取出
        deviceAdminCheckBox = (CheckBox) findViewById(R.id.device_admin_check_box);
        usageStatsCheckBox = (CheckBox) findViewById(R.id.usage_stats_check_box);
        hideIconView = (TextView) findViewById(R.id.hide_icon_view);
        usageStatsCheckBox.setOnCheckedChangeListener(UninstallCheckedChangeListener.instance);
        // The icon-hiding row is shown only on Android N and later; below that it stays hidden and
        // gets no click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hideIconView.setVisibility(View.VISIBLE);
            hideIconView.setOnClickListener(this);
            boolean isHideIcon = DeviceUtils.getConfigBoolean("item_hide_app_icon", false);
            findViewById(R.id.tv_hide_icon).setSelected(isHideIcon);
            hideIconView.setSelected(isHideIcon);
        } else {
            hideIconView.setVisibility(View.GONE);
        }
        // Both values 0 give the plain label; otherwise the button shows the saved HH:mm range in
        // a smaller font.
        startTime = AppContext.getPreferences().getLong("uninstallEditStartTime", 0L);
        endTime = AppContext.getPreferences().getLong("uninstallEditEndTime", 0L);
        String isSet = " 限制修改 ";
        if (startTime == ZERO && endTime == ZERO) {
            isSet = " 限制修改 ";

        } else {
            isSet = " 在" + timeFormat.format(startTime) + "-" + timeFormat.format(endTime) + "可改 ";
            ((TextView) findViewById(R.id.img_title_rigth)).setTextSize(11);
        }
        int picBack = R.drawable.top_right_button_gray;
        // The handler starts as UninstallClickListener and is replaced by UninstallRefreshClick
        // once a window is confirmed.
        setTitleBarButtonBackground(isSet, picBack, new UninstallClickListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_uninstall_set;
    }
}
