/*
 * Hour-and-minute duration picker that uses the time picker's wheel layout and adds a unit label
 * to each wheel. A change on either wheel converts the selected "HH:mm" into milliseconds and
 * pushes it to the GlobalMonitorSetBi held by the listener, then marks that activity's config as
 * changed.
 */
package com.galtedex.meditationmode.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener2.WheelDurationListener;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GlobalMonitorSetBi;

import java.util.ArrayList;

public class WheelDuration extends RelativeLayout implements WheelView.OnWheelViewListener {
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public ArrayList<String> hourItems;
    public ArrayList<String> minuteItems;
    /**
     * Must be a WheelDurationListener at runtime, because onWheelChanged casts it to reach the
     * activity.
     */
    public OnDurationChangeListener listener;

    @Override
    public void onWheelChanged(int index, String item) {
        if(listener != null) {
            try {
                String selectedTime = getSelectedTime();
                // Any other listener type throws ClassCastException here, which the catch below
                // prints and otherwise ignores.
                GlobalMonitorSetBi activity = ((WheelDurationListener)listener).activity;
                String[] split = selectedTime.split(":");
                // Example: "01:30" gives 3,600,000 + 1,800,000 = 5,400,000 ms; the largest value,
                // 23:59, is 86,340,000 and fits in an int.
                int hourMillis = Integer.parseInt(split[0]) * 1000 * 60 * 60;
                activity.updateUsageProgress(Integer.parseInt(split[1]) * 1000 * 60 + hourMillis);
                // The flag is set only after the new limit has been shown.
                activity.configChanged = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Declares no methods; it only types the listener field.
     */
    public interface OnDurationChangeListener {
    }

    public String getSelectedTime() {
        int hourIndex = hourWheel.getSelectedIndex();
        int minuteIndex = minuteWheel.getSelectedIndex();
        return String.format("%02d:%02d", hourIndex, minuteIndex);
    }

    public WheelDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.wheel_time_select, this);
        // Hides the layout's total-duration text, so this view shows only the wheels and their
        // unit labels.
        findViewById(R.id.text_duration_total).setVisibility(GONE);
        hourWheel = (WheelView)findViewById(R.id.hour);
        minuteWheel = (WheelView)findViewById(R.id.minute);

        hourWheel.setOffset(1);
        minuteWheel.setOffset(1);
        hourWheel.setDefaultColor(Color.parseColor("#646D7C"));
        minuteWheel.setDefaultColor(Color.parseColor("#646D7C"));

        hourItems = new ArrayList<>();
        for(int t = 0; t < 24; t++) {
            hourItems.add(String.format("%02d", t));
        }
        hourWheel.setItems(hourItems);

        minuteItems = new ArrayList();
        for(int t = 0; t < 60; t++) minuteItems.add(String.format("%02d", t));
        minuteWheel.setItems(minuteItems);

        minuteWheel.setOnWheelViewListener(this);
        hourWheel.setOnWheelViewListener(this);
        ((TextView)findViewById(R.id.hour_txt)).setText("小时");
        ((TextView)findViewById(R.id.minute_txt)).setText("分钟");
    }

    public void setOnTimeChange(OnDurationChangeListener listener) {
        this.listener = listener;
    }

    @SuppressLint("DefaultLocale")
    public void setTime(String time) {
        String[] split = time.split(":");
        int h = Integer.parseInt(split[0]);
        int m = Integer.parseInt(split[1]);
        int hindex = hourItems.indexOf(String.format("%02d", h));
        int minindex = minuteItems.indexOf(String.format("%02d", m));
        if(hindex > -1) hourWheel.setSelection(hindex);
        if(minindex > -1) minuteWheel.setSelection(minindex);
    }

}
