/*
 * Settings screen for the uninstall-protection features: device-admin activation, a protection
 * toggle, hiding the launcher icon, and a daily time window in which these settings may be
 * changed. onClick sends each view id to its branch. Most branches first ask isInEditableWindow,
 * which compares the stored window bounds against AppUtils.getDayMillis(). The window is loaded
 * from preferences in initViews and saved again by the dialog from showTimeRangeDialog. onResume
 * and refreshAdminState copy the live device-admin state and DingSettings into the check boxes, so
 * the boxes show the real state rather than the last tap.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import common.core.data.store.DingSettings;
import common.core.ui.AlertDialogBuilder;
import common.core.ui.BaseActivity;
import common.meditation.app.admin.AdminManager;
import common.meditation.app.dialog.TimeRangeDialog;
import common.meditation.app.listener.HowToAddWidgetListener;
import common.meditation.app.listener.OpenPermissionListener;
import common.meditation.app.listener.OpenVipListener;
import common.meditation.app.listener.ProtectCheckedListener;
import common.meditation.app.listener.TimeRangeClickListener;
import common.meditation.app.listener.UninstallLoadListener;
import common.meditation.app.listener.VideoLinkClickListener;
import common.meditation.app.manager.VipManager;
import common.permission.SpecialPermissionUtils;
import common.user.UserSession;
import common.util.AppContext;
import common.util.AppUtils;

import com.galtedex.meditationmode.widget.IconWidgetDing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class UninstallSetDing extends BaseActivity implements View.OnClickListener {

    public CheckBox adminCheckBox;
    public CheckBox protectCheckBox;
    public TextView hideIconText;

    public static final int defaultCode = 0;
    /**
     * startTime and endTime are the window bounds, obtained by parsing "HH:mm" strings and kept in
     * preferences. When both are 0 there is no limit and every check passes.
     */
    public long startTime;
    public long endTime;
    /**
     * Used to parse the window bounds and to format them back for the dialog and the tip text.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public int getLayoutId() {
        return 2131427392;
    }

    @Override
    public void onClick(View view) {
        // The current hour is read once per click and used only by the admin branch.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        switch (view.getId()) {
            case 2131231165:
                // The window is enforced only when admin is already checked, so turning protection
                // on is always allowed.
                if (adminCheckBox.isChecked()) {
                    if (!isInEditableWindow()) {
                        return;
                    }
                }
                AdminManager adminManager = AdminManager.getInstance();
                // The branch follows the live device-policy state, not the check box.
                if (adminManager.devicePolicyManager.isAdminActive(adminManager.adminComponent)) {
                    showToastMessage(hour + "");
                    //已认证
                    if (hour == 8) {
                        //每天早上8点
                        AdminManager manager = AdminManager.getInstance();
                        // Admin is removed only when the current hour equals 8. The check box is
                        // refreshed 1000 ms later on the main handler, which gives the system time
                        // to report the change.
                        manager.devicePolicyManager.removeActiveAdmin(manager.adminComponent);
                        showLoading("关闭中...");
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                refreshAdminState();
                            }
                        };
                        AppUtils.mainHandler.postDelayed(runnable, 1000);
                    } else {
                        // At any other hour the user only gets an explanation dialog, and admin
                        // stays active.
                        AlertDialogBuilder.Builder closeDialog = new AlertDialogBuilder.Builder(this);
                        closeDialog.iconResId = 2131165425;
                        closeDialog.negativeText = "知道了";
                        closeDialog.negativeListener = null;
                        closeDialog.message = "当前无法关闭，请在<strong><font color='#F45075'>每天早上8点</font></strong>进行关闭！！！";
                        closeDialog.neutralListener = null;
                        closeDialog.title = "关闭防卸载";
                        closeDialog.build().show();
                    }
                } else {
                    //未认证
                    AlertDialogBuilder.Builder activateDialog = new AlertDialogBuilder.Builder(this);
                    activateDialog.iconResId = 2131165425;
                    activateDialog.positiveText = "立即激活";
                    // Activation is delegated to AdminManager; a failure there is printed and the
                    // dialog simply closes.
                    activateDialog.positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                AdminManager.getInstance().activateAdmin();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    activateDialog.negativeText = "取消";
                    activateDialog.negativeListener = null;
                    activateDialog.message = "一旦激活防卸载，APP将无法被卸载，如需关闭，请在<strong><font color='#F45075'>每天早上8点</font></strong>进行关闭，请再次确认是否激活！";
                    activateDialog.neutralListener = null;
                    activateDialog.title = "开启防卸载";
                    activateDialog.build().show();
                }
                break;
            case 2131231161:
                // Only turning protection on needs usage-access permission on SDK above 21;
                // turning it off skips this check.
                boolean canClose = true;
                if (!protectCheckBox.isChecked()) {
                    try {
                        if (Build.VERSION.SDK_INT > 21 && !SpecialPermissionUtils.getInstance().isUsageAccessGranted()) {
                            AlertDialogBuilder.Builder permissionDialog = new AlertDialogBuilder.Builder(this);
                            permissionDialog.iconResId = 2131165425;
                            permissionDialog.negativeText = "不用了";
                            permissionDialog.negativeListener = null;
                            permissionDialog.positiveText = "去开启";
                            permissionDialog.positiveListener = OpenPermissionListener.INSTANCE;
                            permissionDialog.message = "需要开启<big><strong><font color='#F45075'>应用使用情况</font></strong></big>权限才能开启防卸载功能，是否去开启权限？";
                            permissionDialog.neutralListener = null;
                            permissionDialog.title = "温馨提示";
                            permissionDialog.build().show();
                            // Once the permission dialog is shown, the toggle is abandoned. An
                            // exception from the permission check leaves canClose true, so the
                            // toggle goes ahead.
                            canClose = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!canClose) {
                        return;
                    }
                }

                // Both directions of the protection toggle must pass the time-window check.
                if (!isInEditableWindow()) {
                    return;
                }
                // Flipping the box here also fires ProtectCheckedListener, which was attached in
                // initViews.
                protectCheckBox.setChecked(!protectCheckBox.isChecked());
                break;
            case 2131231178:
                if (!isInEditableWindow()) {
                    return;
                }
                // The widget check runs only when hiding (the view is not yet selected); showing
                // the icon again needs no widget.
                if (!view.isSelected()) try {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.context);
                    // Hiding is refused while no IconWidgetDing widget is on the home screen,
                    // because the widget becomes the way back into the app.
                    if (appWidgetManager != null && appWidgetManager.getAppWidgetIds(
                            new ComponentName(AppContext.context, IconWidgetDing.class)).length == 0) {
                        AlertDialogBuilder.Builder widgetDialog = new AlertDialogBuilder.Builder(AppContext.context.getCurrentActivity());
                        widgetDialog.positiveText = "如何添加";
                        widgetDialog.positiveListener = new HowToAddWidgetListener(this);
                        widgetDialog.negativeText = "取消";
                        widgetDialog.negativeListener = null;
                        widgetDialog.setViewLayout(2131558441);
                        widgetDialog.iconResId = 2131165425;
                        widgetDialog.message = "请先添加<big><strong><font color='#F45075'>桌面小组件</font></strong></big>图标后，才可隐藏应用图标";
                        widgetDialog.neutralListener = null;
                        widgetDialog.build().show();
                        return;
                    }
                } catch (Exception e) {
                    // A failure while checking widgets only shows a toast and does not block
                    // hiding.
                    e.printStackTrace();
                    showToastMessage("出现错误！~");
                }

                // The stored flag and the view's selected state are each flipped separately. They
                // stay equal only because initViews sets the view from this same flag.
                boolean toValue = !AppUtils.getBoolean("item_hide_app_icon", false);
                AppUtils.saveBoolean("item_hide_app_icon", toValue);
                view.setSelected(!view.isSelected());
                ComponentName comp = new ComponentName(AppContext.context, MainActDing.class);
                // Selected means hidden: the MainActDing launcher component is disabled, and
                // DONT_KILL_APP keeps this process alive.
                if (view.isSelected()) {
                    VipManager.getInstance();
                    PackageManager pm = getPackageManager();
                    if (pm.getComponentEnabledSetting(comp) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        pm.setComponentEnabledSetting(
                                comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                } else {
                    VipManager.getInstance();
                    PackageManager pm = getPackageManager();
                    // setComponentEnabledSetting is called only when the state actually differs
                    // from the one wanted.
                    if (pm.getComponentEnabledSetting(comp) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        pm.setComponentEnabledSetting(
                                comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                break;
            case 2131231162:
                // Logged-out users are sent to login; of logged-in users, only those where
                // isForever() is true reach PledgeMoneyActDing.
                if (UserSession.getInstance().isLogin()) {
                    if (UserSession.getInstance().isForever()) {
                        startActivity(new Intent(UninstallSetDing.this, PledgeMoneyActDing.class));
                        return;
                    }

                    // Any other logged-in user gets a dialog offering membership through
                    // OpenVipListener.
                    try {
                        AlertDialogBuilder.Builder vipDialog = new AlertDialogBuilder.Builder(this);
                        vipDialog.iconResId = 2131165425;
                        vipDialog.positiveText = "开通会员";
                        vipDialog.positiveListener = new OpenVipListener(this);
                        vipDialog.negativeText = "取消";
                        vipDialog.negativeListener = null;
                        vipDialog.message = "该功能仅提供给<font color='#F45075'>永久会员</font>用户使用~请先开通会员。";
                        vipDialog.neutralListener = null;
                        vipDialog.title = "温馨提示";
                        vipDialog.build().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMessage("请先登录");
                    startActivity(new Intent(this, LoginDing.class));
                }
                break;
            case 2131231163:
                // The video tutorial is described as a JSONObject and passed to VideoDetailDing as
                // a string extra under "data".
                try {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("label", "防卸载-高级篇");
                    itemObject.put("descr", "");
                    itemObject.put("url", "http://media.example/page_fanxiezai.mp4");
                    itemObject.put("author", "video_gbfxz");
                    Intent intent = new Intent(AppContext.context, VideoDetailDing.class);
                    intent.putExtra("data", itemObject.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2131231059:
                // showTimeRangeDialog checks the window again, so a failed check here ends the
                // click without its dialog.
                if (!isInEditableWindow()) {
                    return;
                }
                showTimeRangeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true inside the window or when no window is set, and shows a toast naming the window
     * before returning false. When start > end the window wraps past midnight: with start 22:00
     * and end 06:00, a time of 23:00 or 05:00 passes and 12:00 fails. With both bounds 0, none of
     * the four tests matches and the final return allows the change.
     */
    public boolean isInEditableWindow() {
        long v = AppUtils.getDayMillis();
        if (startTime < endTime && v > startTime && v < endTime) {
            return true;
        }
        if (startTime > endTime && (v > startTime || v < endTime)) {
            return true;
        }
        // This branch is reached when start < end and the time lies outside the range; the time
        // shown is built with a fresh formatter.
        if (startTime < endTime && (startTime > v || v > endTime)) {
            SimpleDateFormat tmpFormat = new SimpleDateFormat("HH:mm");
            String startTimeStr = tmpFormat.format(startTime);
            String endTimeStr = tmpFormat.format(endTime);
            Toast.makeText(AppContext.context, "只能在" + startTimeStr + "-" + endTimeStr + "时间段可修改", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (startTime > endTime && startTime > v && v > endTime) {
            SimpleDateFormat tmpFormat = new SimpleDateFormat("HH:mm");
            String startTimeStr = tmpFormat.format(startTime);
            String endTimeStr = tmpFormat.format(endTime);
            Toast.makeText(AppContext.context, "只能在" + startTimeStr + "-" + endTimeStr + "时间段可修改", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Also reached when the time equals a bound exactly, so both endpoints count as editable.
        return true;
    }

    /**
     * The range dialog can only be opened inside the current window, so a new window can only be
     * set while the old one is open.
     */
    public void showTimeRangeDialog() {
        if (!isInEditableWindow()) {
            AlertDialogBuilder.Builder tipDialog = new AlertDialogBuilder.Builder(AppContext.context.getCurrentActivity());
            tipDialog.iconResId = 2131165425;
            tipDialog.positiveText = "知道了";
            tipDialog.positiveListener = null;
            tipDialog.message = "该时间段不可修改";
            tipDialog.neutralListener = null;
            tipDialog.title = "温馨提示";
            tipDialog.build().show();

            return;
        }

        TimeRangeDialog.OnConfirmListener listener = new TimeRangeDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String start, String end) {
                try {
                    // Both bounds are parsed into new values; if a parse fails, nothing is saved
                    // and the dialog still closes.
                    startTime = timeFormat.parse(start).getTime();
                    endTime = timeFormat.parse(end).getTime();
                    // The tip is replaced with the new range and TimeRangeClickListener, and its
                    // text is made smaller to fit.
                    showTip(" 在" + start + "-" + end + "可改 ", 2131165715, new TimeRangeClickListener(UninstallSetDing.this));
                    ((TextView) findViewById(2131231406)).setTextSize(11);

                    //保存有效时间段
                    DingSettings.getInstance();
                    // The keys match the ones read in initViews, so the window is kept across
                    // restarts.
                    AppContext.getPreferences().edit().putLong("uninstallEditStartTime", startTime).apply();
                    DingSettings.getInstance();
                    AppContext.getPreferences().edit().putLong("uninstallEditEndTime", endTime).apply();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        };

        TimeRangeDialog.TimeRangeDialogBuilder builder = new TimeRangeDialog.TimeRangeDialogBuilder(this);
        builder.title = "设置可修改时段";
        builder.startText = timeFormat.format(startTime);
        // When no window is stored, the end field starts from a fixed constant instead of 0, so
        // start and end do not both show the same time.
        builder.endText = timeFormat.format(startTime == 0 && endTime == 0 ? 86400000L : endTime);
        builder.confirmText = "确定";
        builder.confirmListener = listener;
        builder.cancelText = "取消";
        builder.cancelListener = null;
        builder.build().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Admin state is read again on every resume, because activation or removal happens outside
        // this screen.
        refreshAdminState();
        // Setting the box from DingSettings also triggers ProtectCheckedListener whenever the
        // value changes.
        protectCheckBox.setChecked(DingSettings.getInstance().isProtectEnabled());
    }

    @Override
    public void initViews() {
        setTitle("防卸载");
        updateTitleBar();
        // The time-window row is not registered here; its clicks arrive through the listener
        // passed to showTip.
        findViewById(2131231165).setOnClickListener(this);
        findViewById(2131231161).setOnClickListener(this);
        findViewById(2131231178).setOnClickListener(this);
        findViewById(2131231163).setOnClickListener(this);
        findViewById(2131231162).setOnClickListener(this);

        TextView dtu_attention = (TextView) findViewById(2131231614);
        dtu_attention.setText(Html.fromHtml("注：" +
                "<br/>1. 一旦开启该功能，禅定空间将无法被卸载。" +
                "<br/>2. 部分手机有兼容性问题，可以使用页面监督添加可卸载页面<font color='#55CA9B'>防卸载-高级篇视频教程</font>"
        ));
        dtu_attention.setOnClickListener(new VideoLinkClickListener(this));

        adminCheckBox = (CheckBox) findViewById(2131231274);
        protectCheckBox = (CheckBox) findViewById(2131231273);
        hideIconText = (TextView) findViewById(2131231805);

        // The listener is attached before onResume sets the box from DingSettings, so that first
        // sync reaches it too.
        protectCheckBox.setOnCheckedChangeListener(ProtectCheckedListener.INSTANCE);

        // Icon hiding is offered only on SDK 24 and above, and the row's selected state is
        // restored from the stored flag.
        if (Build.VERSION.SDK_INT >= 24) {
            hideIconText.setVisibility(View.VISIBLE);
            hideIconText.setOnClickListener(this);
            boolean hideIcon = AppUtils.getBoolean("item_hide_app_icon", false);
            findViewById(2131231178).setSelected(hideIcon);
            hideIconText.setSelected(hideIcon);
        } else {
            hideIconText.setVisibility(View.GONE);
        }

        DingSettings.getInstance();
        // Missing keys default to 0, which means no window is set.
        startTime = AppContext.getPreferences().getLong("uninstallEditStartTime", 0L);
        DingSettings.getInstance();
        endTime = AppContext.getPreferences().getLong("uninstallEditEndTime", 0L);
        // Example: a stored 22:00–06:00 window shows " 在22:00-06:00可改 "; with nothing stored the
        // tip reads " 限制修改 ".
        String tip = startTime == 0 && endTime == 0 ? " 限制修改 " : " 在" + timeFormat.format(startTime) + "-" + timeFormat.format(endTime) + "可改 ";
        if (startTime != 0 || endTime != 0) {
            ((TextView) findViewById(2131231406)).setTextSize(11);
        }
        // On first load the tip's click goes to UninstallLoadListener; after a save it uses
        // TimeRangeClickListener.
        showTip(tip, 2131165715, new UninstallLoadListener(this));
    }

    public void refreshAdminState() {
        if (adminCheckBox != null) {
            AdminManager adminManager = AdminManager.getInstance();
            // The box shows whether the device policy manager reports this app's admin component
            // as active.
            adminCheckBox.setChecked(adminManager.devicePolicyManager.isAdminActive(adminManager.adminComponent));
        }
        updateProtectState();
    }
}
