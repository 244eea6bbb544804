/*
 * Opens the system accessibility settings screen when a dialog button is pressed.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.FeedbackBi;

/**************************
 * @说明 跳转无障碍设置点击事件监听器
 *************************/
public class AccessibilitySettingsListener implements DialogInterface.OnClickListener {

    public AccessibilitySettingsListener(FeedbackBi activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // The settings screen is launched from whatever activity AppContext reports as current, so
        // it opens on top of the screen in front.
        AppContext.context.getCurrentActivity().startActivity(intent);
    }
}
