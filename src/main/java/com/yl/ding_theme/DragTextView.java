package com.yl.ding_theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view of the skin editor that can be dragged within its parent and kept inside its bounds.
 * A short press counts as a click.
 */
public class DragTextView extends AppCompatTextView {

    public View.OnClickListener clickListener;

    //父窗口大小
    public int parentHeight;
    public int parentWidth;

    //按下时的坐标
    public int downRawX;
    public int downRawY;
    public int downX;
    public int downY;

    public boolean dragging;

    public DragTextView(Context context) {
        super(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int moveX = (int) ev.getRawX();
        int moveY = (int) ev.getRawY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                downRawX = downX = moveX;
                downRawY = downY = moveY;
                ViewGroup parent = (ViewGroup) getParent();
                parentHeight = parent.getHeight();
                parentWidth = parent.getWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = moveX - downX;
                int dy = moveY - downY;
                if (parentHeight <= 0 || parentWidth <= 0 || (dx == 0 && dy == 0)) {
                    break;
                }
                dragging = true;
                //检测是否到达边缘 左上右下
                float x = Math.max(0, Math.min(getX() + dx, parentWidth - getWidth()));
                float y = Math.max(0, Math.min(getY() + dy, parentHeight - getHeight()));
                setX(x);
                setY(y);
                downX = moveX;
                downY = moveY;
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A tap means the release is within 20 px of the press on both axes.
                if (Math.abs(downRawX - moveX) < 20 && Math.abs(downRawY - moveY) < 20 && clickListener != null) {
                    clickListener.onClick(this);
                }
                dragging = false;
                break;
        }
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Kept so that onTouchEvent can call it on a tap.
        super.setOnClickListener(onClickListener);
        this.clickListener = onClickListener;
    }
}
