/*
 * Runnable that opens an ad URL through AdManager when run, used for delayed opens. The activity
 * is read from the weak reference only at run time, so null is passed if it has been collected.
 */
package ui.splash;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Task to handle delayed click
 */
public final class DelayedClickTask implements Runnable {

    public final AdManager adManager;

    public final WeakReference activityRef;

    public final String url;

    public final String eventName;

    public DelayedClickTask(AdManager adManager, WeakReference activityRef,
                            String url, String eventName) {
        this.adManager = adManager;
        this.activityRef = activityRef;
        this.url = url;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        adManager.openAd((Activity) activityRef.get(), url, eventName, null);
    }

}
