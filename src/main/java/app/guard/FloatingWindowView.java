/*
 * Base class for a draggable floating window that adds itself to the WindowManager while it is
 * being constructed. Subclasses supply the layout, receive the inflated root, choose the start
 * position and are told about moves and taps. onTouchEvent moves the window with the finger, snaps
 * it to the nearer side edge on release and treats a short movement as a tap. removeFromWindow
 * detaches it again.
 */
package app.guard;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public abstract class FloatingWindowView extends RelativeLayout {
    //拖动参数
    public boolean dragging;
    /**
     * Read once in the constructor and not updated afterwards; a zero value disables dragging.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted during moves so the grabbed spot
     * stays under the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * Raw screen point at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    public int downRawX;
    public int downRawY;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;


    public FloatingWindowView(Context context) {
        super(context, null, 0);
        try {
            screenHeight = AppContext.context.getResources().getDisplayMetrics().heightPixels;
            screenWidth = DeviceUtils.getScreenWidth();

            //初始化内容view
            int contentId = getLayoutId();
            // getLayoutId and setContentView run inside this constructor, before the subclass
            // constructor body and its field initializers, so overrides must not rely on subclass
            // fields.
            View rootView = LayoutInflater.from(context).inflate(contentId, this);
            setContentView(rootView);

            context = getContext();
            layoutParams = new WindowManager.LayoutParams();
            // Above Lollipop with accessibility on, the accessibility overlay type is used and
            // context switches to the accessibility service, because only an accessibility service
            // may add that window type; otherwise the type depends on whether the SDK is at least
            // O.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (PermissionUtil.isAccessibilityEnabled()) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                    context = (MonitorAccessibilityService) PermissionUtil.accessibilityService;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            Point pos = getInitialPosition();
            layoutParams.x = pos.x;
            layoutParams.y = pos.y;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.RGBA_8888;
            // LEFT|TOP gravity makes x and y offsets from the screen's top-left corner, which the
            // drag and snap math relies on.
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(this, layoutParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void removeFromWindow() {
        try {
            // Children are removed first; the window is removed only when the view is attached,
            // since getParent is null otherwise.
            removeAllViews();
            if (getParent() != null) {
                windowManager.removeView(this);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            MobclickAgent.reportError(AppContext.context, exception);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            if (getChildCount() > 0) {
                View view = getChildAt(0);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured before super, so the measured sizes used in onLayout, which places
        // only the first child at the top-left, are current.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean dragged = false;
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                downRawX = rawX;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag needs a known screen size; with zero width or height, moves are ignored.
                dragging = screenHeight > 0 && screenWidth > 0;
                if (dragging) {
                    // Example: grabbed 30 px into the view with the finger at raw x 500,
                    // layoutParams.x becomes 470.
                    float x = rawX - touchOffsetX;
                    float y = rawY - touchOffsetY;
                    layoutParams.x = (int) x;
                    layoutParams.y = (int) y;
                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(dragging);

                // adapt position to screen edge
                if (layoutParams.x + getWidth() / 2 > screenWidth / 2) {
                    layoutParams.x = screenWidth - getWidth();
                } else {
                    layoutParams.x = 0;
                }
                // y is clamped to the range from 0 to screenHeight minus the view height.
                if (layoutParams.y < 0) {
                    layoutParams.y = 0;
                } else if (layoutParams.y > screenHeight - getHeight()) {
                    layoutParams.y = screenHeight - getHeight();
                }
                windowManager.updateViewLayout(this, layoutParams);
                onPositionChanged(new Point(layoutParams.x, layoutParams.y));

                // Less than 20 px of travel on both axes counts as a tap, even after a drag.
                if (Math.abs(downRawX - rawX) < 20 && Math.abs(downRawY - rawY) < 20) {
                    onTapped();
                }

                dragging = false;
                break;
        }
        // During a drag the event is consumed; on ACTION_UP dragging is already false, so the
        // result comes from super.onTouchEvent.
        if (dragging || super.onTouchEvent(event)) {
            dragged = true;
        }
        return dragged;
    }

    public abstract int getLayoutId();
	
    public abstract void setContentView(View rootView);

    public abstract Point getInitialPosition();

    public abstract void onPositionChanged(Point position);

    public void onTapped() {
    }

}
