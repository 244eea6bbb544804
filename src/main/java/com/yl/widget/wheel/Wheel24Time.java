/*
 * Presents a 24-hour clock picker made of an hour wheel (00 to 23) and a minute wheel (00 to 59),
 * with the layout's seconds wheel hidden. Whenever either wheel changes, the listener receives the
 * whole time as HH:mm, rebuilt from the selected indexes of both wheels. setTime works the other
 * way, moving the wheels to match such a string.
 */
package com.yl.widget.wheel;

import com.galtedex.meditationmode.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import base.util.AppContext;
import base.util.AppUtils;
import base.ui.attr.WheelAttrs;

import java.util.ArrayList;

public class Wheel24Time extends RelativeLayout implements WheelView.OnWheelViewListener{
	public TimeChangeListener listener;
	public WheelView hourWheel;
	public WheelView minuteWheel;
	public int textSize;

	public Wheel24Time(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, WheelAttrs.wheel24Time);
		// Reads the styled size in pixels and converts it to whole sp for the wheels; for example,
		// 40px at scaledDensity 2.0 gives 20.5, which truncates to 20.
		textSize = (int) (a.getDimension(0, AppUtils.toPx(20f)) / AppContext.context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
		a.recycle();
	}

	public ArrayList<String> hours;
	public ArrayList<String> minutes;

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), R.layout.view_wheel_24_time, this);

		findViewById(R.id.seconds_wheel).setVisibility(View.GONE);

		hourWheel = (WheelView) findViewById(R.id.hour_wheel);
		minuteWheel = (WheelView) findViewById(R.id.minute_wheel);

		hourWheel.setTextSize(textSize);
		minuteWheel.setTextSize(textSize);

		hourWheel.setOffset(1);
		minuteWheel.setOffset(1);

		int selectColor = Color.parseColor("#646D7C");
		hourWheel.setDefaultColor(selectColor);
		minuteWheel.setDefaultColor(selectColor);

		hours = new ArrayList<>();
		// Items are zero-padded and in order, so each item's index equals its numeric value, and
		// both getSelectedTime and setTime rely on this.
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
	}

	public void setOnTimeChange(TimeChangeListener listener){
		this.listener = listener;
	}

	@Override
	public void onWheelChanged(int id, String text) {
		if(listener != null){
			try {
				listener.onTimeChange(getSelectedTime());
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
	
	public interface TimeChangeListener{
		void onTimeChange(String time);
	}

	@SuppressLint("DefaultLocale")
	public void setTime(String time){
		// Expects H:M with an integer on each side, and a missing colon or a non-number throws.
		// Padding makes "9:5" select indexes 9 and 5, while an out-of-range part such as 25 is not
		// found and leaves that wheel where it was.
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
