/*
 * Lists allowed usage durations through a DurationAdapter, with a footer row that opens an empty
 * dialog for adding one. setDurations builds the adapter and must run before any other
 * interaction. It registers this view in the adapter's g and f fields. Of the two item callbacks,
 * b passes the position to the adapter's v and then runs the change callback; e opens the edit
 * dialog for the entry at that position. While canEdit is false, b shows an alert dialog and e
 * posts a toast instead. showDurationDialog fills a DurationEditDialog and leaves saving to
 * DurationConfirmListener.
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
import app.common.AppUtils;
import app.ding.dialog.CustomDialog;
import app.ding.widget.DurationAdapter;
import app.ding.widget.DurationConfirmListener;
import app.ding.widget.DurationEditDialog;
import app.ding.widget.ToastRunnable;

import com.yl.model.CanDurationTime;

import java.util.Arrays;
import java.util.List;

public class MonitorCanDurationRecycleView extends RecyclerView implements f_2.c_2, f_2.d_2 {
    public static final int NONE = 0;
    /**
     * Defaults to false, so b and e are refused until setCanEdit(true) is called.
     */
    public boolean canEdit;
    public DurationAdapter durationAdapter;
    public Runnable changeCallback;

    public MonitorCanDurationRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDurations(List<CanDurationTime> canTime) {
        durationAdapter = new DurationAdapter(canTime);
        setLayoutManager(new LinearLayoutManager(getContext()));
        this.setAdapter(durationAdapter);
        View footer = View.inflate(AppContext.context, R.layout.item_duration_can, null);
        TextView textView = footer.findViewById(R.id.tv);
        textView.setText("添加可用时长");
        // The footer click goes straight to showDurationDialog and does not check canEdit.
        footer.setOnClickListener(v -> {
            showDurationDialog(null);
        });
        durationAdapter.c(footer, -1, LinearLayout.VERTICAL);

        durationAdapter.g = this;
        durationAdapter.f = this;
    }

    @Override
    public boolean b(f_2 adapter, View view, int position) {
        if (!canEdit) {
            try {
                // The dialog is built on the current activity; any failure is printed. The method
                // returns true whether or not the dialog appeared.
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
            return true;
        }
        adapter.v(position);
        if (changeCallback != null) {
            changeCallback.run();
        }
        return true;
    }


    public void showDurationDialog(CanDurationTime canDurationTime) {
        DurationEditDialog dialog = new DurationEditDialog(AppContext.context);
        dialog.initViews();
        String time;
        List<Integer> repeat;
        if (canDurationTime != null) {
            long duration = canDurationTime.duration;
            // A duration of 5,400,000 ms gives 1 hour and a remainder of 1,800,000, which is 30
            // minutes, so the time reads "01:30". Hours are not wrapped at 24.
            int hour = (int) (duration / (60 * 60 * 1000));
            int minute = (int) (duration % (60 * 60 * 1000)) / (60 * 1000);
            time = String.format("%02d", hour) + ":" + String.format("%02d", minute);
            repeat = canDurationTime.repeat;
        } else {
            // A new entry starts at 12:00 and repeats on all seven days, 1 to 7.
            time = "12:00";
            repeat = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        }
        dialog.timeWheel.setTime(time);
        dialog.setRepeatWeek(repeat);
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
        String ok = "确定";
        // The listener receives the entry, or null for a new one, plus the dialog, so that it can
        // read the chosen time and days on confirm.
        DurationConfirmListener listener = new DurationConfirmListener(this, canDurationTime, dialog);
        String cancel = "取消";
        builder.expandContent = true;
        builder.positiveText = ok;
        builder.positiveListener = listener;
        builder.contentView = dialog;
        builder.negativeText = cancel;
        builder.negativeListener = null;
        builder.title = "设置时间使用上限";
        builder.create().show();
    }


    @Override
    public void e(f_2 adapter, View view, int position) {
        try {
            if (!canEdit) {
                // The toast is posted to the main handler instead of being shown directly.
                ToastRunnable toastRunnable = new ToastRunnable("该时间段已被限制修改");
                AppUtils.mainHandler.post(toastRunnable);
                return;
            }
            // The outer try also catches errors from looking up the entry and building the dialog;
            // these are only printed.
            CanDurationTime canDurationTime = durationAdapter.m(position);
            showDurationDialog(canDurationTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setOnChangeCallback(Runnable callback) {
        this.changeCallback = callback;
    }
}
