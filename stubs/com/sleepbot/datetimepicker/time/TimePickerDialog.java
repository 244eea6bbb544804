/*
 * Stand-in for TimePickerDialog of com.github.flavienlaurent.datetimepicker. The served build
 * (com.github.flavienlaurent.datetimepicker:library:0.0.2) is a support-library DialogFragment that
 * needs com.android.support:support-v4:13.0.0, which is not served, and it could only be shown from
 * a support-library activity, while the app's screens are androidx ones and show it through
 * getFragmentManager(). So this is a small platform DialogFragment with the members the app calls:
 * newInstance(listener, hour, minute, is24HourMode, vibrate), then show(); "完成" hands the picked
 * time to OnTimeSetListener.onTimeSet and closes the dialog.
 */
package com.sleepbot.datetimepicker.time;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class TimePickerDialog extends DialogFragment {
    public static final String KEY_HOUR_OF_DAY = "hour_of_day";
    public static final String KEY_MINUTE = "minute";
    public static final String KEY_IS_24_HOUR_VIEW = "is_24_hour_view";
    public static final String KEY_VIBRATE = "vibrate";

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public OnTimeSetListener callback;
    public int initialHourOfDay;
    public int initialMinute;
    public boolean is24HourMode;
    public boolean vibrate;
    public RadialPickerLayout timePicker;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        return newInstance(callback, hourOfDay, minute, is24HourMode, true);
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.initialize(callback, hourOfDay, minute, is24HourMode, vibrate);
        return dialog;
    }

    public void initialize(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        this.callback = callback;
        this.initialHourOfDay = hourOfDay;
        this.initialMinute = minute;
        this.is24HourMode = is24HourMode;
        this.vibrate = vibrate;
    }

    public void setOnTimeSetListener(OnTimeSetListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HOUR_OF_DAY)) {
            initialHourOfDay = savedInstanceState.getInt(KEY_HOUR_OF_DAY);
            initialMinute = savedInstanceState.getInt(KEY_MINUTE);
            is24HourMode = savedInstanceState.getBoolean(KEY_IS_24_HOUR_VIEW);
            vibrate = savedInstanceState.getBoolean(KEY_VIBRATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        timePicker = new RadialPickerLayout(getActivity(), initialHourOfDay, initialMinute, is24HourMode);
        root.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button done = new Button(getActivity());
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onTimeSet(timePicker, timePicker.getHours(), timePicker.getMinutes());
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(done, params);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (timePicker != null) {
            outState.putInt(KEY_HOUR_OF_DAY, timePicker.getHours());
            outState.putInt(KEY_MINUTE, timePicker.getMinutes());
            outState.putBoolean(KEY_IS_24_HOUR_VIEW, is24HourMode);
            outState.putBoolean(KEY_VIBRATE, vibrate);
        }
    }
}
