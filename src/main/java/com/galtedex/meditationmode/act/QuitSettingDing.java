/*
 * Screen where the user sets up emergency exit: a penalty amount, a monthly cap on uses, a
 * guardian whose unlock code is needed, an on/off switch, and the time window in which these may
 * be edited. initViews wires the rows to onClick and fills them from preferences and DingSettings.
 * When a guardian id is stored, it also fills the guardian row from a /getUserInfoById request.
 * onResume refreshes the usage counts from the session user. Each row click opens a dialog whose
 * confirm listener is a separate class given this activity. Every row but the unlock-code row
 * first passes isInEditableTime, and the cap, guardian and unlock-code rows also need a logged-in
 * user.
 */
package com.galtedex.meditationmode.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.R;

import lib.base.AppContext;
import lib.base.AppPreferences;
import lib.base.AppUtils;
import lib.net.HttpRequest;
import lib.net.HttpCallback;
import lib.account.UserSession;
import lib.core.data.settings.DingSettings;
import lib.core.ui.BaseActivity;
import lib.core.ui.AlertDialogBuilder;
import lib.core.ui.DialogHelper;
import lib.meditation.app.manager.VipManager;
import lib.meditation.app.manager.StatsManager;
import lib.meditation.app.config.DebugConfig;
import lib.meditation.app.listener.BindGuardianConfirm;
import lib.meditation.app.listener.UrgentCountCancel;
import lib.meditation.app.listener.UrgentCountConfirm;
import lib.meditation.app.listener.BindCodeConfirm;
import lib.meditation.app.listener.BindCodeCancel;
import lib.meditation.app.listener.NumberItemClick;
import lib.meditation.app.listener.SessionListener;
import lib.meditation.app.listener.UnbindConfirm;
import lib.meditation.app.listener.MonthLimitConfirm;
import lib.meditation.app.listener.DeleteBindListener;
import lib.meditation.app.listener.BindStateUnbindConfirm;
import lib.meditation.app.listener.TimeRangeConfirm;
import lib.meditation.app.adapter.NumberAdapter;
import lib.meditation.app.dialog.TimeRangeDialog;

import com.user.model.WechatModel;
import com.yl.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener so a single onClick serves every row that initViews registers.
 */
public class QuitSettingDing extends BaseActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_emergency_exit;
    }

    /**
     * Set to 0 in the static initializer at the end, and passed as both counts when no user is
     * known.
     */
    public static final int ZERO_VALUE;
    public TextView startTimeText;
    public TextView endTimeText;
    /**
     * Raw long values read from the preferences QuitCountEditStartTime and QuitCountEditEndTime. A
     * value of 0 for both means no window has been set; isInEditableTime then allows edits because
     * equal bounds fall through to true.
     */
    public long startTime;
    public long endTime;
    public CheckBox quitCheckBox;
    public TextView monthUsedText;
    public TextView penaltyText;
    public View monthLimitView;
    public View guardianView;
    public TextView urgentCountText;
    public TextView guardianText;
    public ImageView guardianAvatar;
    public View penaltyView;
    public View quitToggleView;
    /**
     * Formats the millisecond bounds as 24-hour hour:minute in the default time zone, for the
     * window labels, the rejection toast and the time range dialog.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Session user, assigned in initViews and refreshed in onResume only while logged in, so it
     * may stay null. It feeds the usage counts and the starting position of the monthly cap
     * picker.
     */
    public WechatModel currentUser;

    // Settings may only be changed inside the configured time window, which may wrap past midnight.
    public boolean isInEditableTime() {
        // Debug builds skip the window check entirely.
        if (DebugConfig.isDebug) {
            return true;
        }
        // The server clock is compared against the stored bounds as plain longs.
        long now = AppUtils.getServerTime();

        // The first pass returns true for a strictly interior time. When startTime is greater than
        // endTime the window wraps, so a time after the start or before the end both count.
        if (startTime < endTime) {
            if (now > startTime && now < endTime) {
                return true;
            }
        } else if (startTime > endTime) {
            if (now > startTime || now < endTime) {
                return true;
            }
        }

        // The second pass rejects with a toast. With start 100 and end 200, now 150 passes above
        // and now 250 fails here. Now exactly 100 or 200 fails both strict tests and reaches the
        // final true, so the bounds themselves are editable. With start 300 and end 100, now 200
        // is rejected.
        if (startTime < endTime) {
            if (startTime > now || now > endTime) {
                showToast(String.format("只能在%s-%s时间段可修改", timeFormat.format(startTime), timeFormat.format(endTime)));
                return false;
            }
        } else if (startTime > endTime) {
            if (startTime > now && now > endTime) {
                showToast(String.format("只能在%s-%s时间段可修改", timeFormat.format(startTime), timeFormat.format(endTime)));
                return false;
            }
        }

        // Reached on a bound, or when startTime equals endTime, which includes the unset 0 and 0
        // case.
        return true;
    }

    @SuppressLint("DefaultLocale")
    public void showUsageCount(int count, int usedCount) {
        // usedCount goes to the month label and count, the total, to urgentCountText; that view is
        // made visible here whatever the values are.
        monthUsedText.setText(Html.fromHtml(String.format("本月已使用: %d次", usedCount)));

        urgentCountText.setVisibility(View.VISIBLE);
        urgentCountText.setText(Html.fromHtml(String.format("<small>共</small> <font color='#55CA9B'>%d</font> <small>次</small>", count)));
    }

    /**
     * Asks for a guardian's numeric user id, looks it up on the server and asks for confirmation
     * before handing the result to BindGuardianConfirm; nothing is stored in this method itself.
     */
    public void showBindGuardianDialog() {
        DialogHelper.InputDialogBuilder inputDialogBuilder = new DialogHelper.InputDialogBuilder(this);
        inputDialogBuilder.title = "绑定应急监督者";
        inputDialogBuilder.hint = "请输入监督者用户ID";
        inputDialogBuilder.inputType = 1;
        // The length of Long.MAX_VALUE in decimal, 19 characters, which is the most digits a long
        // id can have.
        inputDialogBuilder.maxLength = String.valueOf(Long.MAX_VALUE).length();
        inputDialogBuilder.listener = new DialogHelper.InputListener() {
            @Override
            public void onConfirm(Dialog dialog, String value) {
                Long guardianId;
                try {
                    // Long.valueOf throws on empty, non-numeric or out-of-range text. The toast
                    // then ends the flow before any loading indicator is shown.
                    guardianId = Long.valueOf(value);
                } catch (Exception e) {
                    showToast("请输入正确的用户ID");
                    return;
                }
                showLoading();
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                builder.url = "/getUserInfoById";
                builder.addParam("id", guardianId);
                builder.build().execute(String.class, new HttpCallback(QuitSettingDing.this) {
                    @Override
                    public void onSuccess(Object result) {
                        // optString and optLong yield empty text and 0 when a key is missing, so
                        // an unknown user still reaches the confirm dialog with those defaults.
                        String data = (String) result;
                        try {
                            JSONObject object = new JSONObject(data);
                            String nickName = object.optString("name");
                            String avatarUrl = object.optString("headimgurl");
                            Long userId = object.optLong("id");
                            AlertDialogBuilder.Builder confirmBuilder = new AlertDialogBuilder.Builder(QuitSettingDing.this);
                            confirmBuilder.iconRes = R.drawable.icon_chinese_ding;
                            confirmBuilder.negativeText = "取消";
                            confirmBuilder.negativeListener = null;
                            confirmBuilder.positiveText = "确定";
                            // The listener gets the id, avatar and nickname from the response
                            // rather than the typed value, along with this callback object.
                            confirmBuilder.positiveListener = new BindGuardianConfirm(this, userId, avatarUrl, nickName);
                            confirmBuilder.setMessage(String.format("您确认绑定<font color='#F45075'>%s(%d)</font>为您的应急监督人吗？以后每次使用应急退出次数时，都需要得到监督人的解锁码才可以应急退出。",
                                    nickName, userId));
                            confirmBuilder.title = "绑定应急监督人";
                            confirmBuilder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed after the try, so the loading indicator is dismissed even when
                        // the response fails to parse.
                        hideLoading();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        showToast(msg);
                        hideLoading();
                    }
                });
            }
        };
        inputDialogBuilder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the window editor prefilled with the current bounds formatted as HH:mm;
            // TimeRangeConfirm is attached as its confirm listener.
            case R.id.urgentExitTime:
                if (!isInEditableTime()) {
                    return;
                }
                TimeRangeDialog.Builder builder = new TimeRangeDialog.Builder(this);
                builder.title = "设置可修改时段";
                builder.startText = timeFormat.format(startTime);
                builder.endText = timeFormat.format(endTime);
                builder.confirmListener = new TimeRangeConfirm(this);
                builder.positiveText = "确定";
                builder.negativeListener = null;
                builder.negativeText = "取消";
                builder.create().show();
                break;
            case R.id.urgentExitCount:
                if (!isInEditableTime()) {
                    return;
                }

                // Eight fixed amounts in a four-column grid, which makes two rows.
                List<String> data = Arrays.asList("5", "10", "15", "20", "30", "50", "80", "100");
                final View view = View.inflate(AppContext.context, R.layout.number_grid, null);
                NumberAdapter adapter = new NumberAdapter(data);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listView);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                recyclerView.setAdapter(adapter);
                adapter.onItemClickListener = new NumberItemClick(adapter);

                // A previously saved price is preselected by matching its string value.
                String price = DingSettings.getInstance().getPrice();
                if (!TextUtils.isEmpty(price)) {
                    adapter.selectedValue = price;
                }

                AlertDialogBuilder.Builder confirmBuilder = new AlertDialogBuilder.Builder(this);
                confirmBuilder.positiveText = "确定";
                confirmBuilder.positiveListener = new UrgentCountConfirm(this, adapter);
                confirmBuilder.view = view;
                confirmBuilder.negativeText = "取消";
                // Cancel is routed to UrgentCountCancel rather than left null, unlike most dialogs
                // on this screen.
                confirmBuilder.negativeListener = new UrgentCountCancel(this);
                confirmBuilder.message = "人脑的机制之一是对惩罚记忆深刻。当您确认锁机开始，却又要中途退出，根据《用户协议》第3.2.2内容我们设立了一个罚金机制，作为中断自律的你未完成锁机任务的罚金，以便规范你的自律和坚持，请您再次确认是否自愿开启罚金机制。";
                confirmBuilder.onCancelListener = null;
                confirmBuilder.title = "罚金解锁";
                confirmBuilder.create().show();
                break;
            case R.id.monthLimit:
                // Login is checked before the window, so a signed-out user is sent to LoginDing
                // without seeing a window toast.
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(AppContext.context, LoginDing.class));
                    showToast("请先登录，才能设置应急退出次数");
                    return;
                }
                if (!isInEditableTime()) {
                    return;
                }

                List<String> monthLimitData;
                // VIP users pick from 0 to 10, eleven entries. Others get 0 to 3 plus a final
                // non-numeric entry, five in all.
                if (UserSession.getInstance().isVip()) {
                    monthLimitData = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
                } else {
                    monthLimitData = Arrays.asList("0", "1", "2", "3", "更多");
                }
                final View monthLimitPicker = View.inflate(AppContext.context, R.layout.wheel_number_picker, null);
                monthLimitPicker.findViewById(R.id.container).setVisibility(View.GONE);
                final WheelView monthLimitWheel = (WheelView) monthLimitPicker.findViewById(R.id.number);
                ((TextView) monthLimitPicker.findViewById(R.id.item)).setText("次");

                // The current cap picks the starting item by its text, and a missing user counts
                // as 0. For example, a non-VIP user with a cap of 5 finds no match (-1), so the
                // wheel starts at index 1, the entry 1.
                int urgentCount = currentUser != null ? currentUser.getUrgentCount() : 0;
                int i = monthLimitData.indexOf(String.valueOf(urgentCount));
                if (i < 0) {
                    i = 1;
                }

                // Selection and offset are set before the items. MonthLimitConfirm is given the
                // wheel itself rather than a chosen value.
                monthLimitWheel.setSelection(i);
                monthLimitWheel.setOffset(1);
                monthLimitWheel.setItems(monthLimitData);
                AlertDialogBuilder.Builder monthLimitBuilder = new AlertDialogBuilder.Builder(this);
                monthLimitBuilder.positiveText = "确定";
                monthLimitBuilder.positiveListener = new MonthLimitConfirm(this, monthLimitWheel);
                monthLimitBuilder.view = monthLimitPicker;
                monthLimitBuilder.negativeText = "取消";
                monthLimitBuilder.negativeListener = null;
                monthLimitBuilder.title = "设置每月使用上限";
                monthLimitBuilder.create().show();

                break;
            case R.id.bindGuardian:
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(AppContext.context, LoginDing.class));
                    showToast("请先登录，才能绑定应急监督者");
                    return;
                }
                if (!isInEditableTime()) {
                    return;
                }

                // A stored guardian id other than 0 means one is bound. That dialog offers
                // deletion through DeleteBindListener and rebinding through UnbindConfirm;
                // otherwise only BindStateUnbindConfirm is offered.
                if (DingSettings.getInstance().getGuardianId() != 0) {
                    AlertDialogBuilder.Builder unbindBuilder = new AlertDialogBuilder.Builder(this);
                    unbindBuilder.iconRes = R.drawable.icon_chinese_ding;
                    unbindBuilder.negativeText = "删除绑定";
                    unbindBuilder.negativeListener = new DeleteBindListener(this);
                    unbindBuilder.positiveText = "去绑定";
                    unbindBuilder.positiveListener = new UnbindConfirm(this);
                    unbindBuilder.message = "绑定应急监督人后，您在每次使用应急退出次数时，都需要得到监督人的解锁码才可以应急退出。";
                    unbindBuilder.onCancelListener = null;
                    unbindBuilder.title = "温馨提醒";
                    unbindBuilder.create().show();
                } else {
                    AlertDialogBuilder.Builder noBindBuilder = new AlertDialogBuilder.Builder(this);
                    noBindBuilder.iconRes = R.drawable.icon_chinese_ding;
                    noBindBuilder.negativeText = "取消";
                    noBindBuilder.negativeListener = null;
                    noBindBuilder.positiveText = "去绑定";
                    noBindBuilder.positiveListener = new BindStateUnbindConfirm(this);
                    noBindBuilder.message = "绑定应急监督人后，您在每次使用应急退出次数时，都需要得到监督人的解锁码才可以应急退出。";
                    noBindBuilder.onCancelListener = null;
                    noBindBuilder.title = "温馨提醒";
                    noBindBuilder.create().show();
                }


                break;
            case R.id.layout_quitEnable:
                if (!isInEditableTime()) {
                    return;
                }

                // Anyone may turn the switch on, but turning it off needs VIP. A non-VIP user with
                // the box checked gets the VIP dialog, and the switch stays on.
                if (!quitCheckBox.isChecked() || UserSession.getInstance().isVip()) {
                    // The preference is written after the flip, so isQuitEnable stores the new
                    // state, which initViews restores on the next launch.
                    quitCheckBox.setChecked(!quitCheckBox.isChecked());
                    ((AppPreferences) AppContext.getPreferences()).edit().putBoolean("isQuitEnable", quitCheckBox.isChecked()).apply();

                    // The three dependent rows show a selected state that matches the switch, as
                    // initViews sets it at startup.
                    boolean quitEnable = quitCheckBox.isChecked();
                    penaltyView.setSelected(quitEnable);
                    monthLimitView.setSelected(quitEnable);
                    guardianView.setSelected(quitEnable);
                } else {
                    VipManager.getInstance().showVipDialog();
                }

                break;
            // Generates an unlock code for a user who has bound this user as guardian. Only login
            // is required here, not the edit window.
            case R.id.deleteMisaZaCount:
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(AppContext.context, LoginDing.class));
                    showToast("请先登录，才能使用该功能~");
                    return;
                }

                DialogHelper.InputDialogBuilder inputDialogBuilder = new DialogHelper.InputDialogBuilder(this);
                inputDialogBuilder.title = "帮被监督者解锁";
                inputDialogBuilder.hint = "请输入被监督者用户ID";
                inputDialogBuilder.inputType = 1;
                inputDialogBuilder.maxLength = String.valueOf(Long.MAX_VALUE).length();
                inputDialogBuilder.listener = new DialogHelper.InputListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String value) {
                        try {
                            // Ids shorter than three characters are rejected before parsing.
                            // Non-numeric or overflowing text makes Long.valueOf throw into the
                            // catch below, which shows the same toast.
                            if (value.length() < 3) {
                                showToast("请输入正确的用户id");
                                return;
                            }

                            Long userId = Long.valueOf(value);

                            // The code is derived from the logged-in user's id and the entered id,
                            // and is only shown in the dialog that follows.
                            String code = DingSettings.getInstance().generateCode(UserSession.getInstance().user.getId(), userId);

                            AlertDialogBuilder.Builder confirmBuilder = new AlertDialogBuilder.Builder(QuitSettingDing.this);
                            confirmBuilder.iconRes = R.drawable.icon_chinese_ding;
                            confirmBuilder.negativeText = "取消";
                            confirmBuilder.negativeListener = BindCodeCancel.INSTANCE;
                            confirmBuilder.positiveText = "确定";
                            confirmBuilder.positiveListener = BindCodeConfirm.INSTANCE;
                            confirmBuilder.setMessage("已生成监督码:" + code + "，该用户仅在事先绑定了你为监督者后可使用");
                            confirmBuilder.title = "温馨提醒";
                            confirmBuilder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("请输入正确的用户id");
                        }
                    }
                };
                inputDialogBuilder.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Created once and registered with UserSession on the first resume that has a user, so later
     * resumes don't add duplicates.
     */
    public SessionListener sessionListener;

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, currentUser keeps whatever it held before, possibly the value set in
        // initViews.
        if (UserSession.getInstance().isLoggedIn()) {
            currentUser = UserSession.getInstance().user;
        }

        if (currentUser != null) {
            showUsageCount(currentUser.getUrgentCount(), currentUser.getUseUrgentCount());
            // One listener for the screen's life, not one more for every resume.
            if (sessionListener == null) {
                sessionListener = new SessionListener(this);
                UserSession.getInstance().addListener(sessionListener);
            }
        } else {
            // With no user, both counts are shown as 0.
            showUsageCount(ZERO_VALUE, ZERO_VALUE);
        }

        // The flicker animation is restarted on the monthly cap row on every resume.
        Animation schoolLiveAnim = AnimationUtils.loadAnimation(AppContext.context, R.anim.flicker_anim);
        monthLimitView.startAnimation(schoolLiveAnim);
    }

    @Override
    public void initViews() {
        setTitleText("应急退出");
        // Records that this screen has been opened and reports stats before any views are bound.
        AppUtils.saveFlag("quitAlready", true);
        StatsManager.getInstance().report();
        currentUser = UserSession.getInstance().user;

        quitCheckBox = (CheckBox) findViewById(R.id.checkbox);
        monthUsedText = (TextView) findViewById(R.id.thisMonthUsed);
        penaltyText = (TextView) findViewById(R.id.quitCountPrice);
        urgentCountText = (TextView) findViewById(R.id.tv_urgentCount);
        guardianText = (TextView) findViewById(R.id.tv_bindInfo);
        guardianAvatar = (ImageView) findViewById(R.id.bindGuardianAvatar);
        // The switch defaults to on when the preference has never been written.
        quitCheckBox.setChecked(((AppPreferences) AppContext.getPreferences()).getBoolean("isQuitEnable", true));

        monthLimitView = findViewById(R.id.monthLimit);
        penaltyView = findViewById(R.id.urgentExitCount);
        quitToggleView = findViewById(R.id.layout_quitEnable);
        guardianView = findViewById(R.id.bindGuardian);
        guardianView.setOnClickListener(this);
        monthLimitView.setOnClickListener(this);
        penaltyView.setOnClickListener(this);
        quitToggleView.setOnClickListener(this);

        View deleteMisaZaCount = findViewById(R.id.deleteMisaZaCount);
        deleteMisaZaCount.setSelected(true);
        deleteMisaZaCount.setOnClickListener(this);

        // A saved price replaces the first-time tip with the amount followed by its unit.
        if (!TextUtils.isEmpty(DingSettings.getInstance().getPrice())) {
            penaltyText.setText(Html.fromHtml(String.format("%s <small>元</small>", DingSettings.getInstance().getPrice())));
            penaltyText.setVisibility(View.VISIBLE);
            findViewById(R.id.firstSetTip).setVisibility(View.GONE);
        }

        // The dependent rows mirror the restored switch state, just as the toggle case in onClick
        // keeps them in step later.
        boolean isQuitEnable = quitCheckBox.isChecked();
        penaltyView.setSelected(isQuitEnable);
        monthLimitView.setSelected(isQuitEnable);
        guardianView.setSelected(isQuitEnable);

        View quitCountEditTimeRange = findViewById(R.id.urgentExitTime);
        startTimeText = (TextView) quitCountEditTimeRange.findViewById(R.id.startTime);
        endTimeText = (TextView) quitCountEditTimeRange.findViewById(R.id.endTime);
        quitCountEditTimeRange.setOnClickListener(this);
        // Both keys default to 0, which the block below shows as unset instead of formatting 0 as
        // a clock time.
        startTime = ((AppPreferences) AppContext.getPreferences()).getLong("QuitCountEditStartTime", 0L);
        endTime = ((AppPreferences) AppContext.getPreferences()).getLong("QuitCountEditEndTime", 0L);
        try {
            if (startTime == 0 && endTime == 0) {
                startTimeText.setText("未设置");
                endTimeText.setText("未设置");
            } else {
                startTimeText.setText(timeFormat.format(startTime));
                endTimeText.setText(timeFormat.format(endTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a bound guardian, its name and avatar are fetched, and the label then reports the
        // unlock count that DingSettings holds.
        long guardianId = DingSettings.getInstance().getGuardianId();
        if (guardianId == 0) {
            guardianText.setText("未绑定应急监督者");
        } else {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url = "/getUserInfoById";
            builder.addParam("id", guardianId);
            builder.build().execute(String.class, new HttpCallback(this) {
                @Override
                public void onSuccess(Object result) {
                    String data = (String) result;
                    try {
                        JSONObject object = new JSONObject(data);
                        String nickName = object.optString("name");
                        String avatarUrl = object.optString("headimgurl");
                        // The avatar is only requested when the response carries a non-empty URL.
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            c.f.a.b_2.e(AppContext.context).n(avatarUrl).u(guardianAvatar);
                        }

                        guardianText.setText(
                                nickName + " 已帮您应急解锁" + DingSettings.getInstance().getUnlockCount() + "次");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideLoading();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // A failed lookup leaves guardianText as the layout set it, with no toast,
                    // unlike the binding flow.
                    hideLoading();
                }
            });
        }
    }

    static {
        // Runs once when the class loads, giving ZERO_VALUE its value before any instance uses it.
        ZERO_VALUE = 0;
    }
}
