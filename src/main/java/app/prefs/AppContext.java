package app.prefs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application base: one static instance, the activity in front, the launch count and the
 * stored settings of the "config" preferences.
 */
public class AppContext extends Application implements Application.ActivityLifecycleCallbacks {
    public static AppContext context;

    /** Launches before this one; 0 on the first launch. */
    public int openCount;
    /** True while one of the app's activities is started. */
    public boolean appForeground;
    public Activity currentActivity;
    public final List<Activity> activities = new ArrayList<>();
    public int startedCount;

    /** Set as soon as the base context is attached, before any component is created. */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getPreferences();
        openCount = prefs.getInt("openCount", 0);
        prefs.edit().putInt("openCount", openCount + 1).apply();
        registerActivityLifecycleCallbacks(this);
    }

    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences("config", 0);
    }

    public boolean isMainProcess() {
        String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Application.getProcessName() : null;
        if (processName == null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                }
            }
        }
        return processName == null || getPackageName().equals(processName);
    }

    public int getOpenCount() {
        return openCount;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** 隐私政策同意后才上报 */
    public boolean isReportEnabled() {
        return getPreferences().getBoolean("privacy_agreed", false);
    }

    public boolean shouldRunStartupTask() {
        return isReportEnabled() && isMainProcess();
    }

    public boolean isRated() {
        return getPreferences().getBoolean("rated", false);
    }

    public void markRated() {
        getPreferences().edit().putBoolean("rated", true).apply();
    }

    /** Starts from the activity in front when there is one, so its result comes back to it. */
    public void startForResult(Intent intent, int requestCode) {
        Activity activity = currentActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /** The application context starts activities in a new task. */
    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    /** Finishes every open activity of the app, then runs the callback if any. */
    public void exitApp(Runnable callback) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        appForeground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        appForeground = startedCount > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
