/*
 * Runs on the main thread. For each node it adds a tappable marker to the overlay singleton,
 * numbered from 1 in list order and placed over the node's on-screen bounds, then attaches the
 * overlay to the window manager if it is not attached yet. Tapping a marker goes to
 * NodeClickListener, and tapping the overlay background goes to OverlayDismissListener.
 */
package app.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;

import java.util.List;

/**
 * 在主线程上为每个节点添加编号标记并显示覆盖层。
 */
public final class ShowNodeOverlayRunnable implements Runnable {

    public final List nodes;

    public ShowNodeOverlayRunnable(List nodes) {
        this.nodes = nodes;
    }

    @Override
    public void run() {
        int i = 0;
        for (Object oNode : nodes) {
            final AccessibilityNodeInfo node = (AccessibilityNodeInfo) oNode;
            Rect bounds = new Rect();
            // Markers use raw screen coordinates; the overlay below is sized to the display height
            // plus the status and navigation bars.
            node.getBoundsInScreen(bounds);
            TextView view = new TextView(AppContext.context);
            view.setBackgroundResource(R.drawable.circle_stroke);
            view.setText(String.valueOf(i + 1));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.parseColor("#C51414"));
            view.setTextSize(10);
            DeviceUtils.dpToPx(20);
            view.setX(bounds.left);
            view.setY(bounds.top);
            // Example: bounds (100, 200, 300, 260) give a 200 x 60 marker at x 100, y 200.
            OverlayFrameView.getInstance().addView(view, bounds.right - bounds.left, bounds.bottom - bounds.top);
            view.setOnClickListener(new NodeClickListener(OverlayFrameView.getInstance(), node));
            i++;
        }

        OverlayFrameView overlay = OverlayFrameView.getInstance();
        // The overlay counts as attached only when the static instance exists and has a parent, so
        // repeated runs add markers without adding the window twice.
        FrameLayout attached = OverlayFrameView.instance;
        // 覆盖层尚未挂到窗口上时才添加
        if (attached == null || attached.getParent() == null) {
            try {
                WindowManager.LayoutParams params = DeviceUtils.createOverlayLayoutParams(true);
                overlay.layoutParams = params;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = AppContext.context.getResources().getDisplayMetrics().heightPixels + DeviceUtils.getStatusBarHeight() + DeviceUtils.getNavigationBarHeight();
                overlay.windowManager = (WindowManager) DeviceUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                overlay.windowManager.addView(overlay, overlay.layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            overlay.setOnClickListener(new OverlayDismissListener(overlay));
        }
    }
}
