package app.permission;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import app.guard.MonitorAccessibilityService;
import app.guard.EnableOverlayView;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Highlights an accessibility node. It adds a full-screen overlay, then a hint label, through the
 * accessibility service's window manager.
 */
public final class AccessibilityPopupTask implements Runnable
{
    public final AccessibilityNodeInfo node;

    public final String text;

    public AccessibilityPopupTask(AccessibilityNodeInfo accessibilityNodeInfo, String text)
    {
        this.node = accessibilityNodeInfo;
        this.text = text;
    }

    public final void run()
    {
        EnableOverlayView instance = EnableOverlayView.getInstance();
        instance.getClass();
        try
        {
            // An attached hint means the popup is already showing. Skipping avoids adding an
            // attached view again, which WindowManager rejects.
            if (instance.hintView.getParent() == null)
            {
                if (text != null)
                {
                    instance.hintView.setText(text);
                }
                Rect rect = new Rect();
                node.getBoundsInScreen(rect);
                instance.highlightRect = rect;
                instance.layoutParams = instance.getLayoutParams();
                instance.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Height adds the navigation bar so the overlay spans the real screen, not just
                // the app area.
                instance.layoutParams.height = DeviceUtils.getRealScreenHeight() + DeviceUtils.getNavigationBarHeight();
                instance.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Taken from the accessibility service context. If that context is another type,
                // the cast throws and the catch below handles it.
                instance.windowManager = (WindowManager) ((MonitorAccessibilityService) PermissionUtil.accessibilityService).getSystemService("window");
                instance.windowManager.addView(instance, instance.layoutParams);
                instance.invalidate();
                TextView textView = instance.hintView;
                if (textView != null && textView.getParent() == null)
                {
                    WindowManager.LayoutParams layoutParams = instance.getLayoutParams();
                    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    int width = rect.right - rect.left;
                    int realScreenWidth = DeviceUtils.getRealScreenWidth();
                    int right = rect.right;
                    // x is 20% of the node's width plus the gap from its right edge to the screen
                    // edge. For a node from 100 to 400 on a 1080 px screen: 300*0.2 + 680 = 740. y
                    // sits 40 dp above the node's top.
                    layoutParams.x = (int) (((((float) width) * 0.2f) + ((float) (realScreenWidth - right))));
                    layoutParams.y = rect.top - DeviceUtils.dpToPixels(40.0f);
                    instance.windowManager.addView(instance.hintView, layoutParams);
                }
            }
        }
        catch (Exception e)
        {
            // Failures are logged and reported to analytics, never thrown out of the runnable.
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
