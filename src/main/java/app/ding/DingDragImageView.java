/*
 * An image view that the user can drag within its parent and that reports taps, using the same
 * touch handling as DingCountView. ACTION_DOWN records the start point and the parent size,
 * ACTION_MOVE shifts and clamps the view, and ACTION_UP decides whether to call the stored
 * listener. The view falls back to super.onTouchEvent only when it rests on the left or right edge
 * without being dragged.
 */
package app.ding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class DingDragImageView extends AppCompatImageView {

    /**
     * Kept next to the superclass listener so that onTouchEvent can call it directly for taps away
     * from the side edges.
     */
    public View.OnClickListener clickListener;

    //父窗口大小
    public int parentHeight;
    public int parentWidth;

    //父窗口
    public ViewGroup parent;

    //按下窗口时的坐标
    public int downRawX;
    public int downRawY;
    public int downX;
    public int downY;

    public boolean dragging;

    public DingDragImageView(Context context) {
        super(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int moveX = (int) ev.getRawX();
        int moveY = (int) ev.getRawY();
        int action = ev.getAction();
        int eid = action & MotionEvent.ACTION_MASK;
        //分发事件是否要销毁
        boolean destroy = false;
        switch (eid) {
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until ACTION_DOWN has recorded a positive parent size.
                if (parentHeight > 0.2 && parentWidth > 0.2) {
                    dragging = true;
                    setAlpha(0.9f);//拖动过程中透明度
                    int dx = moveX - downX;
                    int dy = moveY - downY;
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    //判断滑动过程中是否几乎未动
                    if (distance == 0) {
                        dragging = false;
                        break;
                    }
                    //计算偏移量,刷新视图
                    float x = getX() + dx;
                    float y = getY() + dy;
                    //检测是否到达边缘 左上右下
                    x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth
                            - getWidth() : x;
                    // y is kept between the top and parentHeight minus the view height, the same
                    // clamp applied to x above.
                    if (y < 0) {
                        y = 0;
                    } else if (y + getHeight() > parentHeight) {
                        y = parentHeight - getHeight();
                    }
                    setX(x);
                    setY(y);
                    // Resetting the reference point makes the next move relative to this one.
                    downX = (int) ev.getRawX();
                    downY = (int) ev.getRawY();
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.9f);//拖动过程中透明度
                setPressed(true);
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                downRawX = downX = (int) ev.getRawX();
                downRawY = downY = (int) ev.getRawY();
                //查找父窗口 和父窗口的宽度高度
                if (getParent() != null) {
                    parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The raw down point is compared with the up point, and a gap under 20 pixels on
                // both axes counts as a tap.
                if (Math.abs(Math.abs(downRawX) - Math.abs(moveX)) < 20 && Math.abs(Math.abs(downRawY) - Math.abs(moveY)) < 20) {
                    if (clickListener != null && (dragging || (getX() != 0 && getX() != parentWidth - getWidth()))) {
                        clickListener.onClick(this);
                    }
                }
                break;
        }
        //销毁事件分发  已经拖动到左右边缘,或者点击事件
        enddispatch:
        {
            destroy = !dragging && (getX() == 0 || getX() == parentWidth - getWidth());
            break enddispatch;
        }
        // Returning true without calling super consumes the event, so the default click fires only
        // when destroy is true.
        return !destroy || super.onTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.clickListener = onClickListener;
    }
}
