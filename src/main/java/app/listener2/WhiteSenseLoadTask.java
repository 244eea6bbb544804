/*
 * Builds the data for the whitelist screen: it merges the saved white_sense preference set with
 * AppBlockMonitor's pending packages, then posts a WhiteSenseAdapterTask to the main handler to
 * bind the list.
 */
package app.listener2;

import android.content.SharedPreferences;

import com.galtedex.meditationmode.act.WhiteSenseBi;

import java.util.HashSet;
import java.util.Set;

import app.ding.alarm.DingSettings;
import app.guard.AppBlockMonitor;
import app.prefs.AppContext;
import app.util.DeviceUtils;

public final class WhiteSenseLoadTask implements Runnable {

    public final WhiteSenseBi activity;

    public WhiteSenseLoadTask(WhiteSenseBi activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WhiteSenseBi bi = this.activity;
        HashSet<String> packages = AppBlockMonitor.getInstance().pendingPackages;
        DingSettings.getInstance();
        SharedPreferences preferences = AppContext.getPreferences();
        // A missing key yields an empty set.
        Set<String> set = preferences.getStringSet("white_sense", new HashSet<>());
        // A copy is needed because the set returned by SharedPreferences must not be modified; the
        // original is still passed on as the checked set.
        HashSet whiteSet = new HashSet<>(set);
        // Null pending packages leave only the saved entries; duplicates merge because the target
        // is a set.
        if (packages != null) {
            whiteSet.addAll(packages);
        }
        WhiteSenseAdapterTask whiteSenseAdapterTask = new WhiteSenseAdapterTask(bi, whiteSet, set);

        // Posting keeps the adapter and view work on the main thread, wherever this task itself
        // runs.
        DeviceUtils.mainHandler.post(whiteSenseAdapterTask);
    }
}
