package com.galtedex.meditationmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: Robolectric hosts a user's first launch (the application from the manifest,
 * then its launcher activity) and this prints what each screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunch {

    /** Thrown instead of letting the app end the JVM. */
    static class ProcessEnded extends SecurityException {
        ProcessEnded(int status) {
            super("System.exit(" + status + ")");
        }
    }

    static void show(String what, View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        System.out.println("[" + what + "] " + sb.toString().trim());
    }

    static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            sb.append("(image) | ");
        } else if (view instanceof androidx.viewpager.widget.ViewPager) {
            sb.append(((androidx.viewpager.widget.ViewPager) view).getAdapter().getCount()).append(" pages: ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void run() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessEnded(status);
            }
        });
        try {
            // the backend stand-in, on this machine (the application was created before: it sends nothing at start)
            System.setProperty("meditation.server", "http://127.0.0.1:" + server.BackendServer.start(0));
            System.out.println("[server] backend stand-in at " + System.getProperty("meditation.server"));
            System.out.println("[application] " + RuntimeEnvironment.getApplication().getClass().getName() + " started");
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("[launcher] " + launcher.getComponent().getClassName());
            ActivityController<Activity> controller = Robolectric.buildActivity(launcherClass(launcher), launcher);
            Activity activity = controller.create().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing()) {
                show("privacy dialog", privacy.getWindow().getDecorView());
                privacy.findViewById(R.id.text_btn).performClick();
                System.out.println("[privacy dialog] the user taps 同意");
            }
            controller.start();
            try {
                controller.postCreate(null);
                controller.resume().visible();
                show("home", activity.getWindow().getDecorView());
            } catch (ProcessEnded e) {
                show("splash", activity.findViewById(R.id.filter));
                View guide = activity.findViewById(R.id.empty);
                if (guide != null && guide.getVisibility() == View.VISIBLE) {
                    show("first-launch guide", guide);
                }
                System.out.println("[stopped] ForceLockActivity.onPostCreate: the signing certificate is not the app's, so "
                        + "the signature check finished the activity and called " + e.getMessage()
                        + ". The check stays in force; the program ends here.");
            }
        } finally {
            System.setSecurityManager(null);
            server.BackendServer.current.stop();
            System.clearProperty("meditation.server");
        }
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> launcherClass(Intent launcher) {
        try {
            return (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
