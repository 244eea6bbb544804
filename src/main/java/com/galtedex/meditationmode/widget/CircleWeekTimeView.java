/*
 * Draws a 120 dp ring that splits phone use over the seven days before today into day (6–18 h,
 * blue), evening (18–22 h, green) and night (22–6 h, red) shares, with a three-row colour legend
 * beside it. updateUsage queries usage per time slot and stores percentage labels and arc sweeps
 * in fields. onMeasure fixes the ring geometry and creates the legend rectangles once, and onDraw
 * only reads those fields. initPaints must run before updateUsage or onMeasure, since both measure
 * text with textPaint. Gaining window focus, at most once per 30 seconds, hands an
 * InvalidateRunnable to the shared executor and requests a redraw.
 */
package com.galtedex.meditationmode.widget;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.prefs.AppContext;
import app.ding.alarm.UsageTracker;
import app.util.DeviceUtils;
import app.monitor.InvalidateRunnable;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CircleWeekTimeView extends View {

    public int ringStrokeWidth;
    public int arcStrokeWidth;
    public int barRadius;
    public int blueColor;
    public int redColor;
    public int greenColor;
    /**
     * Arc lengths in degrees for the red night and green evening segments; the blue day share is
     * whatever part of the full blue circle they leave uncovered.
     */
    public int nightSweep;
    public int eveningSweep;
    public int ringRadius;
    /**
     * Starting at 0 makes the first focus gain always refresh.
     */
    public long lastRefreshTime = 0;

    public Paint fillPaint;
    public Paint ringPaint;
    public Paint textPaint;
    public android.graphics.RectF ringRect;
    public RectF blueBarRect;
    public RectF greenBarRect;
    public RectF redBarRect;
    public int measuredWidth;
    public int measuredHeight;
    public int spacing;
    public String nightLabel = "";
    public String dayLabel = "";
    public String eveningLabel = "";
    public int viewWidth;
    public int viewHeight;
    public int percentTextX;
    public int textBaselineY;
    public int labelX;

    /**
     * Sizes and colours are fixed here, not read from attrs; a failure in initPaints is only
     * logged and sent as an analytics event, leaving any paint not yet created as null.
     */
    public CircleWeekTimeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        ringStrokeWidth = DeviceUtils.dpToPixels(22f);
        arcStrokeWidth = DeviceUtils.dpToPixels(20f);
        barRadius = DeviceUtils.dpToPixels(1f);
        blueColor = Color.parseColor("#639DF4");
        redColor = Color.parseColor("#E37F7F");
        greenColor = Color.parseColor("#75DCB3");
        ringRadius = 0;   // 外环半径（像素）

        try {
            initPaints();
        } catch (Exception ex) {
            ex.printStackTrace();
            MobclickAgent.onEvent(getContext(), "OpenCountView-init-error");

        }
    }

    /**
     * Sums usage per slot over the seven days, then turns the totals into truncated percentages
     * and sweeps. Example: 6 h day, 3 h evening and 1 h night give 60%, 30% and 10%, nightSweep 36
     * and eveningSweep 108, so blue shows over the remaining 216 degrees. When all totals are 0
     * the divisions give NaN, which the int casts turn into 0% and sweeps of 0.
     */
    public void updateUsage() {
        UsageTracker tracker = UsageTracker.getInstance();
        Calendar calendar = Calendar.getInstance();
        ArrayList<Long> result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager statsManager = (UsageStatsManager) AppContext.context.getSystemService("usagestats");
            long dayTime = 0;
            long eveningTime = 0;
            long nightTime = 0;
            for (int day = 0; day < 7; day++) {
                // Stepping back before the slot loop makes yesterday the first day covered;
                // minutes and seconds are cleared so each slot starts on the hour.
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                // 一天分四段：0-6点、6-18点、18-22点、22-24点
                for (int part = 0; part < 4; part++) {
                    long begin;
                    if (part == 0) {
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        begin = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 6);
                        nightTime += tracker.totalUseTime(statsManager, begin, calendar.getTimeInMillis());
                    } else if (part == 1) {
                        calendar.set(Calendar.HOUR_OF_DAY, 6);
                        begin = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 18);
                        dayTime += tracker.totalUseTime(statsManager, begin, calendar.getTimeInMillis());
                    } else if (part == 2) {
                        calendar.set(Calendar.HOUR_OF_DAY, 18);
                        begin = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 22);
                        eveningTime += tracker.totalUseTime(statsManager, begin, calendar.getTimeInMillis());
                    } else {
                        calendar.set(Calendar.HOUR_OF_DAY, 22);
                        begin = calendar.getTimeInMillis();
                        // The lenient Calendar accepts hour 24 and resolves it to midnight of the
                        // next day, which ends the 22–24 slot.
                        calendar.set(Calendar.HOUR_OF_DAY, 24);
                        nightTime += tracker.totalUseTime(statsManager, begin, calendar.getTimeInMillis());
                        // Undoes the roll into the next day caused by hour 24; without it the
                        // outer step back would land on the same day again, and every pass would
                        // recount it.
                        calendar.add(Calendar.DATE, -1);
                    }
                }
            }
            result = new ArrayList<>();
            result.add(dayTime);
            result.add(eveningTime);
            result.add(nightTime);
        } else {
            // Usage stats need API 21, so older devices keep the previous labels and sweeps, which
            // start as empty strings and 0.
            result = null;
        }
        if (result != null) {
            // `day` holds the day plus evening total here, so `sum` covers all three slots.
            long day = result.get(0) + result.get(1);
            long sum = day + result.get(2);
            dayLabel = "白天（" + (int) (result.get(0) * 1.0f / sum * 100) + "%)";
            eveningLabel = "晚上（" + (int) (result.get(1) * 1.0f / sum * 100) + "%)";
            nightLabel = "深夜（" + (int) (result.get(2) * 1.0f / sum * 100) + "%)";

            nightSweep = (int) (result.get(2) * 1.0f / sum * 360);
            eveningSweep = (int) (result.get(1) * 1.0f / sum * 360);
        }
        // viewWidth is 0 until onMeasure has run, so this centring only holds after the first
        // measure.
        percentTextX = (int) (viewWidth / 2 - textPaint.measureText("不健康") / 2f);

    }

    public void initPaints() {

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);//设置背景色
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(ringStrokeWidth);  //设置画笔粗细
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(AppContext.context.getResources().getColor(R.color.sub_color));//设置颜色
        textPaint.setTextSize(DeviceUtils.dpToPixels(14f));
    }

    /**
     * Layers a white 22 dp ring, a full blue 20 dp circle, then the red and green arcs, so blue
     * stays visible only where the arcs do not reach.
     */
    @Override
    public void onDraw(Canvas canvas) {

        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setColor(Color.WHITE);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, ringRadius, ringPaint);  //画圆圈

        ringPaint.setStrokeWidth(arcStrokeWidth);
        ringPaint.setColor(blueColor);
        // ringRadius + 1 dp matches ringRect's radius: in the 120 dp box ringRadius is 60 − 12 =
        // 48 dp, and ringRect, inset 11 dp, has a radius of 49 dp, so the arcs lie exactly over
        // this circle.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, ringRadius + barRadius, ringPaint);  //画圆圈

        ringPaint.setColor(redColor);//设置进度开始的色
        // Angle 0 is the 3 o'clock position and sweeps run clockwise; green starts where red ends.
        canvas.drawArc(ringRect, 0, nightSweep, false, ringPaint);  //画圆弧

        ringPaint.setColor(greenColor);//设置进度开始的色
        canvas.drawArc(ringRect, nightSweep, eveningSweep, false, ringPaint);  //画圆弧

        canvas.drawText("使用比", percentTextX, textBaselineY, textPaint);

        fillPaint.setColor(greenColor);
        canvas.drawRoundRect(greenBarRect, barRadius, barRadius, fillPaint);

        fillPaint.setColor(blueColor);
        canvas.drawRoundRect(blueBarRect, barRadius, barRadius, fillPaint);

        fillPaint.setColor(redColor);
        canvas.drawRoundRect(redBarRect, barRadius, barRadius, fillPaint);

        // Label baselines step by 4·spacing so each lines up with its bar: day beside blue above,
        // evening beside green in the middle, night beside red below.
        canvas.drawText(eveningLabel, labelX, textBaselineY, textPaint);
        canvas.drawText(nightLabel, labelX, textBaselineY + spacing * 4, textPaint);
        canvas.drawText(dayLabel, labelX, textBaselineY - spacing * 4, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The ring box is always 120 × 120 dp whatever the measure spec says, while the legend is
        // placed from the measured size.
        viewWidth = DeviceUtils.dpToPixels(120f);
        viewHeight = DeviceUtils.dpToPixels(120f);
        ringRadius = viewWidth / 2 - DeviceUtils.dpToPixels(12f);

        percentTextX = (int) (viewWidth / 2 - textPaint.measureText("19%") / 2f);
        textBaselineY = viewHeight / 2 + DeviceUtils.dpToPixels(6f);

        spacing = DeviceUtils.dpToPixels(8f);

        // Rectangles are built only on the first measure with non-zero spacing, so later measures
        // of a different size do not move the ring or the legend.
        if (spacing != 0 && ringRect == null) {


            ringRect = new android.graphics.RectF(DeviceUtils.dpToPixels(11f), DeviceUtils.dpToPixels(11f),
                    viewWidth - DeviceUtils.dpToPixels(11f), viewHeight - DeviceUtils.dpToPixels(11f));

            greenBarRect = new RectF(measuredWidth / 2, measuredHeight / 2 - spacing,
                    measuredWidth / 2 + spacing * 2, measuredHeight / 2 + spacing);

            blueBarRect = new RectF(measuredWidth / 2, measuredHeight / 2 - spacing * 5,
                    measuredWidth / 2 + spacing * 2, measuredHeight / 2 - spacing * 3);

            redBarRect = new RectF(measuredWidth / 2, measuredHeight / 2 + spacing * 3,
                    measuredWidth / 2 + spacing * 2, measuredHeight / 2 + spacing * 5);

            labelX = measuredWidth / 2 + spacing * 4;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus == true) {
            try {
                // Integer division means at least 31 whole seconds must pass; the time is stamped
                // before scheduling, so another focus gain in the meantime does nothing.
                if ((System.currentTimeMillis() - lastRefreshTime) / 1000 > 30) {
                    lastRefreshTime = System.currentTimeMillis();
                    InvalidateRunnable run = new InvalidateRunnable(this);
                    DeviceUtils.executor.execute(run);
                    postInvalidate();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
