/*
 * A draggable LinearLayout that shows a start text, a day or day-hour-minute difference between a
 * configured date and now, and an end text. bind copies text, size and colour from a
 * DingCountConfigModel and fills the middle text through formatDuration. onTouchEvent moves the
 * view inside its parent and keeps it within the parent's bounds. It also decides whether a short
 * touch goes straight to the stored listener or is left to the superclass's default click
 * handling.
 */
package app.ding;

import com.galtedex.meditationmode.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.model.DingCountConfigModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 计时布局
 */
public class DingCountView extends LinearLayout {

    public TextView startText;
    public TextView dateText;
    public TextView endText;

    public View.OnClickListener clickListener;
    public Date date;
    public int showDateType;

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

    public DingCountView(Context context) {
        super(context, null, 0);
        // The three TextViews are looked up by id in the inflated rd_count layout, so ids day_0,
        // day_1 and day_2 must exist there.
        LayoutInflater.from(getContext()).inflate(R.layout.rd_count, this);
        startText = findViewById(R.id.day_0);
        dateText = findViewById(R.id.day_1);
        endText = findViewById(R.id.day_2);
    }

    /**
     * Now is subtracted from startDate, so a future date gives positive parts and a past date
     * negative ones, because Java division truncates toward zero. Example: a difference of
     * 95,400,000 ms gives day 1, hour 2 and min 30, so type 0 returns "1天" and any other type
     * returns "1天2小时30分钟". A null startDate returns an empty string.
     */
    public static String formatDuration(Date startDate, Date nowDate, int showDateType) {
        if (startDate == null) {
            return "";
        }
        long diffDate = startDate.getTime() - nowDate.getTime();
        long day = diffDate / (1000 * 60 * 60 * 24);
        long hour = diffDate % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long min = diffDate % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (60 * 1000);
        if (showDateType == 0) {
            return day + "天";
        } else {
            return day + "天" + hour + "小时" + min + "分钟";
        }
    }

    public void bind(DingCountConfigModel config, float scale) {
        //布局
        startText.setText(config.contentStart);
        // Font sizes are multiplied by the caller's scale, and the one-argument setTextSize reads
        // them as scaled pixels.
        startText.setTextSize(config.fontSizeStart * scale);
        startText.setTextColor(config.colorStart);
        endText.setText(config.contentEnd);
        endText.setTextSize(config.fontSizeEnd * scale);
        endText.setTextColor(config.colorEnd);
        dateText.setTextSize(config.fontSizeDate * scale);
        dateText.setTextColor(config.colorDate);

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If parsing fails, the stack trace is printed and date keeps its earlier value. On a
            // first bind that value is null, so the middle text becomes empty.
            date = f.parse(config.date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        showDateType = config.showDateType;
        dateText.setText(formatDuration(date, Calendar.getInstance().getTime(), showDateType));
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
                // The parent size is recorded on ACTION_DOWN, and while it is still zero the move
                // is ignored and the view is not treated as dragging.
                if (parentHeight > 0.2 && parentWidth > 0.2) {
                    dragging = true;
                    setAlpha(0.9f);//拖动过程中透明度
                    // dx and dy are measured from the last handled position, which is reset at the
                    // end of each move, so each move shifts the view by one finger step, not by
                    // the whole travel.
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
                    if (y < 0) {
                        y = 0;
                    } else if (y + getHeight() > parentHeight) {
                        y = parentHeight - getHeight();
                    }
                    setX(x);
                    setY(y);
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
                // Stops the parent from taking over the gesture, so later move events keep coming
                // to this view.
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
                // A tap is an up within 20 raw pixels of the down point on both axes: a down at
                // (500, 800) and an up at (512, 815) qualifies.
                if (Math.abs(Math.abs(downRawX) - Math.abs(moveX)) < 20 && Math.abs(Math.abs(downRawY) - Math.abs(moveY)) < 20) {
                    // The listener is called here unless the view rests on the left or right edge
                    // without dragging; that case is handled by super.onTouchEvent below.
                    if (clickListener != null && (dragging || (getX() != 0 && getX() != parentWidth - getWidth()))) {
                        clickListener.onClick(this);
                    }
                }
                break;
        }
        //销毁事件分发  已经拖动到左右边缘,或者点击事件
        enddispatch:
        {
            // destroy is true only when the view was not dragged and sits exactly on the left or
            // right edge. Only then is super.onTouchEvent called; otherwise the event is consumed
            // here by returning true.
            destroy = !dragging && (getX() == 0 || getX() == parentWidth - getWidth());
            break enddispatch;
        }
        return !destroy || super.onTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is also kept in a field because a tap away from the left and right edges is
        // reported from onTouchEvent, not by the default click handling.
        super.setOnClickListener(onClickListener);
        this.clickListener = onClickListener;
    }
}
