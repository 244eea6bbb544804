/*
 * Draws a countdown as centred white text and moves it down one second per tick of a
 * java.util.Timer that lives only while the view is attached to a window. Attaching cancels any
 * earlier timer and task and schedules a fresh TickTask at once. Detaching cancels the timer. Each
 * tick lowers remainingMillis, asks for a redraw with postInvalidate, and runs one of two
 * listeners. The finish listener runs once the count drops below zero; the check listener runs on
 * ticks near multiples of eight seconds. Both listeners run on the timer's thread, not the UI
 * thread.
 */
package com.yl.ding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DeviceUtils;
import quick.actions.QuickActions;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimeView extends View {
    public Runnable checkListener;
    public Runnable finishListener;
    /**
     * Starts at 30 * 60 * 1000 = 1,800,000 ms until setTimeOut replaces it.
     */
    public long remainingMillis = 30 * 60 * 1000;
    public Paint paint;
    public float baselineOffset;
    public TickTask tickTask;

    public CountDownTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        this.paint.setTextSize(DeviceUtils.dpToPx(11));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // FontMetrics.top is negative and bottom is positive, so this is the distance from the
        // middle of the text box down to the baseline. For example, top -12 and bottom 3 give 15 /
        // 2 - 3 = 4.5.
        baselineOffset = (fm.bottom - fm.top) / 2 - fm.bottom;
    }

    public Timer timer;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Cancelling the old timer and task first means a view that is attached again does not
            // keep two tickers lowering the same count.
            if (timer != null) {
                timer.cancel();
            }
            if (tickTask != null)
                tickTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        timer = new Timer();
        // An initial delay of 0 makes the first tick run right away, so the count drops by one
        // second as soon as the view is attached.
        timer.scheduleAtFixedRate(tickTask = new TickTask(), 0, 1000);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (timer != null) {
                timer.cancel();
                // Clearing the reference lets the next attach build a new Timer, because a
                // cancelled Timer cannot schedule again.
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getHeight() / 2 is integer division. Adding baselineOffset puts the text's vertical
        // centre on the view's centre.
        float textY = getHeight() / 2 + baselineOffset;
        canvas.drawText(QuickActions.formatDuration(remainingMillis), getWidth() / 2, textY, paint);
    }

    public void setOnCheckListener(Runnable checkListener) {
        this.checkListener = checkListener;
    }

    public void setOnFinishListener(Runnable finishListener) {
        this.finishListener = finishListener;
    }

    public void setTimeOut(long timeOut) {
        this.remainingMillis = timeOut;
    }

    public class TickTask extends TimerTask {
        @Override
        public void run() {
            remainingMillis -= 1000;
            postInvalidate();
            // The task cancels itself only when a finish listener is set. Without one it keeps
            // ticking below zero and may still run the check listener.
            if (remainingMillis < 0) {
                if (finishListener != null) {
                    cancel();
                    finishListener.run();
                    return;
                }
            }
            // the check listener fires about once every 8 seconds
            if (Math.abs(remainingMillis % (8 * 1000)) < 1000) {
                if (checkListener != null)
                    checkListener.run();
            }
        }
    }
}
