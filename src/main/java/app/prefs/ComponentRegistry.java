package app.prefs;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

import app.util.DeviceUtils;

/**
 * Floating views shown over other apps, at most one per class, kept by class simple name.
 */
public class ComponentRegistry {
    public static ComponentRegistry instance;
    public final HashMap<String, View> views = new HashMap<>();

    public static synchronized ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
        }
        return instance;
    }

    public WindowManager getWindowManager() {
        return (WindowManager) DeviceUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** Creates a new view of the class (no-argument constructor) and adds it with the given params. */
    public <T extends View> T addViewWithParams(Class<T> cls, WindowManager.LayoutParams params) {
        removeViewByClass(cls);
        T view;
        try {
            view = cls.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        getWindowManager().addView(view, params);
        views.put(cls.getSimpleName(), view);
        return view;
    }

    /** Shows a full-screen instance of the class. */
    public <T extends View> T showView(Class<T> cls) {
        WindowManager.LayoutParams params = DeviceUtils.createOverlayLayoutParams(true);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return addViewWithParams(cls, params);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(Class<T> cls) {
        return (T) views.get(cls.getSimpleName());
    }

    public void removeView(View view) {
        if (view == null) {
            return;
        }
        views.values().remove(view);
        if (view.getParent() != null) {
            try {
                getWindowManager().removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeViewByClass(Class<? extends View> cls) {
        removeView(views.get(cls.getSimpleName()));
    }
}
