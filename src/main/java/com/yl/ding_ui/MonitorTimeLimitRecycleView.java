/*
 * Lists disabled time slots through a TimeLimitAdapter, with an optional footer that adds a slot.
 * setItems builds the adapter and registers this view in its g and f fields. Callback b passes a
 * position to the adapter's v and runs the change callback; e opens the edit dialog for the slot
 * at that position. Both are refused with an alert while canEdit is false. showTimeDialog builds a
 * TimeLimitEditDialog and shows it in one of two dialog kinds chosen by floatMode, each with its
 * own confirm listener. addNewTimeSlot still lets the user add a slot while editing is locked, but
 * only after a confirmation dialog.
 */
package com.yl.ding_ui;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.g.a.a.a.f_2;
import app.common.AppContext;
import app.common.ServiceRegistry;
import app.ding.dialog.CustomDialog;
import app.ding.floating.FloatDialog;
import app.ding.widget.AddTimeLimitConfirmListener;
import app.ding.widget.FloatTimeLimitConfirmListener;
import app.ding.widget.TimeLimitAdapter;
import app.ding.widget.TimeLimitConfirmListener;
import app.ding.widget.TimeLimitEditDialog;
import app.ding.widget.WeekDayClickListener;

import com.yl.model.DisableTime;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class MonitorTimeLimitRecycleView extends RecyclerView implements f_2.c_2, f_2.d_2 {
    public TimeLimitAdapter timeLimitAdapter;
    /**
     * Defaults to true here, so items can be changed until setCanEdit(false) is called.
     */
    public boolean canEdit = true;
    public SimpleDateFormat timeFormat;
    public boolean floatMode;
    public Runnable changeCallback;

    public MonitorTimeLimitRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<DisableTime> timeSlots, int type, boolean showAdd) {
        timeLimitAdapter = new TimeLimitAdapter(type, timeSlots);
        setLayoutManager(new LinearLayoutManager(getContext()));
        this.setAdapter(timeLimitAdapter);
        // The footer exists only when showAdd is true. Its click calls showTimeDialog directly,
        // skipping the lock prompt in addNewTimeSlot.
        if (showAdd) {
            View footer = View.inflate(AppContext.context, R.layout.item_duration_can, null);
            TextView textView = footer.findViewById(R.id.tv);
            textView.setText("添加禁用时间段");
            footer.setOnClickListener(v -> {
                showTimeDialog(null);
            });
            timeLimitAdapter.c(footer, -1, LinearLayout.VERTICAL);
        }
        timeLimitAdapter.g = this;
        timeLimitAdapter.f = this;
    }

    @Override
    public boolean b(f_2 adapter, View view, int position) {
        if (!canEdit) {
            try {
                CustomDialog.AlertDialogBuilder builder1 = new CustomDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
                int icon1 = R.drawable.ic_ding;
                builder1.iconRes = icon1;
                String met1 = "知道了";
                builder1.negativeText = met1;
                builder1.negativeListener = null;
                builder1.message = "当前时间段处于限制修改时间段，不可修改/删除。";
                builder1.dismissListener = null;
                builder1.title = "温馨提示";
                builder1.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The position is not passed on while editing is locked, and true is returned either
            // way.
            return true;
        }
        adapter.v(position);
        if (changeCallback != null) {
            changeCallback.run();
        }

        return true;
    }

    public final void showTimeDialog(DisableTime timeSlot) {
        if (timeFormat == null)
            timeFormat = new SimpleDateFormat("HH:mm");
        List<Integer> repeatWeek;
        String startTime;
        String endTime;
        if (timeSlot != null) {
            startTime = timeSlot.startStr;
            endTime = timeSlot.endStr;
            repeatWeek = timeSlot.repeat;
            // A slot with no stored repeat days is treated as repeating every day.
            if (repeatWeek == null)
                repeatWeek = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        } else {
            // A new slot starts at 08:00 to 23:00 on all seven days.
            startTime = "08:00";
            endTime = "23:00";
            repeatWeek = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        }

        TimeLimitEditDialog dialog = new TimeLimitEditDialog(AppContext.context);
        // The layout is inflated with the dialog as its root, so its children are added to the
        // dialog. The findViewById lookups below depend on that, and setTime and setRepeatWeek
        // need those fields set first.
        View.inflate(AppContext.context, R.layout.item_timelimit_edit, dialog);
        dialog.startWheel = dialog.findViewById(R.id.wheelStart);
        dialog.endWheel = dialog.findViewById(R.id.wheelEnd);
        dialog.weekLayout = dialog.findViewById(R.id.llWeek);
        // Every child of the week row shares the single WeekDayClickListener.INSTANCE.
        for (int i = 0; i < dialog.weekLayout.getChildCount(); i++) {
            dialog.weekLayout.getChildAt(i).setOnClickListener(WeekDayClickListener.INSTANCE);
        }
        dialog.startWheel.setTime(startTime);
        dialog.endWheel.setTime(endTime);
        dialog.setRepeatWeek(repeatWeek);

        // In float mode, the dialog comes from ServiceRegistry as a FloatDialog, and its content,
        // buttons and title are replaced on each call. Otherwise a new CustomDialog is built on
        // the current activity and shown.
        if (floatMode) {
            FloatDialog dialog2 = ServiceRegistry.getInstance().get(FloatDialog.class);
            dialog2.setContentView(dialog);
            String ok = "确定";
            // The two modes confirm through different listeners, and each receives the slot, or
            // null for a new one, plus the edit dialog.
            dialog2.setPositiveButton(ok, new FloatTimeLimitConfirmListener(this, timeSlot, dialog));
            String cancel = "取消";
            dialog2.setNegativeButton(cancel, null);
            dialog2.titleView.setText("设置限制时间段");
        } else {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
            String ok = "确定";
            TimeLimitConfirmListener listener = new TimeLimitConfirmListener(this, timeSlot, dialog);
            String cancel = "取消";
            builder.expandContent = true;
            builder.positiveText = ok;
            builder.positiveListener = listener;
            builder.contentView = dialog;
            builder.negativeText = cancel;
            builder.negativeListener = null;
            builder.title = "设置限制时间段";
            builder.create().show();
        }
    }

    /**
     * When locked, the positive button of the prompt hands off to AddTimeLimitConfirmListener
     * instead of opening the editor here. When unlocked, the editor opens at once with defaults.
     */
    public void addNewTimeSlot() {
        if (!canEdit) {
            try {
                CustomDialog.AlertDialogBuilder builder1 = new CustomDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
                int icon1 = R.drawable.ic_ding;
                builder1.iconRes = icon1;
                String met1 = "确定";
                builder1.positiveText = met1;

                builder1.positiveListener = new AddTimeLimitConfirmListener(this);
                String met2 = "取消";
                builder1.negativeText = met2;
                builder1.negativeListener = null;
                builder1.message = "当前时间段处于限制修改时间段，不可修改/删除，仅能添加，是否确定要添加禁用时间段呢？";
                builder1.dismissListener = null;
                builder1.title = "温馨提示";
                builder1.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        showTimeDialog(null);
    }

    @Override
    public void e(f_2 adapter, View view, int position) {
        // The outer try covers looking up the slot and building the dialog; failures are printed
        // and nothing is shown.
        try {
            if (!canEdit) {
                try {
                    CustomDialog.AlertDialogBuilder builder1 = new CustomDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
                    int icon1 = R.drawable.ic_ding;
                    builder1.iconRes = icon1;
                    String met1 = "知道了";
                    builder1.negativeText = met1;
                    builder1.negativeListener = null;
                    builder1.message = "当前时间段处于限制修改时间段，不可修改/删除。";
                    builder1.dismissListener = null;
                    builder1.title = "温馨提示";
                    builder1.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            final DisableTime timeSlot = timeLimitAdapter.m(position);
            showTimeDialog(timeSlot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * The mode is read at the next showTimeDialog call, so it affects only dialogs opened after it
     * is set.
     */
    public void setFloatModel(boolean b) {
        this.floatMode = b;
    }


    public void setOnChangeCallback(Runnable callback) {
        this.changeCallback = callback;
    }
}
