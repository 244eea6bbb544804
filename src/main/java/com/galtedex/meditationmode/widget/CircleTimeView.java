package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.ding.alarm.UsageTracker;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

import java.util.Calendar;

/**
 * Ring showing today's usage as a share of the time elapsed since local midnight.
 */
public class CircleTimeView extends View {

    public int percent;
    public Paint ringPaint;
    public int radius = 0;
    public int viewWidth;
    public int viewHeight;
    public RectF ringBounds;
    public int sweepAngle;
    public String percentText;
    public Paint textPaint;
    public int textX;
    public int textY;
    public long lastRefreshTime;

    public CircleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        try {
            initPaints();
            updatePercent();
        } catch (Exception e) {
            e.printStackTrace();
            // An init failure is reported as the analytics event "OpenCountView-init-error"
            // instead of crashing inflation.
            MobclickAgent.onEvent(getContext(), "OpenCountView-init-error");
        }

    }

    public void updatePercent() {
        UsageTracker usageTracker;
        try {
            usageTracker = UsageTracker.getInstance();
            Calendar todayStartCal = Calendar.getInstance();
            todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
            todayStartCal.set(Calendar.MINUTE, 0);
            todayStartCal.set(Calendar.SECOND, 0);
            long todayStart = todayStartCal.getTimeInMillis();
            long todayEnd = System.currentTimeMillis();
            long timeSpan = todayEnd - todayStart;
            long todayTotalUseTime = usageTracker.getTodayTotalUseTime();
            // 1.0f forces float division, and the result is truncated. Example: 2 h used at 08:00
            // gives 7,200,000 / 28,800,000, which is 25%.
            this.percent = (int) (1.0f * todayTotalUseTime / timeSpan * 100);

            percentText = this.percent + "%";
            // Scales the percent to degrees: 25% gives 90°, and 100% gives 360°.
            sweepAngle = (int) (this.percent / 100f * 360);
        } catch (Exception e) {
            // On failure the previous values stay. If the first update fails, percentText stays
            // null and no text is drawn.
            e.printStackTrace();
        }
    }

    public void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(AppContext.context.getResources().getColor(R.color.white_50));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        ringPaint.setStrokeWidth(DeviceUtils.dpToPixels(20));
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(AppContext.context.getResources().getColor(R.color.white_100));
        textPaint.setTextSize(DeviceUtils.dpToPixels(16.5f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The color is reset on every draw because the same paint then draws the progress arc in a
        // different color.
        ringPaint.setColor(AppContext.context.getResources().getColor(R.color.white_50));
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, ringPaint);

        ringPaint.setColor(AppContext.context.getResources().getColor(R.color.circle_progress));
        // 270° starts the arc at the top, and it sweeps clockwise.
        canvas.drawArc(ringBounds, 270, sweepAngle, false, ringPaint);

        if (percentText != null) {
            canvas.drawText(percentText, textX, textY, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The radius and the arc bounds share the same 10 dp inset, so the circle and the arc line
        // up when width equals height.
        this.radius = this.viewWidth / 2 - DeviceUtils.dpToPixels(10);

        ringBounds = new RectF(DeviceUtils.dpToPixels(10), DeviceUtils.dpToPixels(10),
                this.viewWidth - DeviceUtils.dpToPixels(10), this.viewHeight - DeviceUtils.dpToPixels(10));
        if (this.percentText != null) {
            // Centering is computed only at measure time, so a later text change is not
            // re-centered until the next measure.
            textX = (int) (this.viewWidth / 2 - this.textPaint.measureText(this.percentText) / 2);
        }

        // Shifts the baseline down by half the text size so the text sits roughly at the vertical
        // center.
        textY = viewHeight / 2 + DeviceUtils.dpToPixels(16.5f) / 2;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                // Refreshes at most once per 30 s on focus gain. lastRefreshTime starts at 0, so
                // the first focus always refreshes.
                long dur = (currentTimeMillis - lastRefreshTime) / 1000;
                if (dur > 30) {
                    lastRefreshTime = System.currentTimeMillis();
                    updatePercent();
                    postInvalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
