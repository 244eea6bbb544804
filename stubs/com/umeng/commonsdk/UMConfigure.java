/*
 * Stand-in for the Umeng common SDK (UMConfigure), which is not served. No network: init only
 * notes in the Android log that analytics started; getUMIDString gives this install's analytics
 * id, made once at random and kept in the app's preferences file "umeng_stub".
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class UMConfigure {
    public static final String PREFS = "umeng_stub";
    public static final String KEY_UMID = "umid";

    public static void init(Context context) {
        Log.i("UMConfigure", "init " + context.getPackageName());
    }

    public static synchronized String getUMIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String umid = prefs.getString(KEY_UMID, null);
        if (umid == null) {
            umid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UMID, umid).apply();
        }
        return umid;
    }
}
