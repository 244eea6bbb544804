/*
 * Settings screen for emergency exit: the on/off switch, the penalty amount, the monthly exit
 * limit and the time window in which these may be edited. onTitleBarReady loads saved values from
 * preferences, DingSettings and UserSession, and binds every row to onClick. Each branch of
 * onClick calls isLifetimeVip before editing, which allows changes inside the stored window or
 * while MisaZaController.forceExitVipPending is set; the limit branch also requires login first.
 * Dialog results go to listener classes that receive this activity.
 */
package com.galtedex.meditationmode.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.CalendarUtils;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.privacy.BaseActivity;
import app.misaza.MisaZaController;
import app.adapters.StringOptionAdapter;
import app.listener2.AdapterItemClickListener;
import app.listener2.QuitMoneyResetListener;
import app.listener2.QuitMoneySaveListener;
import app.listener2.QuitSettingRefreshTask;
import app.listener2.QuitTimeInputListener;
import app.listener2.UrgentCountConfirmListener;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.QuitCountManager;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.session.UserSession;

import com.user.model.WechatModel;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class QuitSettingBi extends BaseActivity implements View.OnClickListener {
    public TextView penaltyText;
    /**
     * Start of the edit window in milliseconds, read from preferences in onTitleBarReady and 0
     * when unset; only its HH:mm part is ever shown.
     */
    public long editStartTime;
    public TextView totalUsedText;
    public CheckBox quitEnableCheck;
    public static final int DEFAULT_VALUE=0;
    public View setUrgentCountView;
    public TextView startTimeText;
    public View setPenaltyView;
    public TextView monthlyUsedText;
    public TextView endTimeText;
    public WechatModel userModel;
    public long editEndTime;
    public View hiddenToggle;
    /**
     * Shared formatter for the window labels and the window dialog; it uses the default time zone
     * and locale.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public View quitEnableRow;

    @Override
    public int getLayoutId() {
        return R.layout.act_quit_setting;
    }

    // Settings may only be changed inside the configured time window, which may wrap past midnight.
    public boolean isLifetimeVip() {
        // While this flag is set, editing is allowed without looking at the window.
        if (MisaZaController.forceExitVipPending) {
            return true;
        } else {
            // Strict comparisons: with start 100 and end 200, a current value of 150 passes and
            // 250 is refused with a toast. A current value of exactly 100 or 200 matches no branch
            // until the last and passes.
            long currentTime = AlarmScheduler.getInstance().getDayStartMillis();
            long startTime = this.editStartTime;
            long endTime = this.editEndTime;
            if (startTime < endTime && currentTime > startTime && currentTime < endTime) {
                return true;
            } else if (startTime > endTime && (currentTime > startTime || currentTime < endTime)) {

                return true;
            } else if (startTime < endTime && (startTime > currentTime || currentTime > endTime)) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                this.showToast(CalendarUtils.concat("只能在", format.format(this.editStartTime), "-", format.format(this.editEndTime), "时间段可修改"));
                return false;
            } else if (startTime > endTime && startTime > currentTime && currentTime > endTime) {
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                this.showToast(CalendarUtils.concat("只能在", fmt.format(this.editStartTime), "-", fmt.format(this.editEndTime), "时间段可修改"));
                return false;
            } else {
                return true;
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public void showUsageCount(int urgentCount, int useUrgentCount) {
        // String.format uses the default locale here, which the DefaultLocale suppression accepts.
        // The total line shows the count in green between smaller labels.
        this.monthlyUsedText.setText(Html.fromHtml(String.format("本月已使用: %d次", useUrgentCount)));
        this.totalUsedText.setVisibility(View.VISIBLE);
        this.totalUsedText.setText(Html.fromHtml(String.format("<small>共</small> <font color='#55CA9B'>%d</font> <small>次</small>", urgentCount)));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setUrgentCountView.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_time_range:
                // Every editing branch returns silently on refusal; the toast explaining why comes
                // from isLifetimeVip itself.
                if (!this.isLifetimeVip()) {
                    return;
                }
                AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
                builder.title = "设置可修改时段";
                builder.startText = this.timeFormat.format(editStartTime);
                builder.endText = this.timeFormat.format(editEndTime);
                // Saving the new window is left to QuitTimeInputListener, which is given this
                // activity; cancel has no listener.
                QuitTimeInputListener listener = new QuitTimeInputListener(this);
                builder.positiveText = "确定";
                builder.positiveListener = listener;
                builder.negativeText = "取消";
                builder.negativeListener=null;

                builder.create().show();
                break;
            case R.id.hidden_toggle:
                if (!this.isLifetimeVip()) {
                    return;
                }

                // Flips the view first and then stores the new state, so the row and DingSettings
                // agree.
                v.setSelected(!v.isSelected());
                DingSettings.getInstance().setFriendMonitor(v.isSelected());
                break;
            case R.id.set_penalty_view:
                if (!this.isLifetimeVip()) {
                    return;
                }

                List<String> dataList = Arrays.asList("3", "5", "10", "20", "30", "50", "80", "100");
                View contentView = View.inflate(AppContext.context, R.layout.dialog_quit_setting, null);
                StringOptionAdapter adapter = new StringOptionAdapter(dataList);
                RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view_3);
                // Eight fixed amounts in four columns, so two rows.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                recyclerView.setAdapter(adapter);
                adapter.f=new AdapterItemClickListener(adapter);
                // Preselects the saved amount only when one exists; otherwise selectedValue keeps
                // whatever the adapter holds.
                String previousValue = DingSettings.getInstance().getQuitMoney();
                if (!TextUtils.isEmpty(previousValue)) {
                    adapter.selectedValue = previousValue;
                }

                // The save listener is given the adapter, which holds the chosen amount. Cancel
                // goes to QuitMoneyResetListener instead of having no listener.
                QuitMoneySaveListener saveListener = new QuitMoneySaveListener(this, adapter);
                QuitMoneyResetListener resetClickListener = new QuitMoneyResetListener(this);
                CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
                dialogBuilder.positiveText = "确定";
                dialogBuilder.positiveListener = saveListener;
                dialogBuilder.customView = contentView;
                dialogBuilder.negativeText = "取消";
                dialogBuilder.negativeListener=resetClickListener;
                dialogBuilder.message="人脑的机制之一是对惩罚记忆深刻。当您确认锁机开始，却又要中途退出，根据《用户协议》第3.2.2内容我们设立了一个罚金机制，作为中断自律的你未完成锁机任务的罚金，以便规范你的自律和坚持，请您再次确认是否自愿开启罚金机制。";
                dialogBuilder.messageClickListener=null;
                dialogBuilder.title = "罚金解锁";
                CustomDialog customDialog = dialogBuilder.create();
                customDialog.show();
                break;
            case R.id.set_urgent_count_view:
                // Login is checked before the window, so a logged-out user is sent to LoginAbi
                // even when editing would be refused.
                if (!UserSession.getInstance().isLoggedIn()) {
                    Intent loginIntent = new Intent(AppContext.context, LoginAbi.class);
                    this.startActivity(loginIntent);
                    this.showToast("请先登录，才能设置应急退出次数");
                    return;
                }

                if (!this.isLifetimeVip()) {
                    return;
                }

                // This uses UserSession's isLifetimeVip, not this class's window check: lifetime
                // VIPs may choose 0 to 10, everyone else 0 to 3. Entries after "0" are two-digit
                // strings so that the "%02d" lookup below can match them.
                List dataList1 = UserSession.getInstance().isLifetimeVip() ? Arrays.asList("0", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10") : Arrays.asList("0", "01", "02", "03");
                View contentView1 = View.inflate(AppContext.context, R.layout.dialog_quit_setting_count, null);
                contentView1.findViewById(R.id.v_bottom_menu_2).setVisibility(View.GONE);
                WheelView wheelView = contentView1.findViewById(R.id.wheel_view);
                TextView textView = contentView1.findViewById(R.id.title_view_3);
                textView.setText("次");
                Object[] values = new Object[1];
                // The Object[] is spread as varargs, so String.format sees a single int: 5 becomes
                // "05", found at index 5. 0 becomes "00", which is not in the list, so it is looked
                // up unpadded as "0". Any count above the list's range falls back to index 1.
                values[0] = this.userModel == null ? DEFAULT_VALUE : this.userModel.getUrgentCount();
                int idx1 = dataList1.indexOf(String.format("%02d", values));
                if (idx1 < 0) {
                    idx1 = dataList1.indexOf(String.valueOf(values[0]));
                }
                wheelView.setSelection(idx1 < 0 ? 1 : idx1);
                wheelView.setOffset(1);
                wheelView.setItems(dataList1);
                CustomDialog.Builder customerBuilder = new CustomDialog.Builder(this);
                // The confirm listener is given the wheel, so the chosen row is read when the user
                // confirms.
                UrgentCountConfirmListener confirmListener = new UrgentCountConfirmListener(this, wheelView);
                customerBuilder.positiveText = "确定";
                customerBuilder.positiveListener = confirmListener;
                customerBuilder.customView = contentView1;
                customerBuilder.negativeText = "取消";
                customerBuilder.negativeListener=null;

                customerBuilder.title = "设置每月使用上限";
                CustomDialog customDialog1 = customerBuilder.create();
                customDialog1.show();
                break;
            case R.id.quit_enable_row:
                if (!this.isLifetimeVip()) {
                    return;
                }

                // Only turning the switch off needs lifetime VIP. When it is checked and the user
                // is not one, the VIP dialog appears and nothing changes. Turning it on has no
                // such check.
                if (this.quitEnableCheck.isChecked() && !UserSession.getInstance().isLifetimeVip()) {
                    MeditationHelper.getInstance().showVipDialog();
                    return;
                }

                // Toggles the switch, writes it with apply() (the write to disk is asynchronous),
                // then mirrors the new state onto the penalty and limit rows.
                this.quitEnableCheck.setChecked(!this.quitEnableCheck.isChecked());
                SharedPreferences.Editor prefsEditor = AppContext.getPreferences().edit();
                prefsEditor.putBoolean("isQuitEnable", this.quitEnableCheck.isChecked());
                prefsEditor.apply();
                boolean enabled = this.quitEnableCheck.isChecked();
                this.setPenaltyView.setSelected(enabled);
                this.setUrgentCountView.setSelected(enabled);
        }

    }

    @Override
    public void onTitleBarReady() {
        this.setTitleBarTitle("应急退出");
        QuitCountManager.getInstance().refreshQuitCount();
        userModel = UserSession.getInstance().user;
        quitEnableCheck = this.findViewById(R.id.quit_enable_check);
        monthlyUsedText = this.findViewById(R.id.monthly_used_text);
        penaltyText = this.findViewById(R.id.penalty_text);
        totalUsedText = this.findViewById(R.id.total_used_text);
        // With no stored value, emergency exit starts enabled.
        quitEnableCheck.setChecked(AppContext.getPreferences().getBoolean("isQuitEnable", true));
        setUrgentCountView = this.findViewById(R.id.set_urgent_count_view);
        setPenaltyView = this.findViewById(R.id.set_penalty_view);
        hiddenToggle = this.findViewById(R.id.hidden_toggle);
        quitEnableRow = this.findViewById(R.id.quit_enable_row);
        // Hidden, yet still given a listener and its saved DingSettings state below.
        hiddenToggle.setVisibility(View.GONE);
        setUrgentCountView.setOnClickListener(this);
        setPenaltyView.setOnClickListener(this);
        hiddenToggle.setOnClickListener(this);
        quitEnableRow.setOnClickListener(this);
        hiddenToggle.setSelected(DingSettings.getInstance().isFriendMonitor());
        // A saved penalty amount is shown in yuan and replaces the is_vip view; with none, that
        // view stays.
        if (!TextUtils.isEmpty(DingSettings.getInstance().getQuitMoney())) {
            penaltyText.setText(Html.fromHtml(String.format("%s <small>元</small>", DingSettings.getInstance().getQuitMoney())));
            penaltyText.setVisibility(View.VISIBLE);
            this.findViewById(R.id.is_vip).setVisibility(View.GONE);
        }

        boolean enabled = this.quitEnableCheck.isChecked();
        setPenaltyView.setSelected(enabled);
        this.setUrgentCountView.setSelected(enabled);
        // Shows the cached counts at once, then asks UserSession to refresh the user info with a
        // QuitSettingRefreshTask that holds this activity. With no user, both counts show 0.
        if (this.userModel != null) {
            this.showUsageCount(this.userModel.getUrgentCount(), this.userModel.getUseUrgentCount());
            UserSession.getInstance().refreshUserInfo(new QuitSettingRefreshTask(this));
        } else {
            this.showUsageCount(0, 0);
        }
        View timeRangeView = this.findViewById(R.id.layout_time_range);
        startTimeText = timeRangeView.findViewById(R.id.tv_start);
        endTimeText = timeRangeView.findViewById(R.id.tv_end);
        timeRangeView.setOnClickListener(this);
        this.editStartTime = AppContext.getPreferences().getLong("QuitCountEditStartTime", 0L);
        this.editEndTime = AppContext.getPreferences().getLong("QuitCountEditEndTime", 0L);

        try {
            // Only both values being 0 counts as unset and shows the placeholder; a single 0 is
            // formatted as a time like any other value.
            if (this.editStartTime == 0L && this.editEndTime == 0L) {
                startTimeText.setText("未设置");
                endTimeText.setText("未设置");
            } else {
                startTimeText.setText(this.timeFormat.format(editStartTime));
                endTimeText.setText(this.timeFormat.format(this.editEndTime));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
