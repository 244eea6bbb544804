/*
 * Shows the seven days of the current week, Monday to Sunday, as clickable cells. Each cell shows
 * its day of the month and carries its date as a yyyy-MM-dd tag. Today's cell starts selected and
 * shows 今 in place of the number.
 */
package com.yl.widget;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.util.AppUtils;
import base.ui.widget.WeekDayClickListener;

import java.util.Calendar;

public class WeekLayout extends LinearLayout{
	public OnClickListener clickListener;
	public View selectedView = null;
	public String date;

	public WeekLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getDate(){
		return date;
	}

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
		inflate(getContext(), R.layout.view_week_layout, this);

		Calendar calendar = Calendar.getInstance();
		// Today is read before the calendar moves and is compared by day of year; within one week,
		// two different dates never share that number.
		int today = calendar.get(Calendar.DAY_OF_YEAR);
		// Moves to the Monday of the same Monday-first week. The seven cells then step forward
		// one day each.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// If today is Sunday the 14th, this lands on Monday the 8th, so today becomes the last
		// cell.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		TextView textView;

		int[] ids = new int[] {
				R.id.txt_mon, R.id.txt_tue, R.id.txt_wed,
				R.id.txt_thu, R.id.txt_fri, R.id.txt_sat, R.id.txt_sun
		};

		for (int i = 0; i < 7; i++) {
			textView = (TextView) findViewById(ids[i]);
			textView.setText(calendar.get(Calendar.DAY_OF_MONTH) +"");
			textView.setTag(AppUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd"));
			LinearLayout layout = (LinearLayout) textView.getParent();
			layout.setOnClickListener(new WeekDayClickListener(this, textView, layout));

			if(calendar.get(Calendar.DAY_OF_YEAR) == today){
				layout.setSelected(true);
				textView.setText("今");
				selectedView = layout;
			}
			// add, unlike roll, carries into the next month; Monday the 29th of a 31-day month
			// gives 29, 30, 31, 1, 2, 3, 4.
			calendar.add(Calendar.DAY_OF_WEEK, 1);
		}
    }

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		clickListener = l;
	}
}
