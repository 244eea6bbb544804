package com.galtedex.meditationmode.skin;

import static com.galtedex.meditationmode.skin.SkinScreens.answer;
import static com.galtedex.meditationmode.skin.SkinScreens.follow;
import static com.galtedex.meditationmode.skin.SkinScreens.press;
import static com.galtedex.meditationmode.skin.SkinScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.LottieChooseBi;
import com.galtedex.meditationmode.act.PreviewThemeBi;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.model.LottieAnim;
import com.galtedex.meditationmode.community.Screens;
import com.galtedex.meditationmode.server.Backend;
import com.google.gson.Gson;
import com.yl.model.DingUiConfigModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.privacy.ShareHelper;

import org.json.JSONObject;

/** C1: the lock-screen skin editor, its animations from the server and its preview pages. */
@RunWith(RobolectricTestRunner.class)
public class SkinEditorTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void aSkinEditedFromTheMineTabIsKeptAndSentToTheServer() throws Exception {
        Backend.signIn("painter");
        APPMainBi main = (APPMainBi) Screens.home(R.id.tab4_view).getActivity();
        tap(main.findViewById(R.id.theme_setting));
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ThemeSetBi editor = follow(ThemeSetBi.class);

        tap(editor.findViewById(R.id.log_ding_set_tv));
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_title1)).setText("好好学习");
        answer("确定");
        assertEquals("好好学习", editor.declareTextView.getText().toString());

        tap(editor.findViewById(R.id.dong_ding_set_tv));
        answer("选择动画");
        LottieChooseBi chooser = follow(LottieChooseBi.class);
        LottieAnim picked = (LottieAnim) chooser.adapter.u.get(0);
        SkinScreens.row(chooser.recyclerView, 0, false);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        editor.onBackPressed();
        answer("保存");
        shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Backend.settle();
        DingUiConfigModel saved = new Gson().fromJson(ShareHelper.getSavedTheme(), DingUiConfigModel.class);
        assertEquals("好好学习", saved.declare.content);
        assertEquals(picked.getLottieUrl(), saved.animal.resource);
        // kept on the server for the next sign-in's sync
        assertEquals(ShareHelper.getSavedTheme(), new JSONObject(Backend.ok("/getDingSet", String.class)).getString("defaultTheme"));

        tap(main.findViewById(R.id.skin_setting));
        PreviewThemeBi pages = follow(PreviewThemeBi.class);
        ViewPager pager = (ViewPager) ((ViewGroup) pages.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertTrue(SkinScreens.find(pager, "分享好友") != null);
    }
}
