package com.galtedex.meditationmode.skin;

import static com.galtedex.meditationmode.skin.SkinScreens.answer;
import static com.galtedex.meditationmode.skin.SkinScreens.follow;
import static com.galtedex.meditationmode.skin.SkinScreens.press;
import static com.galtedex.meditationmode.skin.SkinScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.LottieChooseBi;
import com.galtedex.meditationmode.act.PreviewThemeBi;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.model.LottieAnim;
import com.galtedex.meditationmode.community.Screens;
import com.galtedex.meditationmode.ding.FocusHost;
import com.galtedex.meditationmode.server.Backend;
import com.google.gson.Gson;
import com.yl.model.Ding;
import com.yl.model.DingTextConfigModel;
import com.yl.model.DingUiConfigModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ding.DingView;
import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.privacy.ShareHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;

/** C1: the lock-screen skin editor, its animations from the server and its preview pages. */
@RunWith(RobolectricTestRunner.class)
public class SkinEditorTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @After
    public void closeTheLock() {
        DingOverlay.dismissOverlay();
        FocusHost.forgetSingletons();
    }

    @Test
    public void aSkinEditedFromTheMineTabIsWornByTheLockScreen() throws Exception {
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
        // the next ding's lock screen wears it
        DingOverlay.getInstance().startDing(new Ding(600_000L));
        DingView lock = (DingView) FocusHost.overlay(DingOverlay.class).auxView;
        assertEquals("好好学习", lock.declareView.getText().toString());
        DingOverlay.dismissOverlay();

        tap(main.findViewById(R.id.skin_setting));
        PreviewThemeBi pages = follow(PreviewThemeBi.class);
        ViewPager pager = (ViewPager) ((ViewGroup) pages.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertTrue(SkinScreens.find(pager, "分享好友") != null);
    }

    private static ThemeSetBi editor(DingUiConfigModel theme) throws Exception {
        ThemeSetBi editor = Robolectric.buildActivity(ThemeSetBi.class, new Intent(AppContext.context, ThemeSetBi.class)
                .putExtra("data", new Gson().toJson(theme))).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void theEditorKeepsWhatIsOnTheCanvasAndAsksBeforeLosingIt() throws Exception {
        DingUiConfigModel theme = ShareHelper.createDefaultThemeModel();
        DingTextConfigModel note = new DingTextConfigModel("自定义文字", 15, Color.WHITE, true, "早睡早起", true);
        note.tag = "cusText_1";
        note.relX = 0.25f;
        note.relY = 0.5f;
        theme.customTextList = new ArrayList<>(Collections.singletonList(note));

        ThemeSetBi untouched = editor(theme);
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());
        // a skin made on a screen of twice this one's diagonal is drawn at half size
        DingUiConfigModel larger = ShareHelper.createDefaultThemeModel();
        larger.configRL = untouched.uiConfig.configRL * 2;
        assertEquals(0.5f, editor(larger).scale, 0.001);

        ThemeSetBi editor = editor(theme);
        TextView restored = editor.customTextViews.get(0);
        assertEquals("早睡早起", restored.getText().toString());
        assertEquals(editor.screenWidth / 4f, restored.getX() + restored.getWidth() / 2, 1);
        // a saved custom text opens its settings like a new one; emptied, it is hidden and not saved
        tap(restored);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_title1)).setText("");
        answer("确定");
        assertEquals(View.GONE, restored.getVisibility());

        for (int i = 0; i < 4; i++) {
            tap(editor.findViewById(R.id.number_ding_set_tv));
        }
        assertEquals("倒计时不能超过3个，否则将影响手机性能！！！", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // a countdown counts the whole days left to the day picked for it
        tap(editor.customCountViews.get(0));
        Dialog count = ShadowDialog.getLatestDialog();
        tap(count.findViewById(R.id.lv_until));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        SkinScreens.first(picker.getWindow().getDecorView(), DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        press(count.getWindow().getDecorView(), "确定");
        assertEquals("9天", editor.customCountViews.get(0).dateText.getText().toString());
        float x = editor.declareTextView.getX();
        drag(editor.declareTextView, -40, 30);
        assertEquals(x - 40, editor.declareTextView.getX(), 0.5);

        // the preview locks the screen for five seconds with the skin as it is; back ends it first
        FocusHost.connectAccessibility();
        press(editor.findViewById(R.id.title_bar), "预览");
        DingView preview = (DingView) FocusHost.overlay(DingOverlay.class).auxView;
        assertSame(editor.uiConfig, preview.uiConfig);
        editor.onBackPressed();
        assertFalse(DingOverlay.isOverlayShown());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        answer("保存");
        DingUiConfigModel saved = new Gson().fromJson(shadowOf(editor).getResultIntent().getStringExtra("data"), DingUiConfigModel.class);
        assertTrue(saved.customTextList.isEmpty());
        assertEquals(3, saved.customCountList.size());
        View declare = editor.declareTextView;
        assertEquals((declare.getX() + declare.getWidth() / 2) / editor.screenWidth, saved.declare.relX, 0.001);
        assertEquals((declare.getY() + declare.getHeight() / 2) / editor.screenHeight, saved.declare.relY, 0.001);

        // what was changed but not saved is dropped on leaving with 不用
        ThemeSetBi discarded = editor(theme);
        tap(discarded.findViewById(R.id.add_text_ding_set_tv));
        discarded.onBackPressed();
        answer("不用");
        assertTrue(discarded.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(discarded).getResultCode());
    }

    @Test
    public void theAnimationPickedIsOfferedFirstAfterwardsAndAFailedLoadIsTold() throws Exception {
        LottieChooseBi chooser = Robolectric.buildActivity(LottieChooseBi.class).setup().get();
        Backend.settle();
        LottieAnim third = (LottieAnim) chooser.adapter.u.get(2);
        SkinScreens.row(chooser.recyclerView, 2, false);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(third.getLottieUrl(), shadowOf(chooser).getResultIntent().getStringExtra("url"));
        Backend.settle();

        LottieChooseBi again = Robolectric.buildActivity(LottieChooseBi.class).setup().get();
        Backend.settle();
        LottieAnim first = (LottieAnim) again.adapter.u.get(0);
        assertEquals(third.getId(), first.getId());
        assertEquals(1, first.getHot());

        System.setProperty("meditation.server", "http://127.0.0.1:1");
        LottieChooseBi offline = Robolectric.buildActivity(LottieChooseBi.class).setup().get();
        Backend.settle();
        assertTrue(offline.adapter.u.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }
}
