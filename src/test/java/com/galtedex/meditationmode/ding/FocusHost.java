package com.galtedex.meditationmode.ding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtedex.meditationmode.act.APPMainBi;
import com.user.model.WechatModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import app.ding.alarm.DingSettings;
import app.ding.ui.IndexFragment;
import app.guard.AppBlockMonitor;
import app.guard.CountdownOverlay;
import app.guard.DingOverlay;
import app.guard.MonitorAccessibilityService;
import app.meditation.prompt.QuitCountManager;
import app.misaza.MisaZaController;
import app.prefs.AppContext;
import app.prefs.ComponentRegistry;
import app.prefs.PermissionUtil;
import app.session.UserSession;
import app.util.DeviceUtils;

/**
 * Test host for the focus lock: the app's clock starts at the wall clock's time and moves only
 * with Robolectric's (robolectric.properties instruments the app), its executor runs inline, and
 * its server is a closed port, so requests end in the app's error paths. Singletons of an earlier
 * test are dropped, as in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FocusHost {

    private static TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        System.setProperty("meditation.server", "http://127.0.0.1:9");
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        DeviceUtils.executor = new AbstractExecutorService() {
            public void execute(Runnable command) { command.run(); }
            public void shutdown() { }
            public List<Runnable> shutdownNow() { return null; }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
        };
        forgetSingletons();
    }

    /** The next test's APPOj starts from these, so they are dropped after a test as well. */
    private static void forgetSingletons() {
        DingOverlay.instance = null;
        DingOverlay.lastLaunchTime = 0;
        DingSettings.instance = null;
        UserSession.instance = null;
        ComponentRegistry.instance = null;
        AppBlockMonitor.instance = null;
        CountdownOverlay.instance = null;
        CountdownOverlay.overlayView = null;
        QuitCountManager.instance = null;
        MisaZaController.forceExitVipPending = false;
        PermissionUtil.accessibilityService = null;
    }

    @After
    public void tearDown() {
        DingOverlay.dismissOverlay();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : overlays()) {
            wm.removeView(view);
        }
        forgetSingletons();
        TimeZone.setDefault(zone);
        System.clearProperty("meditation.server");
    }

    /** A signed-in user; isVip 1 or 2 (lifetime) with a far end date is paid, set by this test code. */
    static void signIn(int isVip, int urgentCount, int useUrgentCount) {
        WechatModel user = new WechatModel();
        user.id = 7L;
        user.token = "t7";
        user.isVip = isVip;
        user.vipEndTime = "2099-01-01 00:00";
        user.urgentCount = urgentCount;
        user.useUrgentCount = useUrgentCount;
        UserSession.getInstance().saveUser(user);
    }

    /** Android connects the accessibility service the user has turned on. */
    static void connectAccessibility() {
        Robolectric.setupService(MonitorAccessibilityService.class).onServiceConnected();
    }

    /** The home screen behind the signature check, as StartTest opens it. */
    static APPMainBi openHome() {
        AppContext.getPreferences().edit().putBoolean("privacy_agreed", true).apply();
        APPMainBi activity = Robolectric.buildActivity(APPMainBi.class).create().start().resume().get();
        activity.mainContainer.setVisibility(View.GONE);
        activity.exitOnError();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A ding started from the home tab by a user who turned strict mode and the wallpaper guard off. */
    static DingOverlay startDingFromHome() {
        DeviceUtils.putConfigBoolean("forceAcc", false);
        DeviceUtils.putConfigBoolean("require_wallpaper_server", false);
        IndexFragment index = (IndexFragment) openHome().currentFragment;
        click(index.getView(), "开始禅定");
        click(dialogView(), "确定");
        return overlay(DingOverlay.class);
    }

    /** Sets the phone's local time of day by its time zone, the wall clock left as it is. */
    static void setLocalTime(int hour, int minute) {
        long wanted = (hour * 60L + minute) * 60000L;
        long offset = Math.floorMod(wanted - System.currentTimeMillis(), 86400000L);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "phone"));
    }

    static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The views the app has added to the WindowManager, screens' windows left out. */
    static List<View> overlays() {
        ShadowLooper.idleMainLooper();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        List<View> result = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews()) {
            if (!view.getClass().getName().startsWith("com.android.")) {
                result.add(view);
            }
        }
        return result;
    }

    static <T extends View> T overlay(Class<T> type) {
        for (View view : overlays()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** The texts of the shown views under view, "|"-joined. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    sb.append(text).append('|');
                }
            }
        }
        return sb.toString();
    }

    /** Clicks the shown view under root whose text is text, as a finger on it would. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // A label inside a clickable row: the row takes the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen an Intent of the app names, as Android would. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
