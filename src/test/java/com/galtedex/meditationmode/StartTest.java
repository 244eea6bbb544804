package com.galtedex.meditationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galtedex.meditationmode.act.APPMainBi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.galtedex.meditationmode.model.RoomModel;
import com.galtedex.meditationmode.server.Backend;
import com.user.model.WechatModel;

import app.adapters.GuidePagerAdapter;
import app.ding.ui.DiscoverFragment;
import app.ding.ui.IndexFragment;
import app.ding.ui.MineFragment;
import app.ding.ui.StatsFragment;
import app.prefs.AppContext;
import app.session.UserSession;
import app.splash.SplashController;
import app.util.DeviceUtils;

/** A1 and A2: the first launch up to the signature check, and the home shell behind it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher as far as onPostCreate goes before ForceLockActivity's signature check. */
    private APPMainBi launch() {
        return Robolectric.buildActivity(APPMainBi.class).create().start().get();
    }

    private void splash(APPMainBi activity) {
        activity.splashController = new SplashController(activity);
        activity.splashController.start();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void firstLaunchAsksForPrivacyConsentAndEntersTheAppOnAgree() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof APPOj);
        assertNotNull(DeviceUtils.executor);
        assertEquals(0, AppContext.context.getOpenCount());
        APPMainBi activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("个人信息保护指引") && shown.contains("《隐私政策》") && shown.contains("同意"));

        dialog.findViewById(R.id.text_btn).performClick();
        assertTrue(AppContext.context.isReportEnabled());

        splash(activity);
        ViewGroup splashLayer = activity.findViewById(R.id.filter);
        assertEquals(1, splashLayer.getChildCount());
        assertFalse(activity.initialized);
        ShadowLooper.idleMainLooper(SplashController.startDelay, TimeUnit.MILLISECONDS);
        assertTrue(activity.initialized);
        assertEquals(0, splashLayer.getChildCount());
    }

    @Test
    public void refusingPrivacyLeavesTheApp() {
        APPMainBi activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn2).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AppContext.context.isReportEnabled());
    }

    @Test
    public void guideHasThreePagesAndItsLastPageEntersTheApp() {
        APPMainBi activity = launch();
        GuidePagerAdapter adapter = new GuidePagerAdapter(activity, false,
                Arrays.asList(R.drawable.guide_bg1, R.drawable.guide_bg2, R.drawable.guide_bg3));
        ViewPager pager = new ViewPager(activity);
        assertEquals(3, adapter.getCount());
        View last = (View) adapter.instantiateItem(pager, 2);
        assertEquals("立即体验", ((TextView) last.findViewById(R.id.text_view)).getText().toString());
        last.performClick();
        assertTrue(activity.initialized);
    }

    @Test
    public void bottomNavigationSwitchesTheFourTabsAndReusesEach() {
        AppContext.getPreferences().edit().putBoolean("privacy_agreed", true).apply();
        APPMainBi activity = Robolectric.buildActivity(APPMainBi.class).create().start().resume().get();
        // the waitAd path: the home is built when the splash ends
        activity.mainContainer.setVisibility(View.GONE);
        activity.exitOnError();
        ShadowLooper.idleMainLooper();
        IndexFragment index = (IndexFragment) activity.currentFragment;
        assertNotNull(index);

        activity.findViewById(R.id.papileo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.currentFragment instanceof DiscoverFragment);
        activity.findViewById(R.id.tab3_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.currentFragment instanceof StatsFragment);
        activity.findViewById(R.id.tab4_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.currentFragment instanceof MineFragment);
        activity.findViewById(R.id.tab1_view).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(index, activity.currentFragment);
        assertTrue(index.isAdded());
    }

    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void homeShowsTheUnreadMessageCountOnItsBadge() throws Exception {
        Backend.signIn("wx-owner");
        WechatModel owner = UserSession.getInstance().user;
        String room = String.valueOf(Backend.ok("/submitRom", RoomModel.ContentBean.class, "groupId", "1", "name", "晨读", "type", "2").getId());
        Backend.signIn("wx-guest");
        Backend.ok("/joinRom", String.class, "id", room, "content", "早起");
        UserSession.getInstance().saveUser(owner);

        AppContext.getPreferences().edit().putBoolean("privacy_agreed", true).apply();
        ActivityController<APPMainBi> controller = Robolectric.buildActivity(APPMainBi.class).create().start();
        APPMainBi activity = controller.get();
        activity.mainContainer.setVisibility(View.GONE);
        activity.exitOnError();
        controller.resume();
        Backend.settle();
        assertEquals(View.VISIBLE, activity.bottomView.unreadText.getVisibility());
        assertEquals("1", activity.bottomView.unreadText.getText().toString());
    }
}
