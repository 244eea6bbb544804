/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent), which is not served. No network: the
 * calls the app makes (events, errors, sign-in, page resume/pause) go to the Android log under the
 * tag "MobclickAgent" and nowhere else.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "error", error);
    }

    public static void onProfileSignIn(String provider, String userId) {
        Log.i(TAG, "sign in " + provider + " " + userId);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }
}
