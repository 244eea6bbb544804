package com.galtedex.meditationmode.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.model.RoomModel;
import com.user.model.WechatModel;

import com.galtedex.meditationmode.server.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.prefs.AppContext;
import java.util.function.BooleanSupplier;

/** Test support for the community screens: opens screens as the app starts them, reads what they show. */
final class Screens {
    private Screens() {
    }

    /** An open room the signed-in user creates; returns its id. */
    static String openRoom(String name) throws Exception {
        return Backend.ok("/submitRom", RoomModel.ContentBean.class, "name", name, "type", "2").getId() + "";
    }

    /** Signs in through WeChat with the code and joins the room. */
    static WechatModel joinAs(String wechatCode, String roomId) throws Exception {
        WechatModel user = Backend.signIn(wechatCode);
        Backend.ok("/joinRom", String.class, "id", roomId);
        return user;
    }

    /** The home screen behind the signature check (as StartTest builds it), on the tab of the given button. */
    static Fragment home(int tab) throws Exception {
        AppContext.getPreferences().edit().putBoolean("privacy_agreed", true).apply();
        APPMainBi main = Robolectric.buildActivity(APPMainBi.class).create().start().resume().get();
        main.mainContainer.setVisibility(View.GONE);
        main.exitOnError();
        ShadowLooper.idleMainLooper();
        click(main.findViewById(tab));
        return main.currentFragment;
    }

    /** Starts the screen with the intent, as Android would, and runs its requests. */
    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.settle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) throws Exception {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the app asked to start last (from any activity or the application), started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The next intent started through the application or any activity. */
    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Runs the main looper until the condition holds: for work the app does on a thread of its own. */
    static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.yield();
            ShadowLooper.idleMainLooper();
        }
    }

    static void click(View view) throws Exception {
        view.performClick();
        Backend.settle();
    }

    /** Lays out the list and clicks its row at position. */
    static void clickRow(RecyclerView list, int position) throws Exception {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Backend.settle();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static boolean dialogShowing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The last dialog of the type that is showing. */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /** The texts of the view and its children, '|'-joined. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
                }
            }
        }
        return sb.toString();
    }
}
