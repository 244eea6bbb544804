/*
 * Picks a duration as hours (0 to 23) and minutes (0 to 59) on the same two-wheel layout as the
 * clock picker, with one part of that layout hidden and the unit labels set to 小时 and 分钟. The
 * listener interface has no methods. Instead, on each wheel change the listener is cast to
 * DurationCallback2, and the duration in milliseconds is written straight into that callback's
 * activity, which is also marked as changed.
 */
package com.yl.widget.wheel;

import com.galtedex.meditationmode.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.feature.monitor.callback.DurationCallback2;

import com.galtedex.meditationmode.act.GlobalMonitorSetDing;

import java.util.ArrayList;

public class WheelDuration extends RelativeLayout implements WheelView.OnWheelViewListener{
	public DurationChangeListener listener;
	public WheelView hourWheel;
	public WheelView minuteWheel;

	public WheelDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArrayList<String> hours;
	public ArrayList<String> minutes;

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), R.layout.view_wheel_24_time, this);

		findViewById(R.id.rl_positive).setVisibility(View.GONE);

		hourWheel = (WheelView) findViewById(R.id.hour_wheel);
		minuteWheel = (WheelView) findViewById(R.id.minute_wheel);

		hourWheel.setOffset(1);
		minuteWheel.setOffset(1);

		int selectColor = Color.parseColor("#646D7C");
		hourWheel.setDefaultColor(selectColor);
		minuteWheel.setDefaultColor(selectColor);

		hours = new ArrayList<>();
		for (int i = 0; i<24; i++){
			hours.add(String.format("%02d", i));
		}
		hourWheel.setItems(hours);
		minutes = new ArrayList<>();
		for (int i = 0; i<60; i++){
			minutes.add(String.format("%02d", i));
		}
		minuteWheel.setItems(minutes);

		minuteWheel.setOnWheelViewListener(this);

		hourWheel.setOnWheelViewListener(this);

		((TextView)findViewById(R.id.hour_text)).setText("小时");
		((TextView)findViewById(R.id.minute_text)).setText("分钟");
	}

	public void setOnTimeChange(DurationChangeListener listener){
		this.listener = listener;
	}

	@Override
	public void onWheelChanged(int id, String text) {
		if(listener != null){
			try {
				String selectedTime = getSelectedTime();
				// Any exception here, including one from a listener that is not a
				// DurationCallback2, is printed and the change is dropped.
				GlobalMonitorSetDing activity = ((DurationCallback2)listener).activity;
				String[] arr = selectedTime.split(":");
				// 时、分换算为毫秒
				int hourMillis = Integer.parseInt(arr[0]) * 1000 * 60 * 60;
				// 01:30 gives 30 × 60,000 + 1 × 3,600,000 = 5,400,000 ms; the largest value,
				// 23:59, is 86,340,000, which still fits in an int.
				activity.setDuration(Integer.parseInt(arr[1]) * 1000 * 60 + hourMillis);
				activity.durationChanged = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getSelectedTime(){
		int hour = hourWheel.getSelectedIndex();
		int minute = minuteWheel.getSelectedIndex();
		return String.format("%02d:%02d", hour, minute);
	}

	public interface DurationChangeListener{
	}

	@SuppressLint("DefaultLocale")
	public void setTime(String time){
		String[] arr = time.split(":");
		int h = Integer.parseInt(arr[0]);
		int m = Integer.parseInt(arr[1]);
		int hIndex = hours.indexOf(String.format("%02d", h));
		int mIndex = minutes.indexOf(String.format("%02d", m));
		if(hIndex > -1){
			hourWheel.setSelection(hIndex);
		}
		if(mIndex > -1){
			minuteWheel.setSelection(mIndex);
		}
	}
}
