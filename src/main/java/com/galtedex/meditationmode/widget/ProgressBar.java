package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.DeviceUtils;

/**
 * 横向圆角进度条：灰色底条上画前景色的已用部分，文字画在条内左侧。
 * max and progress are longs because callers pass milliseconds.
 */
public class ProgressBar extends View {

    public long max = 100;
    public long progress;
    public CharSequence text;
    public int frontColor = Color.parseColor("#55CA9B");
    public int backColor = Color.parseColor("#33646D7C");
    public Paint barPaint;
    public Paint textPaint;
    public RectF rect = new RectF();

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DeviceUtils.dpToPixels(12.0F));
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(CharSequence text) {
        this.text = text;
        invalidate();
    }

    public void setFrontColor(int color) {
        this.frontColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float radius = height / 2F;
        rect.set(0, 0, width, height);
        barPaint.setColor(backColor);
        canvas.drawRoundRect(rect, radius, radius, barPaint);
        // The filled part is progress / max of the width, capped at the full bar. A max of 0 or
        // less draws no fill.
        if (max > 0 && progress > 0) {
            float rate = Math.min(1F, progress * 1F / max);
            rect.set(0, 0, width * rate, height);
            barPaint.setColor(frontColor);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
        if (text != null) {
            // Spans such as the html bold from callers are dropped; only the characters are drawn.
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = (height - fm.bottom - fm.top) / 2F;
            canvas.drawText(text.toString(), radius, baseline, textPaint);
        }
    }
}
