package app.prefs;

import android.app.Service;

/**
 * A service that keeps its running instance.
 */
public abstract class BaseService extends Service {
    public static BaseService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
