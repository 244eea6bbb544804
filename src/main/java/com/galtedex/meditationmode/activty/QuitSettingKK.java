package com.galtedex.meditationmode.activty;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.core.PrefsStore;
import app.share.UserManager;
import app.ding.DingScheduler;
import app.ding.DingSettings;
import app.overlay.TimeUtils;
import app.base.BaseActivity;
import app.privetor.DingViewFactory;
import app.listener.QuitSettingDateCallback;
import app.listener.UrgentCountConfirmListener;
import app.listener.SaveQuitMoneyClick;
import app.listener.AdapterItemClick;
import app.listener.QuitSettingRefreshTask;
import app.listener.QuitMoneyClearClick;
import app.focus.ui.adapter.CoinAdapter;
import app.dialog.DialogManager;
import app.dialog.QuitCountManager;

import com.user.model.WechatModel;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Settings screen for emergency exits: the on/off switch, a penalty amount, a monthly use limit
 * and a daily time window outside which these settings are locked.
 */
public class QuitSettingKK extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    public SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    public TextView tv_usage_used, tv_usage_total;
    public TextView tv_money;
    public CheckBox cb_quit;
    public WechatModel userModel;
    public View v_quit, v_switch, v_money;
    public View v_quit_count;
    public TextView et_start_edit;
    public TextView et_end_edit;
    public long start = 0;
    public long end = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_quit_setting_kk;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("应急退出");
        QuitCountManager.getInstance().syncQuitCount();
        userModel = UserManager.getInstance().userModel;
        cb_quit = (CheckBox) findViewById(R.id.cb_quit);
        tv_usage_used = (TextView) findViewById(R.id.et_count);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_usage_total = (TextView) findViewById(R.id.tv_usage_used);
        // An install that never saved the switch starts with emergency exit enabled.
        cb_quit.setChecked(((PrefsStore) AppContext.getPreferences()).getBoolean("isQuitEnable", true));
        v_quit_count = findViewById(R.id.v_quit_count);
        v_money = findViewById(R.id.v_money);
        v_switch = findViewById(R.id.v_switch);
        v_quit = findViewById(R.id.v_quit);
        // The friend-monitor row is hidden, but its selected state is still restored from
        // DingSettings below.
        v_switch.setVisibility(View.GONE);
        v_quit_count.setOnClickListener(this);
        v_money.setOnClickListener(this);
        v_switch.setOnClickListener(this);
        v_quit.setOnClickListener(this);
        v_switch.setSelected(DingSettings.getInstance().isFriendMonitor());
        if (!TextUtils.isEmpty(DingSettings.getInstance().getQuitMoney())) {
            // Once an amount is saved, it is shown with a smaller currency suffix and the
            // placeholder background is hidden.
            tv_money.setText(Html.fromHtml(String.format("%s <small>元</small>", DingSettings.getInstance().getQuitMoney())));
            tv_money.setVisibility(View.VISIBLE);
            findViewById(R.id.v_bg_money).setVisibility(View.GONE);
        }
        String friendQuitPassword = DingSettings.getInstance().getFriendQuitPassword();
        if (!TextUtils.isEmpty(friendQuitPassword)) {
            TextView tv_quit_password = (TextView) findViewById(R.id.tv_quit_password);
            tv_quit_password.setVisibility(View.VISIBLE);
            // the password stays valid for seven days
            long end = Long.parseLong(friendQuitPassword) + 24 * 3600 * 7 * 1000;
            if (System.currentTimeMillis() > end) {
                tv_quit_password.setText("已过期");
            }else {
                StringBuilder stringBuilder = new StringBuilder("有效期");
                stringBuilder.append(TimeUtils.formatDate(end, "MM-dd"));
                tv_quit_password.setText(stringBuilder.toString());
            }
        }
        boolean quitChecked = cb_quit.isChecked();
        v_money.setSelected(quitChecked);
        v_quit_count.setSelected(quitChecked);
        // Cached counts are shown first, then a refresh is started; with no user model both counts
        // show as 0.
        if (userModel != null) {
            showUsage(userModel.getUrgentCount(), userModel.getUseUrgentCount());
            UserManager.getInstance().refreshUserInfo(new QuitSettingRefreshTask(this));
        } else {
            showUsage(0, 0);
        }

        View edit_date = findViewById(R.id.v_edit_date);
        et_start_edit = (TextView) edit_date.findViewById(R.id.et_start_edit);
        et_end_edit = (TextView) edit_date.findViewById(R.id.et_end_edit);
        edit_date.setOnClickListener(this);
        // A stored 0 means no window was saved yet.
        start = ((PrefsStore) AppContext.getPreferences()).getLong("QuitCountEditStartTime", 0L);
        end = ((PrefsStore) AppContext.getPreferences()).getLong("QuitCountEditEndTime", 0L);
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

    /**
     * String.format with %d uses the default locale, hence the suppression.
     */
    @SuppressLint("DefaultLocale")
    public void showUsage(int total, int used) {
        tv_usage_used.setText(Html.fromHtml(String.format("本月已使用: %d次", used)));
        tv_usage_total.setVisibility(View.VISIBLE);
        tv_usage_total.setText(Html.fromHtml(String.format("<small>共</small> <font color='#55CA9B'>%d</font> <small>次</small>", total)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a forced exit is pending, the use-limit row shakes. isEditAllowed also skips the
        // time-window check in this state.
        if (DingViewFactory.forceExitPending) {
            Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.item_hind);
            v_quit_count.startAnimation(shake);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_edit_date:
                if (!isEditAllowed()) return;

                AddLimitDialog.Builder builderTime = new AddLimitDialog.Builder(this);
                builderTime.title = "设置可修改时段";
                builderTime.startTime = df.format(start);
                builderTime.endTime = df.format(end);
                builderTime.positiveText = "确定";
                builderTime.positiveListener = new QuitSettingDateCallback(this);
                builderTime.negativeText = "取消";
                builderTime.negativeListener = null;
                builderTime.create().show();
                break;
            case R.id.v_money:
                if (!isEditAllowed()) return;
                // Eight fixed amounts in a 4-column grid make two rows.
                List<String> moneyList = Arrays.asList(new String[]{"10", "15", "20", "30", "50", "70", "80", "100"});
                View moneyLayout = View.inflate(AppContext.context, R.layout.layout_coin, null);
                CoinAdapter moneyAdapter = new CoinAdapter(moneyList);
                RecyclerView recycler_views = (RecyclerView) moneyLayout.findViewById(R.id.rcv_money);
                recycler_views.setLayoutManager(new GridLayoutManager(this, 4));
                recycler_views.setAdapter(moneyAdapter);
                moneyAdapter.itemClickListener = new AdapterItemClick(moneyAdapter);
                String qm = DingSettings.getInstance().getQuitMoney();
                if (!TextUtils.isEmpty(qm)) {
                    moneyAdapter.selectedMoney = qm;
                }
                CustomDialog.Builder builders = new CustomDialog.Builder(QuitSettingKK.this);
                builders.positiveText = "确定";
                builders.positiveListener = new SaveQuitMoneyClick(QuitSettingKK.this, moneyAdapter);
                builders.contentView = moneyLayout;
                builders.negativeText = "取消";
                // Cancel goes to QuitMoneyClearClick rather than just closing the dialog.
                builders.negativeListener = new QuitMoneyClearClick(QuitSettingKK.this);
                builders.message = "人脑的机制之一是对惩罚记忆深刻。当您确认锁机开始，却又要中途退出，根据《用户协议》第3.2.2内容我们设立了一个罚金机制，作为中断自律的你未完成锁机任务的罚金，以便规范你的自律和坚持，请您再次确认是否自愿开启罚金机制。";
                builders.dismissListener = null;
                builders.title = "罚金解锁";
                CustomDialog dialog = builders.create();
                dialog.show();
                break;
            case R.id.v_quit_count: {
                if (!isEditAllowed()) return;
                List<String> countList;
                // VIP users can pick up to 10 exits a month, others up to 3. Entries are
                // zero-padded so they match the "%02d" lookup below.
                if (UserManager.getInstance().isVip()) {
                    countList = Arrays.asList(new String[]{"0", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10"});
                } else {
                    countList = Arrays.asList(new String[]{"0", "01", "02", "03"});
                }
                View countLayout = View.inflate(AppContext.context, R.layout.view_quit_count, null);
                countLayout.findViewById(R.id.tv_self_edit_number).setVisibility(View.GONE);
                WheelView wheelView = (WheelView) countLayout.findViewById(R.id.wheel_view);
                TextView tv_unit = (TextView) countLayout.findViewById(R.id.tv_unit);
                tv_unit.setText("次");
                // A count of 0 formats as "00", which is not in the list, so the unpadded value is
                // tried next. A count above the list's range gives -1, so the wheel falls back to
                // index 1.
                int selectIndex = countList.indexOf(String.format("%02d", userModel == null ? 0 : userModel.getUrgentCount()));
                if (selectIndex < 0) {
                    selectIndex = countList.indexOf(String.valueOf(userModel == null ? 0 : userModel.getUrgentCount()));
                }
                wheelView.setSelection(selectIndex < 0 ? 1 : selectIndex);
                wheelView.setOffset(1);
                wheelView.setItems(countList);
                CustomDialog.Builder b_count = new CustomDialog.Builder(QuitSettingKK.this);
                b_count.positiveText = "确定";
                b_count.positiveListener = new UrgentCountConfirmListener(QuitSettingKK.this, wheelView);
                b_count.contentView = countLayout;
                b_count.negativeText = "取消";
                b_count.negativeListener = null;
                b_count.title = "设置每月使用上限";
                CustomDialog dialog_count = b_count.create();
                dialog_count.show();
            }
            break;
            case R.id.v_quit:
                if (!isEditAllowed()) return;
                // Only switching off requires VIP. The check runs before the toggle, so nothing is
                // saved when the VIP dialog opens.
                if (cb_quit.isChecked() && !UserManager.getInstance().isVip()) {
                    DialogManager.getInstance().showVipDialog();
                    return;
                }
                cb_quit.setChecked(!cb_quit.isChecked());
                PrefsStore.Editor editor = (PrefsStore.Editor) ((PrefsStore) AppContext.getPreferences()).edit();
                editor.putBoolean("isQuitEnable", cb_quit.isChecked());
                editor.delegate.apply();
                boolean quitChecked = cb_quit.isChecked();
                v_money.setSelected(quitChecked);
                v_quit_count.setSelected(quitChecked);
                break;

            case R.id.v_switch:
                if (!isEditAllowed()) return;
                v.setSelected(!v.isSelected());
                DingSettings.getInstance().setFriendMonitor(v.isSelected());
                break;
        }
    }

    /**
     * Returns true when the time from DingScheduler lies strictly inside [start, end], or outside
     * [end, start] when start > end (a window wrapping past midnight). start == end, including
     * both unset at 0, always allows editing. A time exactly equal to start or end matches neither
     * the allow nor the deny branch and also ends at true. The toast appears only on refusal.
     */
    public boolean isEditAllowed() {
        if (DingViewFactory.forceExitPending) {
            return true;
        }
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
        // These deny checks are the complements of the two allow checks above, except at the exact
        // boundaries.
        if (start < end) {
            if (start > l || l > end) {
                String timesA = df.format(start);
                String timesB = df.format(end);
                showToastAsync("只能在" + timesA + "-" + timesB + "时间段可修改");
                return false;
            }
        }
        if (start > end) {
            if (start > l && l > end) {
                String timesA = df.format(start);
                String timesB = df.format(end);
                showToastAsync("只能在" + timesA + "-" + timesB + "时间段可修改");
                return false;
            }
        }
        return true;
    }
}
