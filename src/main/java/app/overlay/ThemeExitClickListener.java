/*
 * Leaves clock theme mode. It stores themeMode 0, dismisses the ding overlay and shows the current
 * ding again. It then removes the clock setting panel and logs a clock_exit event.
 */
package app.overlay;

import android.view.View;

import app.guard.DingOverlay;
import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.prefs.ComponentRegistry;
import quick.actions.ClockSettingView;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public final class ThemeExitClickListener implements View.OnClickListener{

    public final ClockSettingView panel;

    public ThemeExitClickListener(ClockSettingView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        DingSettings.getInstance();
        DeviceUtils.putConfigInt("themeMode", 0);
        // Dismissing before showCurrentDing makes the overlay appear anew after the setting
        // change.
        DingOverlay.dismissOverlay();
        DingOverlay.getInstance().showCurrentDing();
        ComponentRegistry.getInstance().removeView(panel);
        MobclickAgent.onEvent(AppContext.context, "clock_exit");
    }

}
