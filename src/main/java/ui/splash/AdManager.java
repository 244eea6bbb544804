package ui.splash;

import android.app.Activity;

import app.links.PrivacyLinkHelper;
import app.prefs.AppContext;

/**
 * Opens the page behind a splash or banner ad and remembers when an ad was last clicked.
 */
public class AdManager {

    /**
     * Opens url in the app's web screen. The activity may already be gone (null) when a delayed
     * click runs; the application context opens the page then.
     */
    public void openAd(Activity activity, String url, String eventName, String title) {
        new PrivacyLinkHelper().openLink(activity == null ? AppContext.context : activity, url, eventName, title);
    }

    /**
     * Stores the click time under eventName + "_clickTime", the key SplashAd reads back as
     * "splash_clickTime".
     */
    public void recordClick(String eventName) {
        AppContext.getPreferences().edit().putLong(eventName + "_clickTime", System.currentTimeMillis()).apply();
    }
}
