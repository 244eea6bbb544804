/*
 * Click handler for the app monitor's daily time choices: it reads a minute count from the clicked
 * view's tag, shows it as minutes, and stores it in milliseconds on the activity's app object.
 */
package app.listener2;

import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.AppMonitorSetBi;

import app.prefs.AppContext;

public final class AppMonitorTimeClickListener implements View.OnClickListener {
    public final AppMonitorSetBi activity;

    public AppMonitorTimeClickListener(AppMonitorSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppMonitorSetBi activity = this.activity;
        String value = v.getTag().toString();
        try {
            // An empty tag falls back to 5 minutes.
            if (TextUtils.isEmpty(value)) {
                value = "5";
            }
            // Zero-pads to two digits, e.g. tag "5" shows 05 with the minute suffix.
            activity.dayMonitorText.setText(String.format("%02d分钟", Long.parseLong(value)));
            // Minutes to milliseconds: tag "10" stores 600000. A non-numeric tag throws in the
            // parse above, so neither field changes and the error is reported.
            activity.app.dayMonitorTime = Long.parseLong(value) * 60000L;
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
