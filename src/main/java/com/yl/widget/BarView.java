/*
 * Draws a bar chart with an overlaid line: each BarEntry becomes a bar scaled by value, a centred
 * label beneath it, and a dot on a polyline scaled by secondValue. onMeasure records the view
 * size, setData supplies the entries, and onDraw recomputes spacing, bar width and both scales
 * from that size on every pass. onTouchEvent stores the touched x position and a touched flag. The
 * next onDraw uses them to draw a guide line and a tooltip over the bar whose slot contains that
 * x.
 */
package com.yl.widget;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BarView extends View {

	/**
	 * One bar: value sets its height, secondValue the line point at the bar's centre, index its
	 * horizontal slot, and detail, when non-null, the second tooltip line.
	 */
	public static class BarEntry {
		public long value;
		public long secondValue;
		public String label;
		public int index;
		public String detail;

		public BarEntry(int index, String label, long value, String detail) {
			this.label = label;
			this.value = value;
			this.index = index;
			this.detail = detail;
		}
	}

	public int barWidth;
	public int space;
	public int viewWidth;
	public int viewHeight;
	public double valueScale;
	public double secondValueScale;
	public Paint barPaint;
	public Paint axisPaint;
	public Paint linePaint;
	public Paint pointPaint;
	public Paint labelPaint;
	public Paint tooltipPaint;
	public int labelMargin = DeviceUtils.dpToPixels(10.0F);
	public int tooltipPadding = DeviceUtils.dpToPixels(13.0F);
	public float textSize = DeviceUtils.dpToPixels(12.0F);
	public float labelTextSize = DeviceUtils.dpToPixels(10.0F);
	public boolean initialized;
	public ArrayList<BarEntry> data;
	public boolean autoSpace;
	public int touchX;
	public boolean touched;

	public List<BarEntry> getData() {
		return data;
	}

	public BarView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(data == null || data.size() <= 0) {
			return;
		}
		if(data != null && !data.isEmpty()) {
			if(autoSpace) {
				// With autoSpace, 360 px of content width and 4 entries give 360 / 4 = 90, then 90
				// / 1.7 = 52 px of gap; the bar width below is then (360 - 3 × 52) / 4 = 51 px.
				space = (int) ((viewWidth - getPaddingLeft() - getPaddingRight()) / data.size() / 1.7F);
			}
			barWidth = (viewWidth - getPaddingLeft() - getPaddingRight() - (space * (data.size() - 1))) / data.size();
			// Drawable height leaves out the padding and the label strip, so after the translation
			// below the tallest bar's top lands at paddingTop; when a maximum is 0 its scale keeps
			// its previous value.
			int height = viewHeight - getPaddingTop() - getPaddingBottom() - (int) (1.5F * labelMargin);
			long maxValue = 0;
			long maxSecondValue = 0;
			for (int i = 0; i < data.size(); ++i) {
				maxValue = Math.max(maxValue, data.get(i).value);
				maxSecondValue = Math.max(maxSecondValue, data.get(i).secondValue);
			}
			if (maxValue != 0) {
				valueScale = ((float) height) / maxValue;
			}
			if (maxSecondValue != 0) {
				secondValueScale = ((float) height) / maxSecondValue;
			}
		}
		Rect barRect = new Rect();
		// Moves the origin up by the bottom padding plus the label strip, so y = viewHeight
		// becomes the axis line and labels drawn at viewHeight + 1.5 × labelMargin still fall
		// inside the view.
		canvas.translate(getPaddingLeft(), -getPaddingBottom() - 1.5F * labelMargin);

		Path polyline = new Path();
		BarEntry barEntry;
		for (int i = 0; i < data.size(); ++i) {
			barEntry = data.get(i);
			barRect.top = (int) (viewHeight - valueScale * barEntry.value);
			barRect.bottom = viewHeight;
			// The slot comes from the entry's own index, not its list position, so entries need
			// indices 0..n-1 to fill the width.
			barRect.left = barEntry.index * space + barEntry.index * barWidth;
			barRect.right = barRect.left + barWidth;
			// A zero value draws no bar, but its label and line point are still drawn.
			if (barEntry.value != 0) {
				canvas.drawRect(barRect, barPaint);
			}
			canvas.drawText(barEntry.label, barRect.left + (barWidth - labelPaint.measureText(barEntry.label)) / 2, viewHeight + 1.5F * labelMargin, labelPaint);
			int centreX = barRect.left + (barRect.right - barRect.left) / 2;
			float centreY = (float) (viewHeight - secondValueScale * barEntry.secondValue);
			if (i == 0) {
				polyline.moveTo(centreX, centreY);
			} else {
				polyline.lineTo(centreX, centreY);
			}
			// A white 3 dp disc with a 2 dp theme-coloured disc on top gives each point a white
			// ring.
			pointPaint.setColor(Color.WHITE);
			canvas.drawCircle(centreX, centreY, DeviceUtils.dpToPixels(3.0F), pointPaint);
			pointPaint.setColor(AppContext.context.getResources().getColor(R.color.theme_app));
			canvas.drawCircle(centreX, centreY, DeviceUtils.dpToPixels(2.0F), pointPaint);
			if (touched) {
				int tX = touchX - getPaddingLeft();
				// The hit area is the bar plus half the gap on each side, in content coordinates
				// once the left padding is removed.
				boolean touch = barRect.right + space / 2 > tX && barRect.left - space / 2 < tX;
				if (touch) {
					int lineTop = getPaddingTop() / 2;
					int lineBottom = barRect.bottom;
					int lineX = barRect.left + (barRect.right - barRect.left) / 2;
					canvas.drawLine(lineX, lineTop, lineX, lineBottom, barPaint);
					int tooltipMinWidth = DeviceUtils.dpToPixels(100.0F);
					int tooltipMinHeight = DeviceUtils.dpToPixels(50.0F);
					// Tooltip width is the detail text width plus padding on both sides, at least
					// 100 dp; the tooltip is centred on the bar, then pushed back inside
					// 0..viewWidth. barRect is reused for it, which works because each iteration
					// sets all four sides again.
					int tooltipWidth = (barEntry.detail != null ? (int) tooltipPaint.measureText(barEntry.detail) : 0) + tooltipPadding * 2;
					tooltipWidth = tooltipWidth > tooltipMinWidth ? tooltipWidth : tooltipMinWidth;
					barRect.left = lineX - tooltipWidth / 2;
					barRect.right = lineX + tooltipWidth / 2;
					if (barRect.left < 0) {
						barRect.left = 0;
						barRect.right = barRect.left + tooltipWidth;
					} else if (barRect.right > viewWidth) {
						barRect.right = viewWidth;
						barRect.left = barRect.right - tooltipWidth;
					}
					barRect.top = lineTop;
					barRect.bottom = barRect.top + tooltipMinHeight;
					canvas.drawRect(barRect, barPaint);
					if (barEntry.detail != null) {
						canvas.drawText(barEntry.label, barRect.left + tooltipPadding, barRect.top + (int) (tooltipPadding * 1.3), tooltipPaint);
						canvas.drawText(barEntry.detail, barRect.left + tooltipPadding, barRect.top + (int) (tooltipPadding * 2.6), tooltipPaint);
					}
				}
			}
		}
		canvas.drawPath(polyline, linePaint);
		canvas.drawLine(0, viewHeight, viewWidth - getPaddingRight() - getPaddingLeft(), viewHeight, axisPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MobclickAgent.onEvent(AppContext.context, "data_bar_touch_down");
				// fall through: a press is handled like a move
			case MotionEvent.ACTION_MOVE:
				// Returning false for a press inside the top padding means the view gets no
				// further events for that gesture, though the analytics event has already been
				// sent.
				boolean touch = event.getY() > getPaddingTop();
				if (touch) {
					touched = true;
					touchX = (int) event.getX();
					postInvalidate();
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// Lifting or cancelling hides the guide line and tooltip on the next draw.
				touched = false;
				postInvalidate();
				break;
		}
		return true;
	}

	public void setData(ArrayList<BarEntry> data) {
		// Keeps the caller's list by reference, so changes to it appear at the next onDraw.
		this.data = data;
	}

	public void setSpace(int s) {
		space = s;
	}

	public void setLabelColor(int color) {
		if (labelPaint != null) {
			labelPaint.setColor(color);
		}
	}
}
