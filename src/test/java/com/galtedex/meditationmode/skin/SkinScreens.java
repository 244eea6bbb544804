package com.galtedex.meditationmode.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.server.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.prefs.AppContext;
import wallpaper.WallpaperSetting;

/** Test support for the skin and wallpaper screens: starts them as the app does and works their dialogs. */
final class SkinScreens {
    private SkinScreens() {
    }

    static void tap(View view) throws Exception {
        view.performClick();
        Backend.settle();
    }

    /** The screen last started (through the application or an activity), built from its intent. */
    static <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.settle();
        return activity;
    }

    /** Lays the list out on a phone-sized area and taps (or long-presses) its row. */
    static void row(RecyclerView list, int position, boolean longPress) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) {
            item.performLongClick();
        } else {
            item.performClick();
        }
        Backend.settle();
    }

    /** Runs the main looper (and its delayed work) until the condition holds: for work the app does on threads of its own. */
    static void await(BooleanSupplier condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Backend.settle();
        }
    }

    /** Taps the view showing the text inside the view (a dialog's decor, a screen's root). */
    static void press(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        tap(view);
    }

    /** The first view of the type in the tree under root. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Android's part when the user picks the app's live wallpaper in the system chooser: the
     * wallpaper becomes the app's service, which is bound and gets a home-screen engine (a preview
     * engine when preview). Returns the engine.
     */
    static WallpaperService.Engine attachWallpaper(boolean preview) throws Exception {
        ComponentName component = new ComponentName(AppContext.context, WallpaperSetting.class);
        if (!preview) {
            // the system's wallpaper picker holds this permission, not the app
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
            WallpaperManager.getInstance(AppContext.context).setWallpaperComponent(component);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        }
        WallpaperSetting service = Robolectric.buildService(WallpaperSetting.class).create().get();
        final IWallpaperEngine[] attached = new IWallpaperEngine[1];
        IWallpaperConnection connection = new IWallpaperConnection.Stub() {
            @Override
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached[0] = engine;
            }

            @Override
            public void engineShown(IWallpaperEngine engine) {
            }

            @Override
            public ParcelFileDescriptor setWallpaper(String name) {
                return null;
            }

            @Override
            public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
            }

            @Override
            public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
            }
        };
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(),
                        Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        ShadowLooper.idleMainLooper();
        attached[0].setVisibility(true);
        ShadowLooper.idleMainLooper();
        return ReflectionHelpers.getField(attached[0], "mEngine");
    }

    /**
     * The picture the engine drew on its surface since the last call (the surface's canvas was taken
     * and posted back; Robolectric records no pixels of it, so the drawn bitmap's source is told).
     */
    static String drawn(WallpaperService.Engine engine) {
        Object surface = shadowOf(engine.getSurfaceHolder().getSurface());
        assertNotNull("nothing drawn", ReflectionHelpers.getField(surface, "canvas"));
        ReflectionHelpers.setField(surface, "canvas", null);
        assertFalse(((AtomicBoolean) ReflectionHelpers.getField(surface, "canvasLocked")).get());
        return shadowOf(((WallpaperSetting.ImageEngine) engine).getService().background).getDescription();
    }

    /** Taps the button with the text in the dialog shown last. */
    static void answer(String text) throws Exception {
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
