/*
 * Shows and edits a daily window of times during which a page's settings may be changed, along
 * with a supervisor id and an optional penalty amount. bindLimit stores the window, the money and
 * the range callback, sets the label, and makes a click open showEditDialog. Outside the window, a
 * click shakes the label, shows a toast and opens a notice dialog. Inside it, a click opens a
 * TimeLimitBuilder editor; a picked range is confirmed in a second dialog, whose positive button
 * hands the values to LimitConfirmListener. Times are longs, compared with AppUtils.getTimeOfDay
 * and formatted as HH:mm.
 */
package com.yl.ding_ui;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppContext;
import app.common.AppPreferences;
import app.common.AppUtils;
import app.ding.dialog.CustomDialog;
import app.ding.widget.CloseDialogListener;
import app.ding.widget.LimitConfirmListener;
import app.ding.widget.MoneyEditListener;
import app.ding.widget.SupervisorCodeClickListener;
import app.ding.widget.TimeLimitBuilder;

import java.text.SimpleDateFormat;

public class LimitEditTimeView extends TextView implements View.OnClickListener, View.OnLongClickListener {
    public static final int STATE_NONE = 0;

    public long canEditStart;
    public long canEditEnd;
    public long supervisorId;
    public String moneyValue;
    public TimeLimitBuilder.RangeCallback selectionCallback;
    public PlayListener playListener;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public LimitEditTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the same answer as isWithinEditWindow, but a false result also shakes the view and
     * shows a toast naming the window. Callers such as showEditDialog and onLongClick therefore
     * give feedback just by calling it.
     */
    public boolean checkEditableTime() {
        if (!isWithinEditWindow()) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String start = format.format(canEditStart);
            String end = format.format(canEditEnd);
            startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake_two));
            Toast.makeText(AppContext.context, "只能在" + start + "-" + end + "时间段可修改", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Start and end both 0 mean no limit, and the label reads "限制修改". Any other pair shows the
     * window and sets an 11sp text size. That size is set only in this branch, so it stays after a
     * later call with zeros.
     */
    public void bindLimit(long startTime, long endTime, long supervisorId, String money, TimeLimitBuilder.RangeCallback callback) {
        this.selectionCallback = callback;
        this.canEditStart = startTime;
        this.canEditEnd = endTime;
        this.supervisorId = supervisorId;
        this.moneyValue = money;

        String text;
        if (startTime != 0 || endTime != 0) {
            text = " 在" + timeFormat.format(startTime) + "-" + timeFormat.format(endTime) + "可改 ";
            setTextSize(11);
        } else {
            text = " 限制修改 ";
        }
        setText(text);
        setOnClickListener(this);
    }


    /**
     * Equal bounds, including the unset 0/0, always allow editing. When start < end, now must lie
     * strictly between them. When start > end, the window crosses midnight: for example, 22:00 to
     * 06:00 is 79,200,000 to 21,600,000 ms, and now = 3,600,000 passes the second test. In both
     * cases the exact start or end instant returns false.
     */
    public boolean isWithinEditWindow() {
        if (canEditStart == canEditEnd) return true;
        long now = AppUtils.getTimeOfDay();
        if (canEditStart < canEditEnd && now > canEditStart && now < canEditEnd) {
            return true;
        } else {
            return canEditStart > canEditEnd && (now > canEditStart || now < canEditEnd);
        }
    }


    @Override
    public void onClick(View v) {
        showEditDialog();
    }

    public long getCanEditTimeStart() {
        return canEditStart;
    }

    public long getCanEditTimeEnd() {
        return canEditEnd;
    }

    /**
     * Resets the window without checking it first. It reports 0/0 to the callback and keeps the
     * current supervisor id and money.
     */
    public void clearLimit() {
        canEditStart = 0;
        canEditEnd = 0;
        if (selectionCallback != null) {
            selectionCallback.onRangeSelected(0, 0, supervisorId, moneyValue);
        }
        setText(" 限制修改 ");
    }

    public void showEditDialog() {
        final boolean canEdit = checkEditableTime();
        if (!canEdit) {
            // Outside the window this path only builds a notice dialog that shows the current
            // window; no editor opens.
            long finalStartTime = canEditStart;
            long finalEndTime = canEditEnd;
            StringBuilder sb = new StringBuilder();
            sb.append("您设置了限制修改，仅能在").append(timeFormat.format(finalStartTime)).append("-").append(timeFormat.format(finalEndTime)).append("时间段可修改此页面设置");
            String msg = sb.toString();
            CustomDialog.AlertDialogBuilder dialogBuilder = new CustomDialog.AlertDialogBuilder(getContext());
            int icon = R.drawable.ic_ding;
            dialogBuilder.iconRes = icon;


            TextView textView;
            View view;
            // The supervisor-code row appears only when a supervisor id is set; otherwise
            // contentView is set to null.
            if (supervisorId != 0) {
                textView = new TextView(AppContext.context);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setText("监督人的监督码修改此页面");
                textView.setPadding(AppUtils.dpToPx(25), 0, 0, AppUtils.dpToPx(10));
                textView.setTextSize(12f);
                textView.setCompoundDrawablePadding(AppUtils.dpToPx(5));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_error, 0, 0, 0);
                textView.setOnClickListener(new SupervisorCodeClickListener(this));
                view = textView;
            } else {
                view = null;
            }
            dialogBuilder.contentView = view;

            String met = "知道了";
            dialogBuilder.positiveText = met;
            dialogBuilder.positiveListener = null;
            // The negative text is non-null only when a money value is bound. MoneyEditListener is
            // attached in either case.
            String metNeg = moneyValue != null ? "罚金修改" : null;

            MoneyEditListener listenerNeg = new MoneyEditListener(this);
            dialogBuilder.negativeText = metNeg;
            dialogBuilder.negativeListener = listenerNeg;
            dialogBuilder.setMessage(msg);
            dialogBuilder.title = "温馨提示";
            dialogBuilder.create().show();
        } else {
            TimeLimitBuilder builder;
            long startTime = canEditStart;
            long endTime = canEditEnd;
            String money = moneyValue;
            // With no limit set, the end becomes 3,600,000 ms (one hour). Otherwise start and end
            // would both be 0, and the range callback below rejects equal times.
            if (startTime == 0 && endTime == 0) {
                endTime = 60 * 60 * 1000;
            }
            // The editor opens with the supervisor the field holds.
            long supervisorId = this.supervisorId;

            builder = new TimeLimitBuilder();
            builder.startTime = startTime;
            builder.endTime = endTime;
            builder.supervisorId = supervisorId;
            // A bound money value turns the money switch on and shows its shade. The grid's
            // visibility on the next line then follows the switch.
            if (money != null) {
                builder.moneySwitch.setSelected(true);
                builder.findViewById(R.id.monitor_time_shade_money).setVisibility(View.VISIBLE);
            }
            builder.moneyGrid.setVisibility(!builder.moneySwitch.isSelected() ? View.GONE : View.VISIBLE);
            // This must come after setVisibility, because MoneyGridView.setVisibility(VISIBLE)
            // overwrites the selection with the stored default quit money.
            builder.moneyGrid.setMoney(money);
            builder.setSupervisorId(supervisorId);
            builder.startText.setText(builder.timeFormat.format(startTime));
            builder.endText.setText(builder.timeFormat.format(endTime));
            // A start later than the end means the window crosses midnight, and the separator text
            // changes to say so.
            builder.separatorText.setText(startTime > endTime ? "跨天至" : "到");

            CustomDialog dialog = new CustomDialog(getContext(), builder);
            dialog.show();
            // The close listener is wired after the dialog exists, because CloseDialogListener
            // needs that dialog instance.
            builder.setOnCloseClickListener(new CloseDialogListener(dialog));
            builder.setCallback(new TimeLimitBuilder.RangeCallback() {
                @Override
                public void onRangeSelected(long startTime1, long endTime1, long supervisorId1, String money1) {
                    // Equal start and end would make isWithinEditWindow always true, so such a
                    // range only produces a toast.
                    if (startTime1 == endTime1) {
                        Toast.makeText(AppContext.context, "前后时间不能一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustomDialog.AlertDialogBuilder alertDialogBuilder = new CustomDialog.AlertDialogBuilder(getContext());

                    String alertText = "当期页面将被限制修改，只能在每日【" + timeFormat.format(startTime1) + "-" + timeFormat.format(endTime1) + "】时间段内可修改内容。";
                    // Inside this anonymous class, this is the RangeCallback, not the view, so
                    // LimitConfirmListener receives the callback together with the chosen values.
                    LimitConfirmListener clickListener = new LimitConfirmListener(this, startTime1, endTime1, supervisorId1, money1);
                    // Despite the variable names, the positive button carries the confirm-limit
                    // text and LimitConfirmListener. The negative button carries the cancel text
                    // and has no listener.
                    String cancelText = "确定限制";
                    alertDialogBuilder.positiveText = cancelText;
                    alertDialogBuilder.positiveListener = clickListener;
                    String confirmText = "取消";
                    alertDialogBuilder.negativeText = confirmText;
                    alertDialogBuilder.negativeListener = null;
                    int icon1 = R.drawable.ic_ding;
                    alertDialogBuilder.iconRes = icon1;

                    alertDialogBuilder.setMessage(alertText);
                    alertDialogBuilder.title = "温馨提示";
                    alertDialogBuilder.create().show();
                }
            });
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Inside the window, a long click clears both bounds and removes the two stored preference
     * keys. Unlike clearLimit, it does not notify selectionCallback. Returning true consumes the
     * long click even when editing is refused.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean canEdit = checkEditableTime();
        if (canEdit) {
            canEditStart = 0;
            canEditEnd = 0;
            ((AppPreferences) AppContext.getPreferences()).edit().remove("nullStartTime").apply();
            ((AppPreferences) AppContext.getPreferences()).edit().remove("nullEndTime").apply();
            setText("限制修改");
        }
        return true;
    }

    public interface PlayListener {
        void onPlayStart();

        void onPlayStop();
    }

    public void setOnPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

}
