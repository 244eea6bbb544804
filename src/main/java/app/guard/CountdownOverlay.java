package app.guard;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;

/**
 * Small strip at the top of the screen with the time left of the running ding, shown while its
 * overlay is hidden. It refreshes every second and removes itself when the ding ends or the
 * overlay is shown again.
 */
public class CountdownOverlay implements Runnable {
    public static CountdownOverlay instance;
    /**
     * The attached strip; null or without parent while nothing is shown.
     */
    public static RelativeLayout overlayView;
    public TextView timeView;
    public WindowManager windowManager;
    public Ding ding;

    public static CountdownOverlay getInstance() {
        if (instance == null) {
            instance = new CountdownOverlay();
        }
        return instance;
    }

    public void show() {
        ding = DingOverlay.getMemberAndDiskDing();
        if (ding == null || ding.getDingOffsetOutTime() <= 0) {
            return;
        }
        if (overlayView == null || overlayView.getParent() == null) {
            try {
                Context context = AppContext.context;
                // The accessibility overlay type needs the service's own window manager.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtil.isAccessibilityEnabled()) {
                    context = PermissionUtil.accessibilityService;
                }
                overlayView = new RelativeLayout(AppContext.context);
                timeView = new TextView(AppContext.context);
                timeView.setTextColor(Color.WHITE);
                timeView.setTextSize(12);
                timeView.setGravity(Gravity.CENTER);
                int padding = DeviceUtils.dpToPx(8);
                timeView.setPadding(padding, 0, padding, 0);
                timeView.setBackgroundColor(Color.parseColor("#aa000000"));
                overlayView.addView(timeView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Not touchable, so the app below keeps every touch.
                WindowManager.LayoutParams layoutParams = DeviceUtils.createOverlayLayoutParams(false);
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = DeviceUtils.getStatusBarHeight();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(overlayView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
                return;
            }
        }
        DeviceUtils.mainHandler.removeCallbacks(this);
        run();
    }

    @Override
    public void run() {
        long remaining = ding == null ? 0 : ding.getDingOffsetOutTime();
        if (remaining <= 0 || DingOverlay.isOverlayShown()) {
            dismiss();
            return;
        }
        timeView.setText("禅定中 " + QuickActions.formatElapsedClock(remaining));
        DeviceUtils.mainHandler.postDelayed(this, 1000);
    }

    public static void dismiss() {
        if (instance != null) {
            DeviceUtils.mainHandler.removeCallbacks(instance);
        }
        RelativeLayout view = overlayView;
        if (view != null && view.getParent() != null) {
            try {
                instance.windowManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        overlayView = null;
    }
}
