package app.meditation.prompt;

import android.content.Intent;
import android.os.SystemClock;

import com.galtedex.meditationmode.act.APPMainBi;

import app.permission.PermissionHelper;
import app.prefs.AppContext;

/**
 * Polls the app op after the user leaves for settings, and reopens the app once it is allowed.
 */
public final class AppBackgroundRelauncher
		implements Runnable {
	public static final AppBackgroundRelauncher instance = new AppBackgroundRelauncher();

	@Override
	public final void run() {
		// Blocks the calling thread for up to about 37 s (1 s plus 60 × 600 ms), so it belongs off
		// the main thread.
		SystemClock.sleep(1000L);
		// polls until the permission is granted, then brings the app back to the front
		for (int count = 0; count < 60; ++count) {
			SystemClock.sleep(600L);
			if (PermissionHelper.getInstance().strategy.isAppOpAllowed(AppContext.context)) {
				Class cls;
				if (AppContext.context.getCurrentActivity() != null) {
					cls = AppContext.context.getCurrentActivity().getClass();
				} else {
					cls = APPMainBi.class;
				}

				final Intent launchIntent = new Intent(AppContext.context, cls);
				// Brings back an existing instance of the current activity.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AppContext.context.startActivity(launchIntent);
				break;
			}
		}
	}
}
