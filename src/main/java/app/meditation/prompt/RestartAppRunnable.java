package app.meditation.prompt;

import android.content.Intent;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.APPMainBi;

/**
 * Left as the accessibility callback by the guide: once the service connects, the app comes back
 * to the front at its current screen, or the home screen.
 */
public final class RestartAppRunnable implements Runnable {
    public static final RestartAppRunnable INSTANCE = new RestartAppRunnable();

    @Override
    public final void run() {
        Class cls = AppContext.context.getCurrentActivity() != null ? AppContext.context.getCurrentActivity().getClass() : APPMainBi.class;
        Intent intent = new Intent(AppContext.context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }
}
