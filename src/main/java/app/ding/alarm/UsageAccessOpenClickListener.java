/*
 * Shared stateless click handler that opens the system usage access settings screen. It sends the
 * intent only on Lollipop or later, and a missing settings activity is caught and printed.
 */
package app.ding.alarm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.prefs.AppContext;

public final class UsageAccessOpenClickListener implements View.OnClickListener {
    public static final UsageAccessOpenClickListener instance = new UsageAccessOpenClickListener();

    @Override
    public final void onClick(View view) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppContext.context.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
