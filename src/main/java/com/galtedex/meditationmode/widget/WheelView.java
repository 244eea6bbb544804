package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.monitor.WheelSnapRunnable;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动的文字列表，中间一行为选中项。
 * items holds firstIndex blank rows before and after the real entries, so selectedIndex counts
 * those blanks and getSelectedIndex() subtracts them again.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onWheelChanged(int index, String item);
    }

    public LinearLayout views;
    public List<String> items;
    /**
     * 上下各留的空白行数，可见行数 = firstIndex * 2 + 1
     */
    public int firstIndex = 1;
    public int displayItemCount;
    public int selectedIndex = 1;
    public int lastScrollY;
    /**
     * 手指抬起后每 pollDelay 毫秒检查一次是否停止滚动，停止后吸附到整行
     */
    public Runnable scrollerTask;
    public int pollDelay = 50;
    public int itemHeight = 0;
    public int defaultColor = Color.parseColor("#BBBBBB");
    public int selectedColor = Color.parseColor("#333333");
    public Paint linePaint;
    public OnWheelViewListener onWheelViewListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setWillNotDraw(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#83CDE6"));
        linePaint.setStrokeWidth(DeviceUtils.dpToPixels(1.0F));
        scrollerTask = new WheelSnapRunnable(this);
    }

    /**
     * 通知监听器当前选中项
     */
    public static void notifySelection(WheelView wheel) {
        if (wheel.onWheelViewListener != null) {
            wheel.onWheelViewListener.onWheelChanged(wheel.selectedIndex, wheel.items.get(wheel.selectedIndex));
        }
    }

    public void setOffset(int offset) {
        this.firstIndex = offset;
    }

    public void setDefaultColor(int color) {
        this.defaultColor = color;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
    }

    /**
     * Copies the list and pads it with firstIndex empty rows at each end, then rebuilds the rows.
     */
    public void setItems(List<String> list) {
        items = new ArrayList<>();
        for (int i = 0; i < firstIndex; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < firstIndex; i++) {
            items.add("");
        }
        displayItemCount = firstIndex * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        refreshItemView(getScrollY());
    }

    public TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dpToPixels(15.0F);
        tv.setPadding(padding, padding, padding, padding);
        // The first row measured fixes the row height, and the wheel itself is sized to show
        // displayItemCount rows; the rows inside still scroll through all items.
        if (itemHeight == 0) {
            tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * displayItemCount;
                setLayoutParams(lp);
            } else {
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            }
        }
        return tv;
    }

    /**
     * 按滚动位置给中间一行上选中色，其余为默认色
     */
    public void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        int position = y / itemHeight + firstIndex;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position = position + 1;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(i == position ? selectedColor : defaultColor);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two lines frame the middle row; the scroll offset keeps them fixed on screen.
        if (itemHeight > 0) {
            int top = getScrollY() + itemHeight * firstIndex;
            int bottom = top + itemHeight;
            canvas.drawLine(getWidth() / 6F, top, getWidth() * 5 / 6F, top, linePaint);
            canvas.drawLine(getWidth() / 6F, bottom, getWidth() * 5 / 6F, bottom, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    public void startScrollerTask() {
        lastScrollY = getScrollY();
        postDelayed(scrollerTask, pollDelay);
    }

    /**
     * Selects entry position (0 for the first real entry). The scroll is posted so it runs after
     * the rows have been laid out.
     */
    public void setSelection(int position) {
        selectedIndex = position + firstIndex;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex - firstIndex;
    }
}
