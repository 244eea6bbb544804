package com.galtedex.meditationmode.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltavex.WebAct;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AboutUsBi;
import com.galtedex.meditationmode.act.FeedbackBi;
import com.galtedex.meditationmode.model.Feedback;
import com.galtedex.meditationmode.server.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppContext;

/** H2: feedback (send, list) and the about screen with its pages in WebAct. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void feedbackIsSentAndListedBackFromTheServerButNotWhenEmpty() throws Exception {
        Backend.signIn("wx-feedback");
        FeedbackBi screen = Robolectric.buildActivity(FeedbackBi.class, new Intent(AppContext.context, FeedbackBi.class)).setup().get();
        Backend.settle();
        assertEquals(0, screen.adapter.getCount());
        screen.findViewById(R.id.rightIcon).performClick();
        Backend.settle();
        assertEquals(0, screen.adapter.getCount());

        screen.feedbackInput.setText("锁屏后通知还会亮");
        screen.findViewById(R.id.rightIcon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", screen.feedbackInput.getText().toString());
        Backend.settle();
        assertEquals(1, screen.adapter.getCount());
        Feedback listed = (Feedback) screen.adapter.getItem(0);
        assertEquals("锁屏后通知还会亮", listed.content);
        assertNotNull(listed.insertTime);
        View row = screen.adapter.getView(0, null, screen.listView);
        assertEquals(listed.insertTime, ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndTeamAndOpensTheAgreementsInWebAct() {
        AboutUsBi about = Robolectric.buildActivity(AboutUsBi.class, new Intent(AppContext.context, AboutUsBi.class)).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version_app)).getText().toString().startsWith("Version "));
        assertEquals(3, ((ViewGroup) about.findViewById(R.id.list)).getChildCount());
        about.findViewById(R.id.privacy_outs).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), page.getComponent().getClassName());

        WebAct web = Robolectric.buildActivity(WebAct.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://h5.studio.example/chan/userAgree.html", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.btn_close).performClick();
        assertTrue(web.isFinishing());
    }
}
