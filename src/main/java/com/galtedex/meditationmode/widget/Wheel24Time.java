/*
 * Two-wheel 24-hour time picker: onFinishInflate fills an hour wheel with 00–23 and a minute wheel
 * with 00–59. getSelectedTime turns the two selected indexes into an "HH:mm" string, and setTime
 * selects both wheels from such a string. A change on either wheel reports the new time to the
 * registered listener.
 */
package com.galtedex.meditationmode.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galtedex.meditationmode.R;

import java.util.ArrayList;

public class Wheel24Time extends RelativeLayout implements WheelView.OnWheelViewListener {
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public ArrayList<String> hourItems;
    public ArrayList<String> minuteItems;
    public OnTimeChangeListener listener;

    @Override
    public void onWheelChanged(int index, String item) {
        if(listener != null) {
            try {
                listener.onTimeChanged(getSelectedTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnTimeChangeListener {
        void onTimeChanged(String time);
    }

    /**
     * The index equals the value because item i is i zero-padded, so indexes 7 and 5 give "07:05".
     */
    public String getSelectedTime() {
        int hourIndex = hourWheel.getSelectedIndex();
        int minuteIndex = minuteWheel.getSelectedIndex();
        return String.format("%02d:%02d", hourIndex, minuteIndex);
    }

    public Wheel24Time(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The wheels exist only after this inflate, so hourWheel, minuteWheel and the item lists
        // that setTime needs are null before onFinishInflate.
        inflate(getContext(), R.layout.wheel_time_select, this);
        findViewById(R.id.text_select).setVisibility(GONE);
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
    }

    public void setOnTimeChange(OnTimeChangeListener listener) {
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
