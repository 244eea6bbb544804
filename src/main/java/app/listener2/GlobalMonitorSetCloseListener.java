/*
 * Click handler for the global monitor settings screen that finishes the activity on any click of
 * the view it is attached to.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.GlobalMonitorSetBi;

/** 全局监控设置页的关闭点击监听器 */
public final class GlobalMonitorSetCloseListener implements View.OnClickListener {

    public final GlobalMonitorSetBi activity;

    public GlobalMonitorSetCloseListener(GlobalMonitorSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
