/*
 * Home fragment for starting a ding and reaching the alarm, monitor, tomato and video screens. A
 * tap on the description text starts a ding through a WallpaperGuardController whose pending
 * action is a DingConfirmDialogTask. Permission and activity results go back to that controller
 * only while the dingRequest flag, set by that tap, is true. Setup also checks whether a ding is
 * still marked running, and either calls handleDingTick or shows an abnormal-exit warning.
 * onResume refreshes the displayed default duration.
 */
package app.ding.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AlarmDingListBi;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.act.TomatoListBi;
import com.galtedex.meditationmode.act.VideoListBi;

import java.util.Calendar;

import app.ding.alarm.DingSettings;
import app.guard.DingOverlay;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.WallpaperGuardController;
import app.permission.PermissionHelper;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.session.UserSession;
import app.util.DeviceUtils;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    public LottieAnimationView animView;
    /**
     * Created in initViews; the null checks in onClick and the result callbacks cover calls that
     * arrive before that.
     */
    public WallpaperGuardController permissionHelper;
    public TextView timeText;

    /**
     * Static so any TextView can be passed. It opens a wheel picker preselected at the current
     * default duration in whole minutes, with a DurationOptionClickListener bound to the given
     * text view.
     */
    public static void showDingTimeDialog(TextView timeText) {
        MobclickAgent.onEvent(AppContext.context, "index_ding_click_edittime");
        // Default duration is in milliseconds and the division truncates, e.g. 1,530,000 ms gives
        // 25.
        long durationMinutes = DingSettings.getInstance().getDefaultDuration() / 60000L;
        MeditationHelper.getInstance().showWheelPickerWithMore("设置禅定时长", MeditationHelper.getInstance().getManualTimeList(), durationMinutes, EditTimeClickListener.INSTANCE, new DurationOptionClickListener(timeText));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The pending action must be set before the desc_text tap calls runPendingAction.
        this.permissionHelper = new WallpaperGuardController();
        this.permissionHelper.pendingAction = new DingConfirmDialogTask(this);
        View videoTag = this.findViewById(R.id.down_btn);
        // firstMain defaults to true, so on first launch the panel animates in over 2 s and the
        // video shortcut is clickable; after that shortcut is tapped, the flag is false and later
        // setups hide it.
        if (DeviceUtils.getConfigBoolean("firstMain", true)) {
            Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.translate_down);
            animation.setDuration(2000);
            this.findViewById(R.id.v_index_fragment).startAnimation(animation);
            videoTag.setOnClickListener(this);
        } else {
            videoTag.setVisibility(View.GONE);
        }
        View reinThreadBtn = this.findViewById(R.id.btn_permission_reinforce);
        this.findViewById(R.id.desc_text).setOnClickListener(this);
        reinThreadBtn.setOnClickListener(this);
        this.findViewById(R.id.desc_2).setOnClickListener(this);
        this.findViewById(R.id.desc_3).setOnClickListener(this);
        this.findViewById(R.id.desc_tomato).setOnClickListener(this);
        this.timeText = (TextView) this.findViewById(R.id.time_text);
        this.timeText.setOnClickListener(this);
        this.animView = (LottieAnimationView) this.findViewById(R.id.ding_anim);
        this.animView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    // Admin only: builds two time-based codes, shows them and copies the new one to the clipboard
                    if (UserSession.getInstance().isAdmin()) {
                        Calendar cal = Calendar.getInstance();
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        // hourx2 holds the day of month, not an hour; Calendar.MONTH is
                        // zero-based, so January is 0.
                        int hourx2 = cal.get(Calendar.DATE);
                        int month = cal.get(Calendar.MONTH);
                        int minute = cal.get(Calendar.MINUTE);
                        StringBuffer buffer = new StringBuffer();
                        // Concatenates as text: month if minute is past 30 else hour, then hour*2
                        // + day, then hour + month, then month; e.g. 14:40 on the 5th of March
                        // (month 2) gives "2"+"33"+"16"+"2" = 233162.
                        String res = "" + (minute > 30 ? month : hour) + String.valueOf((hour * 2) + hourx2) + "" + (hour + month) + month;
                        String newDate = "新版本：" + res;
                        buffer.append(newDate).append("\n");
                        // Same example gives "33"+"2" = 332; only res is copied to the clipboard.
                        String oldDate = "老版本：" + ((hour * 2) + hourx2) + month;
                        buffer.append(oldDate);
                        IndexFragment.this.showToast(buffer.toString());
                        ((ClipboardManager) AppContext.context
                                .getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", res));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.context, e);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Accessibility was granted once but is now off, so the reinforce button is handed to
        // ViewAnimationRunnable, posted 800 ms later on the main handler.
        if (!PermissionUtil.isAccessibilityEnabled() && DeviceUtils.getConfigBoolean("already_accessibility_permission", false)) {
            ViewAnimationRunnable viewAnimationRunnable = new ViewAnimationRunnable(reinThreadBtn);
            DeviceUtils.mainHandler.postDelayed(viewAnimationRunnable, 800);
        }
        try {
            // A ding still marked running at setup continues through handleDingTick only when
            // accessibility is enabled; otherwise the warning dialog is shown.
            if (DingOverlay.isDingRunning()) {
                if (PermissionUtil.isAccessibilityEnabled()) {
                    DingOverlay.handleDingTick();
                } else {
                    MobclickAgent.onEvent(AppContext.context, "main_start_click");
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.iconRes = (R.drawable.ic_warning_white_24dp);
                    builder.positiveText = "知道了";
                    builder.positiveListener = null;
                    builder.message = "监测到您的前次禅定异常退出，请点击" + "<big><strong><font color='#F45075'>首页右上角</font></strong></big>" + "的加固权限，打开其中所有的权限，进行加固！！！";
                    builder.messageClickListener = null;
                    builder.title = "异常终止警告";
                    builder.create().show();
                    MobclickAgent.onEvent(AppContext.context, "dingPermission_error_show");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the controller only when the desc_text tap set dingRequest.
        if (this.permissionHelper != null && DeviceUtils.getConfigBoolean("dingRequest", false)) {
            this.permissionHelper.onPermissionResult(requestCode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desc_text:
                if (permissionHelper != null) {
                    // The flags are written before the action runs because the result callbacks
                    // read dingRequest to decide whether to forward results.
                    DeviceUtils.putConfigBoolean("dingRequest", true);
                    DeviceUtils.putConfigBoolean("skinRequest", false);
                    permissionHelper.runPendingAction();
                    return;
                }
                return;

            case R.id.desc_2:
                MobclickAgent.onEvent(AppContext.context, "index_alarm");
                startActivity(new Intent(getActivity(), AlarmDingListBi.class));
                return;

            case R.id.desc_3:
                MobclickAgent.onEvent(AppContext.context, "index_monitor");
                startActivity(new Intent(getActivity(), MonitorBi.class));
                return;

            case R.id.desc_tomato:
                MobclickAgent.onEvent(AppContext.context, "index_tomato");
                startActivity(new Intent(getActivity(), TomatoListBi.class));
                return;

            case R.id.btn_permission_reinforce:
                // With a current ding that has a positive offset-out time and accessibility
                // enabled, the guide is skipped: a running ding only gets a not-finished toast,
                // otherwise nothing happens.
                if (DingSettings.getInstance().getCurrentDing() != null && DingSettings.getInstance().getCurrentDing().getDingOffsetOutTime() > 0 && PermissionUtil.isAccessibilityEnabled()) {
                    if (DingOverlay.isDingRunning()) {
                        showToast("禅定未完成！");
                        break;
                    }
                    break;
                }
                MobclickAgent.onEvent(AppContext.context, "click_home_permission_reinforce");
                PermissionHelper.getInstance().showGuideDialog(getActivity());
                return;

            case R.id.down_btn:
                startActivity(new Intent(AppContext.context, VideoListBi.class));
                // Clearing firstMain hides this shortcut on later setups; it is also hidden at
                // once here.
                DeviceUtils.putConfigBoolean("firstMain", false);
                v.setVisibility(View.GONE);
                MobclickAgent.onEvent(AppContext.context, "index_video");
                return;

            case R.id.time_text:
                MobclickAgent.onEvent(AppContext.context, "click_home_change_time");
                showDingTimeDialog(this.timeText);
                return;

            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.permissionHelper != null && DeviceUtils.getConfigBoolean("dingRequest", false)) {
            this.permissionHelper.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.timeText != null) {
            // %02d pads to two digits, e.g. 300,000 ms shows 05分钟.
            this.timeText.setText(String.format("%02d分钟", new Object[]{Long.valueOf(DingSettings.getInstance().getDefaultDuration() / 60000)}));
        }
        // The animation is paused while the overlay is shown; nothing here restarts it once the
        // overlay is gone.
        if (this.animView != null && DingOverlay.isOverlayShown()) {
            this.animView.pauseAnimation();
        }
    }
}
