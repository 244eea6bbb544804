package com.galtedex.meditationmode.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import app.dialog.TimePickedListener;

/**
 * 设置时间段对话框：开始、结束两个 "HH:mm" 时间，点击时间弹出时间选择。
 * 确定 hands both texts to the confirm listener and leaves closing to it, so a listener can keep
 * the dialog open on bad input.
 */
public class AddLimitDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, String start, String end);
    }

    public AddLimitDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        public Context context;
        public String title;
        /**
         * 开始、结束时间，格式 "HH:mm"
         */
        public String startText;
        public String endText;
        public String positiveText;
        public OnConfirmListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public View contentView;
        public TextView startView;
        public TextView endView;

        public Builder(Context context) {
            this.context = context;
        }

        public AddLimitDialog create() {
            final AddLimitDialog dialog = new AddLimitDialog(context, R.style.Theme_dialog);
            contentView = View.inflate(context, R.layout.dialog_add_limit, null);
            TextView titleView = (TextView) contentView.findViewById(R.id.dialog_title_text);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            startView = (TextView) contentView.findViewById(R.id.start_time);
            endView = (TextView) contentView.findViewById(R.id.end_time);
            startView.setText(startText);
            endView.setText(endText);
            View.OnClickListener timeClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker((TextView) v);
                }
            };
            startView.setOnClickListener(timeClick);
            endView.setOnClickListener(timeClick);

            TextView positiveButton = (TextView) contentView.findViewById(R.id.text_btn);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onConfirm(dialog, startView.getText().toString(), endView.getText().toString());
                }
            });
            TextView negativeButton = (TextView) contentView.findViewById(R.id.text_btn2);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, v.getId());
                    }
                    dialog.dismiss();
                }
            });

            // 72% of the screen width, like the other dialogs of the app.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.72f);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        /**
         * Opens the 24-hour picker on the time shown in timeView; the picked time is written back
         * into it by TimePickedListener.
         */
        public void showTimePicker(TextView timeView) {
            int hour = 0;
            int minute = 0;
            String time = timeView.getText().toString();
            if (!TextUtils.isEmpty(time)) {
                hour = Integer.parseInt(time.split(":")[0]);
                minute = Integer.parseInt(time.split(":")[1]);
            }
            TimePickerDialog.newInstance(new TimePickedListener(this, timeView), hour, minute, true, false)
                    .show(((Activity) context).getFragmentManager(), "timepicker");
        }
    }
}
