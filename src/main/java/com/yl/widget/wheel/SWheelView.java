/*
 * Lets a wheel scroll inside a scrolling parent. On down, move and up events it asks the parent
 * not to intercept and then handles the event as a normal wheel does. Any other action returns
 * false without reaching the wheel.
 */
package com.yl.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SWheelView extends com.galtedex.meditationmode.widget.WheelView {

    public SWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if(getParent() != null){
                    // 阻止父容器拦截滚动事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(event);
        }
        return false;
    }
}
