package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.FriendSetBi;
import com.galtedex.meditationmode.act.HaoyoujianduBi;
import com.user.model.WechatModel;
import com.yl.model.Ding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import app.ding.alarm.DingSettings;
import app.guard.DingOverlay;
import app.overlay.MessageDialog;
import app.prefs.AppContext;
import app.prefs.ComponentRegistry;
import app.session.UserSession;
import quick.actions.QuickActions;

/** F5: friend supervision, from the switch through the code a friend reads to the word that ends the ding. */
@RunWith(RobolectricTestRunner.class)
public class FriendMonitorTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
    }

    private static HaoyoujianduBi openFromTheLock() {
        // the lock's whitelist panel holds the friend entry; tapping it opens the screen
        assertTrue(DingSettings.getInstance().getAllowedApps().contains("friend_monitor"));
        QuickActions.performAction("friend_monitor");
        Intent intent = shadowOf(AppContext.context).getNextStartedActivity();
        return Robolectric.buildActivity(HaoyoujianduBi.class, intent).setup().get();
    }

    @Test
    public void aFriendReadsTheCodeAndTheWordTheyTellEndsTheDing() {
        FriendSetBi set = Robolectric.buildActivity(FriendSetBi.class).setup().get();
        set.findViewById(R.id.watch_switch).performClick();
        assertTrue(DingSettings.getInstance().isFriendMonitor());
        Ding ding = new Ding(3600000L);
        ding.whiteAppList = DingSettings.getInstance().getAllowedApps();
        DingOverlay.getInstance().startDing(ding);
        String word = DingSettings.getInstance().getFriendQuitPassword();
        assertFalse(word.isEmpty());

        HaoyoujianduBi screen = openFromTheLock();
        String code = ((TextView) screen.findViewById(R.id.monitor_code)).getText().toString();
        assertFalse(code.contains(word));

        // the friend, signed in, types the code in on their phone and sees letters of the word
        UserSession.getInstance().user = new WechatModel();
        FriendSetBi friend = Robolectric.buildActivity(FriendSetBi.class).setup().get();
        friend.findViewById(R.id.word_hint).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText(code);
        input.findViewById(R.id.text_btn).performClick();
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String tip = ((TextView) hint.getContentView().findViewById(R.id.tipsTxt)).getText().toString();
        assertTrue(tip, tip.startsWith("单词由" + word.length() + "个字母组成"));

        screen.inputView.setText("wrong");
        screen.findViewById(R.id.word_check).performClick();
        assertEquals("输入错误，换个单词吧！", ShadowToast.getTextOfLatestToast());
        screen.inputView.setText(word);
        screen.findViewById(R.id.word_check).performClick();
        MessageDialog ask = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(AppContext.context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof MessageDialog) ask = (MessageDialog) v;
        }
        assertEquals("验证成功", ask.titleView.getText().toString());
        assertEquals("结束禅定", ask.negativeButton.getText().toString());
        ask.negativeButton.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(DingOverlay.isDingRunning());
    }

    @Test
    public void closingFriendSupervisionTakesItOutOfTheRunningDing() {
        DingSettings.getInstance().setFriendMonitor(true);
        Ding ding = new Ding(3600000L);
        ding.whiteAppList = DingSettings.getInstance().getAllowedApps();
        DingOverlay.getInstance().startDing(ding);
        HaoyoujianduBi screen = openFromTheLock();
        screen.findViewById(R.id.close_monitor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn).performClick();
        assertFalse(DingSettings.getInstance().isFriendMonitor());
        assertFalse(DingSettings.getInstance().getCurrentDing().whiteAppList.contains("friend_monitor"));
        assertTrue(screen.isFinishing());
        assertTrue(DingOverlay.isDingRunning());
    }
}
