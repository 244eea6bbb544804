package app.guard;

import app.prefs.AppContext;

import java.util.Random;

/**
 * Draws a new six-digit quit password for friend supervision; UploadDingTask sends it with the
 * ding, and it is cleared when the ding finishes.
 */
public final class FriendPasswordGenerator implements Runnable {
    public static final FriendPasswordGenerator INSTANCE = new FriendPasswordGenerator();

    @Override
    public final void run() {
        String password = String.valueOf(100000 + new Random().nextInt(900000));
        AppContext.getPreferences().edit().putString("friendQuitPassword", password).apply();
    }
}
