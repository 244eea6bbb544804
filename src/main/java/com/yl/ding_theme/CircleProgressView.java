package com.yl.ding_theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring of the time left: the background ring is drawn whole and the front arc covers
 * remainingTime of totalTime, starting at the top and running clockwise.
 */
public class CircleProgressView extends View {
    public long remainingTime;
    public long totalTime;
    public int frontColor = Color.parseColor("#55CA9B");
    public int ringBackgroundColor = Color.parseColor("#33FFFFFF");
    public int progressWidth = 20;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setFrontColor(int color) {
        frontColor = color;
        invalidate();
    }

    /**
     * Colours the background ring, not the view's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        ringBackgroundColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        progressWidth = width;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressWidth / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(progressWidth);
        paint.setColor(ringBackgroundColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (totalTime > 0) {
            paint.setColor(frontColor);
            canvas.drawArc(oval, -90, 360f * remainingTime / totalTime, false, paint);
        }
    }
}
