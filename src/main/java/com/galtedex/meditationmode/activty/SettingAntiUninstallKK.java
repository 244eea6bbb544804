package com.galtedex.meditationmode.activty;

import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppContext;
import app.core.PrefsStore;
import app.lib.util.AppUtils;
import app.ding.DingScheduler;
import app.ding.DingSettings;
import app.base.BaseActivity;
import app.listener.AntiUninstallLimitCallback;
import app.listener.AntiUninstallHelpClick;
import app.listener.AntiUninstallCheckListener;
import app.admin.DeviceAdminHelper;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.widget.IconWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Anti-uninstall settings: device admin, the anti-uninstall switch, hiding the launcher icon, and
 * the time window outside which turning these off is refused.
 */
public class SettingAntiUninstallKK extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    public CheckBox cb_admin;
    public CheckBox cb_uninstall;
    public TextView tv_hide_icon;
    public SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    public TextView et_start_edit;
    public TextView et_end_edit;
    public long start = 0;
    public long end = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_kk_setting_anti_uninstall;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("防卸载");
        findViewById(R.id.v_admin).setOnClickListener(this);
        findViewById(R.id.v_uninstall).setOnClickListener(this);
        findViewById(R.id.v_hide_icon).setOnClickListener(this);
        cb_admin = (CheckBox) findViewById(R.id.cb_admin);
        cb_uninstall = (CheckBox) findViewById(R.id.cb_uninstall);
        tv_hide_icon = (TextView) findViewById(R.id.tv_hide_icon);
        // One shared listener instance. It also fires when onResume calls setChecked and the value
        // differs, because CompoundButton notifies on programmatic changes.
        cb_uninstall.setOnCheckedChangeListener(AntiUninstallCheckListener.instance);
        // Icon hiding is offered only on API 24 and above.
        if (Build.VERSION.SDK_INT >= 24) {
            tv_hide_icon.setVisibility(View.VISIBLE);
            tv_hide_icon.setOnClickListener(this);
            boolean hideIcon = AppUtils.getBoolean("item_hide_app_icon", false);
            findViewById(R.id.v_hide_icon).setSelected(hideIcon);
            tv_hide_icon.setSelected(hideIcon);
        } else {
            tv_hide_icon.setVisibility(View.GONE);
        }

        View edit_date = findViewById(R.id.v_edit_date);
        et_start_edit = (TextView) edit_date.findViewById(R.id.et_start_edit);
        et_end_edit = (TextView) edit_date.findViewById(R.id.et_end_edit);
        edit_date.setOnClickListener(this);
        start = ((PrefsStore) AppContext.getPreferences()).getLong("uninstallEditStartTime", 0L);
        end = ((PrefsStore) AppContext.getPreferences()).getLong("uninstallEditEndTime", 0L);
        try {
            if (start == 0) {
                et_start_edit.setText("未设置");
            } else {
                et_start_edit.setText(df.format(start));
            }
            if (end == 0) {
                et_end_edit.setText("未设置");
            } else {
                et_start_edit.setText(df.format(start));
                et_end_edit.setText(df.format(end));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Admin state is re-read on every resume because activation happens on a system screen
        // outside this activity.
        syncAdminState();
        cb_uninstall.setChecked(DingSettings.getInstance().isUninstall());
    }

    /**
     * Also runs delayed after removing the admin; it closes any progress message that is showing.
     */
    public void syncAdminState() {
        if (cb_admin != null) {
            DeviceAdminHelper me = DeviceAdminHelper.getInstance();
            DevicePolicyManager dpm = me.devicePolicyManager;
            ComponentName adminName = me.adminComponent;
            cb_admin.setChecked(dpm.isAdminActive(adminName));
        }
        dismissProgress();
    }

    /**
     * The same window rules as the emergency-exit screen, with a plain Toast and no forced-exit
     * bypass.
     */
    public boolean isEditAllowed() {
        // editing is only allowed inside the configured window; start > end means it wraps past midnight
        long l = DingScheduler.getInstance().getEpochMillis();
        if (start < end) {
            if (l > start && l < end) {
                return true;
            }
        }
        if (start > end) {
            if (l > start || l < end) {
                return true;
            }
        }
        if (start < end) {
            if (start > l || l > end) {
                String timesA = df.format(start);
                String timesB = df.format(end);
                Toast.makeText(AppContext.context, "只能在" + timesA + "-" + timesB + "时间段可修改", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (start > end) {
            if (start > l && l > end) {
                String timesA = df.format(start);
                String timesB = df.format(end);
                Toast.makeText(AppContext.context, "只能在" + timesA + "-" + timesB + "时间段可修改", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        // Device-local hour from Calendar, read once per click, not the DingScheduler clock used
        // for the window.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        switch (v.getId()) {
            case R.id.v_edit_date:
                if (isEditAllowed()) {
                    AddLimitDialog.Builder builderTime = new AddLimitDialog.Builder(this);
                    builderTime.title = "设置可修改时段";
                    builderTime.startTime = df.format(start);
                    builderTime.endTime = df.format(end);
                    builderTime.positiveText = "确定";
                    builderTime.positiveListener = new AntiUninstallLimitCallback(this);
                    builderTime.negativeText = "取消";
                    builderTime.negativeListener = null;
                    builderTime.create().show();
                }
                break;
            case R.id.v_uninstall:
                // Turning the switch on is always allowed; turning it off needs the edit window.
                if (cb_uninstall.isChecked() && !isEditAllowed()) break;
                cb_uninstall.setChecked(!cb_uninstall.isChecked());
                break;
            case R.id.v_admin: {
                // Only an active admin is subject to the window; activating is always allowed.
                if (cb_admin.isChecked() && !isEditAllowed()) return;
                DeviceAdminHelper me = DeviceAdminHelper.getInstance();
                if (me.devicePolicyManager.isAdminActive(me.adminComponent)) {
                    // Shows the current hour as a toast.
                    showToastAsync("" + hour);
                    // device admin may only be switched off at 8 a.m.
                    if (hour == 8) {
                        DeviceAdminHelper helper = DeviceAdminHelper.getInstance();
                        // Removal is not synchronous, so the admin may still read as active at
                        // once. The checkbox is refreshed after 1000 ms instead.
                        helper.devicePolicyManager.removeActiveAdmin(helper.adminComponent);
                        showProgressMessage("关闭中...");
                        Runnable runnable = this::syncAdminState;
                        AppUtils.mainHandler.postDelayed(runnable, 1000L);
                        break;
                    }
                    CustomDialog.Builder builders = new CustomDialog.Builder(this);
                    builders.iconRes = 2131165395;
                    builders.negativeText = "知道了";
                    builders.negativeListener = null;
                    builders.message = "当前无法关闭，请在<strong><font color='#F45075'>每天早上8点</font></strong>进行关闭！！！";
                    builders.dismissListener = null;
                    builders.title = "关闭防卸载";
                    builders.create().show();
                    break;
                }
                // Admin not active: confirm first. Activation errors are only logged and leave the
                // checkbox as it was.
                CustomDialog.Builder builders = new CustomDialog.Builder(this);
                builders.iconRes = 2131165395;
                builders.positiveText = "立即激活";
                builders.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            DeviceAdminHelper.getInstance().activateDeviceAdmin();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                builders.negativeText = "取消";
                builders.negativeListener = null;
                builders.message = "一旦激活防卸载，APP将无法被卸载，如需关闭，请在<strong><font color='#F45075'>每天早上8点</font></strong>进行关闭，请再次确认是否激活！";
                builders.dismissListener = null;
                builders.title = "开启防卸载";
                builders.create().show();
                break;
            }
            case R.id.v_hide_icon: {
                if (!isEditAllowed()) return;
                // hiding the launcher icon requires the desktop widget as the remaining entry point
                if (!v.isSelected() && AppWidgetManager.getInstance(AppContext.context)
                        .getAppWidgetIds(new ComponentName(AppContext.context, IconWidget.class)).length == 0) {
                    // Built on the app's current activity rather than this one.
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.currentActivity);
                    builder.positiveText = "如何添加";
                    builder.positiveListener = new AntiUninstallHelpClick(this);
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.setContentImage(2131558441);
                    builder.iconRes = 2131165395;
                    builder.message = "请先添加<big><strong><font color='#F45075'>桌面小组件</font></strong></big>图标后，才可隐藏应用图标";
                    builder.dismissListener = null;
                    builder.create().show();
                    return;
                }
                AppUtils.putBoolean("item_hide_app_icon", !AppUtils.getBoolean("item_hide_app_icon", false));
                // Selected means hidden. Hiding disables the SplashKk component; DONT_KILL_APP
                // keeps the process running. The call is skipped when the component is already in
                // the target state.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    ComponentName comp = new ComponentName(AppContext.context, SplashKk.class);
                    PackageManager pm = getPackageManager();
                    if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == pm.getComponentEnabledSetting(comp)) {
                        break;
                    }
                    pm.setComponentEnabledSetting(comp,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    break;
                }
                ComponentName comp = new ComponentName(AppContext.context, SplashKk.class);
                PackageManager pm = getPackageManager();
                if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == pm.getComponentEnabledSetting(comp)) {
                    break;
                }
                pm.setComponentEnabledSetting(comp,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                break;
            }
            default:
                break;
        }
    }




}
