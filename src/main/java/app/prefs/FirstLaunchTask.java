package app.prefs;

/**
 * Runs once, on the first launch: keeps the time of that launch.
 */
public final class FirstLaunchTask implements Runnable {
    public static final FirstLaunchTask INSTANCE = new FirstLaunchTask();

    @Override
    public void run() {
        if (!AppContext.getPreferences().contains("firstLaunchTime")) {
            AppContext.getPreferences().edit().putLong("firstLaunchTime", System.currentTimeMillis()).apply();
        }
    }
}
