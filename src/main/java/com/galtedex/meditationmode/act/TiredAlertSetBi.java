/*
 * Runs the fatigue-reminder settings screen. onTitleBarReady binds the switches and rows, and
 * refreshSwitchStates keeps their selected state and visibility in step with DingSettings, while
 * each change is written back through DeviceUtils config calls. Turning the main alert on does not
 * write the flag here: it runs the WallpaperGuardController's pending action, and both activity
 * results and permission results are forwarded to that controller. The two duration rows open a
 * wheel picker only for VIP users and show a VIP prompt otherwise. The lead-time label opens its
 * own wheel dialog and reschedules the tire lock through AlarmScheduler after each change.
 */
package com.galtedex.meditationmode.act;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.listener2.GroupVipLimitDialogListener;
import app.listener2.TiredAlertCancelListener;
import app.listener2.TiredAlertEditClickListener;
import app.listener2.TiredAlertEnableRunnable;
import app.listener2.TiredAlertTimeClickListener;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.session.UserSession;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.WheelView;

import java.util.ArrayList;

public class TiredAlertSetBi extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned 0 in the static initializer at the end of the class.
     */
    public static final int ZERO_VALUE;
    public View continuousUsageRow;
    public TextView forcedDurationText;
    public View forcedDurationRow;
    public View dingAlertSwitch;
    public View warnAutoDingSwitch;
    public TextView usageText;
    public TextView remindText;
    public View themeItem;
    /**
     * Set in onTitleBarReady with a TiredAlertEnableRunnable as its pending action; the switch
     * handler and both result callbacks use it only when it is non-null.
     */
    public WallpaperGuardController resultHelper;

    /**
     * Fills the picker from MeditationHelper's tired time list and preselects the current value in
     * minutes. The forced duration is used as stored, while the alert time is stored in
     * milliseconds and divided by 60000, so 1800000 ms preselects 30. TiredAlertTimeClickListener
     * handles the confirmed choice and receives the mode flag so it knows which duration to set.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void showDurationPicker(boolean isForcedMode) {
        ArrayList<String> timeList = new ArrayList<String>();
        long defaultValue = isForcedMode ? 
                DingSettings.getInstance().getWarnAutoDingTime() : 
                DingSettings.getInstance().getDingAlertTime() / 60000L;
        timeList.addAll(MeditationHelper.getInstance().getTiredTimeList());
        MeditationHelper.getInstance().showWheelPickerWithMore(
                isForcedMode ? "设置强制禅定时长" : "设置主动提醒时长", 
                timeList, defaultValue, 
                TiredAlertEditClickListener.INSTANCE, 
                new TiredAlertTimeClickListener(this, isForcedMode));
    }

    /**
     * Derives every dependent row from two stored flags. With the alert off, the sound toggle,
     * auto-meditation switch, usage row, theme, forced duration and lead-time label are all
     * hidden. With it on, the usage row and auto switch show, and the theme, forced duration and
     * lead-time rows follow the auto-meditation flag. Call it after any change to either flag.
     */
    public void refreshSwitchStates() {
        boolean isDingAlert = DingSettings.getInstance().isDingAlert();
        dingAlertSwitch.setSelected(isDingAlert);
        findViewById(R.id.sound).setVisibility(isDingAlert ? View.VISIBLE : View.GONE);
        if (isDingAlert) {
            continuousUsageRow.setVisibility(View.VISIBLE);
            warnAutoDingSwitch.setVisibility(View.VISIBLE);
            boolean isWarnAutoDing = DingSettings.getInstance().isWarnAutoDing();
            warnAutoDingSwitch.setSelected(isWarnAutoDing);
            if (isWarnAutoDing) {
                themeItem.setVisibility(View.VISIBLE);
                forcedDurationRow.setVisibility(View.VISIBLE);
                remindText.setVisibility(View.VISIBLE);
            } else {
                themeItem.setVisibility(View.GONE);
                forcedDurationRow.setVisibility(View.GONE);
                remindText.setVisibility(View.GONE);
            }
        } else {
            warnAutoDingSwitch.setVisibility(View.GONE);
            continuousUsageRow.setVisibility(View.GONE);
            themeItem.setVisibility(View.GONE);
            remindText.setVisibility(View.GONE);
            forcedDurationRow.setVisibility(View.GONE);
        }
    }


    /**
     * Every field is assigned before the final updateUsageText and refreshSwitchStates calls,
     * since both dereference views bound here.
     */
    @Override
    public void onTitleBarReady() {
        MobclickAgent.onEvent(AppContext.context, "tired_alert_set");
        setTitleBarTitle("疲劳提醒");
        this.resultHelper = new WallpaperGuardController();
        this.resultHelper.pendingAction = new TiredAlertEnableRunnable(this);
        // The check description is made visible only for VIP users; otherwise it keeps its layout
        // visibility.
        if(UserSession.getInstance().checkVip())
            findViewById(R.id.checkdesc).setVisibility(View.VISIBLE);
        this.remindText = (TextView) findViewById(R.id.remind);
        // With no lead time stored yet the label shows the 5 minute default
        String remindTimeText = String.format("自动禅定前%d分钟提醒",
                DingSettings.getInstance().getTiredLockTip() / 60000L == 0L ? 5 :
                        (int) (DingSettings.getInstance().getTiredLockTip() / 60000L));
        this.remindText.setText(remindTimeText);
        this.usageText = (TextView) findViewById(R.id.time_tip);
        this.forcedDurationText = (TextView) findViewById(R.id.warnTime);
        // The forced duration is shown as stored, so it is treated as whole minutes, unlike the
        // millisecond alert time.
        this.forcedDurationText.setText(DingSettings.getInstance().getWarnAutoDingTime() + "分钟");
        this.continuousUsageRow = findViewById(R.id.durationLayout);
        this.continuousUsageRow.setOnClickListener(this);
        this.dingAlertSwitch = findViewById(R.id.ding_switch);
        this.dingAlertSwitch.setOnClickListener(this);
        findViewById(R.id.sound).setOnClickListener(this);
        // The sound toggle is backed by the tiredSound config flag rather than DingSettings, and
        // defaults to off.
        findViewById(R.id.sound).setSelected(DeviceUtils.getConfigBoolean("tiredSound", false));
        warnAutoDingSwitch = findViewById(R.id.warn_ding_switch);
        warnAutoDingSwitch.setOnClickListener(this);
        forcedDurationRow = findViewById(R.id.warnLayout);
        forcedDurationRow.setOnClickListener(this);
        themeItem = findViewById(R.id.themeItem);
        themeItem.setOnClickListener(this);
        remindText.setOnClickListener(this);
        // The label is selected whenever a nonzero lead time is stored; onClick uses this state to
        // decide between clearing and editing.
        remindText.setSelected(DingSettings.getInstance().getTiredLockTip() != 0);
        updateUsageText();
        refreshSwitchStates();
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_tired_alert_set;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the theme picker started from the theme item
        if (requestCode == 2002) {
            // A picker closed without data leaves the stored theme unchanged and is not forwarded
            // to the controller either.
            if (data == null) {
                return;
            }
            String name = data.getStringExtra("data");
            SharedPreferences sharedPreferences = AppContext.getPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("tired_theme", name);
            editor.apply();
            ShareHelper.showPopupDefault(this);
            return;
        }
        // Every other request code goes to the controller.
        WallpaperGuardController wallpaperGuardController = this.resultHelper;
        if (wallpaperGuardController != null) {
            wallpaperGuardController.onPermissionResult(requestCode);
        }
    }

    /**
     * Each branch persists its own setting and updates the views it owns; the two switch branches
     * finish with refreshSwitchStates so the dependent rows follow the new flag.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ding_switch:
                if (DingSettings.getInstance().isDingAlert()) {
                    // Turning the alert off writes the flag directly. Turning it on is left to the
                    // controller's pending action, and this branch changes no view itself.
                    DeviceUtils.putConfigBoolean("dingAlert", false);
                    dingAlertSwitch.setSelected(false);
                    refreshSwitchStates();
                } else {
                    if (this.resultHelper != null)
                        this.resultHelper.runPendingAction();
                }
                break;
            case R.id.sound:
                // The view is toggled first and its new state is persisted; the ding plays only
                // when sound is switched on.
                v.setSelected(!v.isSelected());
                DeviceUtils.putConfigBoolean("tiredSound", v.isSelected());
                if (v.isSelected())
                    QuickActions.playDingSound();
                break;
            case R.id.themeItem:
                Intent bi = new Intent(TiredAlertSetBi.this, ThemeSetBi.class);
                bi.putExtra("data", AppContext.getPreferences().getString("tired_theme", null));
                startActivityForResult(bi, 2002);
                break;
            case R.id.remind:
                boolean isSelected = remindText.isSelected();
                // Tapping a selected label clears the lead time without opening the dialog: it
                // stores 0, cancels pending tire work and schedules the lock again from the alert
                // time.
                if (isSelected) {
                    remindText.setSelected(!remindText.isSelected());
                    DeviceUtils.putConfigLong("tiredLockTip", 0L);
                    AlarmScheduler.getInstance().cancelTireWork();
                    AlarmScheduler.getInstance().scheduleTireLock(DingSettings.getInstance().getDingAlertTime());
                    return;
                }

                // Otherwise the label is marked selected before the dialog opens.
                remindText.setSelected(!remindText.isSelected());


                // The stored lead time in whole minutes, 0 when none is set; for example, 180000
                // ms gives 3, which the index step below turns into index 2, the "03" entry.
                int defaultIndex = (int) (DingSettings.getInstance().getTiredLockTip() / 60000L);

                // The options are one to five minutes as two-digit strings; on confirm,
                // Integer.parseInt turns "03" back into 3.
                ArrayList<String> options = new ArrayList<String>();
                options.add("01");
                options.add("02");
                options.add("03");
                options.add("04");
                options.add("05");

                View wheelView = View.inflate(AppContext.context, R.layout.view_wheel_layout, null);
                // The more button of the shared wheel layout is hidden for this picker.
                wheelView.findViewById(R.id.moreBtn).setVisibility(View.GONE);

                final WheelView wheelPicker = (WheelView) wheelView.findViewById(R.id.wheel);
                // A stored lead of 1 to 4 minutes starts at the matching zero-based index. A value
                // of 0, or anything above 4, starts at index 4.
                int initialIndex = defaultIndex > 0 && defaultIndex <= 4 ? defaultIndex - 1 : 4;
                wheelPicker.setSelection(initialIndex);
                wheelPicker.setOffset(1);
                wheelPicker.setItems(options);

                CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedItem = wheelPicker.getSelectedItem();
                        // Stores the choice in milliseconds, so "04" becomes 240000. It then
                        // cancels pending tire work and schedules the lock again from the alert
                        // time so the new lead applies, and rebuilds the label from the stored
                        // value.
                        DeviceUtils.putConfigLong("tiredLockTip", 60000 * Integer.parseInt(selectedItem));
                        AlarmScheduler.getInstance().cancelTireWork();
                        AlarmScheduler.getInstance().scheduleTireLock(DingSettings.getInstance().getDingAlertTime());
                        remindText.setText(String.format("自动禅定前%d分钟提醒", (int) (DingSettings.getInstance()
                                .getTiredLockTip() / 60000L)));
                    }
                };
                dialogBuilder.positiveText = "确定";
                dialogBuilder.positiveListener = onClickListener;
                dialogBuilder.customView = wheelView;
                dialogBuilder.negativeText = "取消";
                dialogBuilder.negativeListener = null;
                dialogBuilder.title = "提前提醒时间";
                dialogBuilder.create().show();

                break;
            case R.id.durationLayout:
                // Both duration rows are VIP-only; the argument selects which duration the picker
                // edits and which feature name the prompt shows.
                if (UserSession.getInstance().checkVip())
                    showDurationPicker(false);
                else
                    showVipDialog("连续使用时长");
                break;
            case R.id.warnLayout:
                if (UserSession.getInstance().checkVip())
                    showDurationPicker(true);
                else
                    showVipDialog("疲劳禅定时长");
                break;
            case R.id.warn_ding_switch:
                // Flips the auto-meditation flag from its stored value, not from the view's
                // selected state.
                boolean isWarnAutoDing = DingSettings.getInstance().isWarnAutoDing();
                warnAutoDingSwitch.setSelected(!isWarnAutoDing);
                DeviceUtils.putConfigBoolean("warn_auto_ding", !isWarnAutoDing);
                refreshSwitchStates();
                break;
        }
    }


    /**
     * Permission results reach the controller the same way activity results do.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.resultHelper != null)
            this.resultHelper.onPermissionResult(requestCode);
    }

    /**
     * Formats the millisecond alert time as hours and minutes; for example, 5400000 ms is 90
     * minutes, which gives 1 hour and 30 minutes. Zero parts are omitted, so a non-positive or
     * sub-minute value leaves only the prefix.
     */
    public void updateUsageText() {
        long l = DingSettings.getInstance().getDingAlertTime();

        int[] time = null;
        if (l > 0L) {
            long totalMinutes = l / 1000L / 60L;
            long hours = totalMinutes / 60L;
            long minutes = totalMinutes % 60L;
            time = new int[]{(int) hours, (int) minutes};

        } else {
            time = new int[]{0, 0};
        }

        String durationText = "连续使用";
        int hours = time[0];
        int minutes = time[1];
        if (hours > 0) {
            durationText += hours + "小时 ";
        }
        if (minutes > 0) {
            durationText +=  minutes  + "分钟 ";
        }

        usageText.setText(durationText);
    }
    /**
     * Shows the VIP prompt with the given feature name inserted into an HTML message; its confirm
     * and cancel buttons use shared listener instances.
     */
    public final void showVipDialog(String text) {
        CustomDialog.Builder mDialog = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        mDialog.iconRes = R.drawable.ic_message_reminder1;
        mDialog.positiveText = "去开通";
        mDialog.positiveListener = GroupVipLimitDialogListener.instance;
        mDialog.negativeText = "取消";
        mDialog.negativeListener = TiredAlertCancelListener.INSTANCE;
        mDialog.setMessage("自定义" + text + "为<strong>" +
                "<font color='#F45075'>VIP专享功能</font></strong>，开通后，即可根据自身需求个性化定制，更科学的管理手机使用时间。");
        mDialog.title = "友情提醒";
        mDialog.create().show();
    }

    static {
        ZERO_VALUE = 0;
    }
}
