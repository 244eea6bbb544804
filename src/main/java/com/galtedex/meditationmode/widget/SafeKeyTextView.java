/*
 * Keyboard key view that draws a single line of text centred in grey at 11dp. The text comes from
 * the first SafeKeyTextView styleable attribute and can be replaced at runtime with setText.
 */
package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;

public class SafeKeyTextView extends View {

    public String text;
    public Paint paint;
    
    public SafeKeyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SafeKeyTextView);
        // Index 0 of the styleable array; the TypedArray must be recycled once the value is read.
        text = typedArray.getString(0);
        typedArray.recycle();
        
        paint = new Paint();
        paint.setColor(Color.parseColor("#777777"));
        paint.setTextSize(DeviceUtils.dpToPx(11.0F));
        paint.setTextAlign(Paint.Align.CENTER);
    }


    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null)
            return;
        
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        // Baseline that centres the glyph box vertically: half the height minus the midpoint of
        // top and bottom. Example: height 40, top -12, bottom 3 gives 20 + 6 - 1.5 = 24.5,
        // truncated to 24.
        int y = (int) (getMeasuredHeight() / 2 - top / 2 - bottom / 2);

        // CENTER alignment makes x the middle of the text, so half the width centres it.
        canvas.drawText(text, getMeasuredWidth() / 2, y, paint);
    }

    public void setText(String text) {
        this.text = text;
        // postInvalidate schedules the redraw on the UI thread, so setText can be called from any
        // thread.
        postInvalidate();
    }
}
