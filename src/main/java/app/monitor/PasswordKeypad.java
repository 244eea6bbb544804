package app.monitor;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 防卸载:停用设备管理器时覆盖全屏。Thirty touches show a calculator whose answer comes from the
 * time shown above it; the right answer removes the cover.
 */
public class PasswordKeypad {
    public static PasswordKeypad instance;
    /**
     * The attached cover; null or without parent while nothing is shown.
     */
    public static RelativeLayout rootLayout;
    public View container;
    public int touchCount;
    public StringBuilder input = new StringBuilder();
    public WindowManager windowManager;

    public static PasswordKeypad getInstance() {
        if (instance == null) {
            instance = new PasswordKeypad();
        }
        return instance;
    }

    public void showKeypad() {
        try {
            touchCount = 0;
            input = new StringBuilder();
            rootLayout = new RelativeLayout(AppContext.context);
            container = View.inflate(AppContext.context, R.layout.password_keypad, rootLayout);
            container.findViewById(R.id.calc_pad).setVisibility(View.GONE);
            rootLayout.setOnTouchListener(new SecretPadTouchListener(this));
            WindowManager.LayoutParams layoutParams = DeviceUtils.createOverlayLayoutParams(true);
            // Focusable and full screen, so the confirmation behind it cannot be reached.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The accessibility overlay type needs the service's own window manager.
            windowManager = (WindowManager) PermissionUtil.accessibilityService.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(rootLayout, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    public static void onUnlocked() {
        RelativeLayout layout = rootLayout;
        if (layout != null && layout.getParent() != null) {
            try {
                instance.windowManager.removeView(layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rootLayout = null;
    }
}
