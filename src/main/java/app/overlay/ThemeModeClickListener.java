/*
 * Switches to clock theme mode. It stores themeMode 1 and the panel's orientation under dfO, logs
 * which orientation was chosen, and then dismisses and re-shows the ding overlay. Unlike the exit
 * listener, it leaves the setting panel in place.
 */
package app.overlay;

import android.content.SharedPreferences;
import android.view.View;

import app.guard.DingOverlay;
import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import quick.actions.ClockSettingView;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public final class ThemeModeClickListener implements View.OnClickListener{

    public final ClockSettingView panel;

    public ThemeModeClickListener(ClockSettingView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        DingSettings.getInstance();
        DeviceUtils.putConfigInt("themeMode", 1);
        DingSettings.getInstance();
        int orientation = panel.getOrientationInt();
        SharedPreferences.Editor editor = AppContext.getPreferences().edit();
        editor.putInt("dfO", orientation);
        // apply writes the preference to disk asynchronously, though later reads see the new value
        // at once.
        editor.apply();
        // Orientation 0 is logged as landscape and any other value as vertical.
        if (panel.getOrientationInt() == 0) {
            MobclickAgent.onEvent(AppContext.context, "clock_landscape");
        } else {
            MobclickAgent.onEvent(AppContext.context, "clock_vertical");
        }
        DingOverlay.dismissOverlay();
        DingOverlay.getInstance().showCurrentDing();
        MobclickAgent.onEvent(AppContext.context, "clock_show");
    }

}
