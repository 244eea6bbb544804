/*
 * Makes the floating inspector window non-focusable, then schedules the page-monitor save 200 ms
 * later on the main handler.
 */
package app.monitor;

import android.view.View;
import android.view.WindowManager;

import app.util.DeviceUtils;

/**
 * 让悬浮面板不再获取焦点，并延迟保存页面监督。
 */
public final class WindowFocusClickListener implements View.OnClickListener {

    public final PageInspectorView host;

    public WindowFocusClickListener(PageInspectorView host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // The whole flags value is compared and replaced, so any other flag combination becomes
        // FLAG_NOT_FOCUSABLE alone. The window is updated only when the flags actually change.
        if (host.layoutParams.flags != WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE){
            host.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            host.windowManager.updateViewLayout(host, host.layoutParams);
        }
        // The save runs 200 ms after the layout update is requested, and on every click, whether
        // or not the flags changed.
        DeviceUtils.mainHandler.postDelayed(new SaveMonitorRunnable(host), 200);
    }
}
