package com.galtedex.meditationmode.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.InviteActDing;
import com.galtedex.meditationmode.act.MobileModifyDing;
import com.galtedex.meditationmode.server.Backend;
import com.galtedex.meditationmode.service.CrashWork;
import com.galtedex.meditationmode.widget.SafeKeyTextView;
import com.galtedex.meditationmode.widget.SafeKeybordView;
import com.user.model.WechatModel;
import com.yl.ding_ui.MoneyGridView;
import com.yl.ui.ShareDialog;
import com.yl.widget.PageAlertView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.prefs.AppContext;
import app.prefs.ParamsHolder;
import app.session.UserSession;
import app.util.DeviceUtils;

/** Other versions' screens, work and views with no main copy, started as the app would start them. */
@RunWith(RobolectricTestRunner.class)
public class NoMainCopyTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void theInviteScreenShowsTheUserAndSharesTheInviteToWeChat() throws Exception {
        WechatModel user = Backend.signIn("wx-invite");
        InviteActDing screen = Robolectric.buildActivity(InviteActDing.class, new Intent(AppContext.context, InviteActDing.class)).setup().get();
        assertEquals(user.getName(), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        screen.findViewById(R.id.share_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        dialog.findViewById(R.id.share_channel1).performClick();
        assertFalse(dialog.isShowing());
        // WeChat is not installed: the real SDK takes the request and refuses to send it
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
    }

    /** Types text on the safe keyboard, as a user taps its keys. */
    private static void type(SafeKeybordView keyboard, String text) {
        ViewGroup rows = keyboard.findViewById(R.id.key_group);
        for (char c : text.toCharArray()) {
            View key = null;
            for (int i = 1; i < rows.getChildCount() && key == null; i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                for (int j = 0; j < row.getChildCount() && key == null; j++) {
                    if (((SafeKeyTextView) row.getChildAt(j)).getText().equals(String.valueOf(c))) {
                        key = row.getChildAt(j);
                    }
                }
            }
            key.performClick();
        }
    }

    @Test
    public void theNumberIsChangedOnTheOldPasswordTypedOnTheSafeKeyboard() throws Exception {
        Backend.signIn("wx-modify");
        Backend.ok("/sendSms", String.class, "mobile", DeviceUtils.encrypt("13900000011"));
        String code = backend.server.accounts.smsCodes.get("13900000011");
        UserSession.getInstance().saveUserData(Backend.ok("/bindMobile", String.class, "mobile", "13900000011",
                "code", DeviceUtils.encrypt(code), "password", "pw1"));
        MobileModifyDing screen = Robolectric.buildActivity(MobileModifyDing.class, new Intent(AppContext.context, MobileModifyDing.class)).setup().get();
        SafeKeybordView keyboard = screen.keyboardView;
        assertEquals(View.GONE, keyboard.getVisibility());

        screen.mobileInput.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        type(keyboard, "13900000012");
        screen.oldPasswordInput.performClick();
        type(keyboard, "pw2");
        // passwords show one dot a character; what was typed is kept in the tag
        assertEquals("•••", screen.oldPasswordInput.getText().toString());
        screen.newPasswordInput.performClick();
        keyboard.findViewById(R.id.big_write).performClick();
        type(keyboard, "NEW");
        keyboard.findViewById(R.id.go_text).performClick();
        assertEquals(View.GONE, keyboard.getVisibility());

        screen.submitButton.performClick();
        assertEquals("请先阅读《隐私政策》与《用户协议》后，点击同意", ShadowToast.getTextOfLatestToast());
        screen.agreeCheckBox.setChecked(true);
        screen.submitButton.performClick();
        Backend.settle();
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
        screen.oldPasswordInput.performClick();
        keyboard.findViewById(R.id.delete_key_text).performClick();
        type(keyboard, "1");
        assertEquals("pw1", screen.oldPasswordInput.getTag());
        screen.submitButton.performClick();
        Backend.settle();
        assertEquals("13900000012", UserSession.getInstance().user.getMobile());
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        UserSession.getInstance().logout();
        Backend.ok("/login", String.class, "mobile", "13900000012", "password", "NEW");
    }

    @Test
    public void theCrashWorkOpensTheAppAgain() throws Exception {
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(AppContext.context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        try {
            OneTimeWorkRequest request = OneTimeWorkRequest.from(CrashWork.class);
            WorkManager.getInstance(AppContext.context).enqueue(request);
            ShadowLooper.idleMainLooper();
            assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(AppContext.context).getWorkInfoById(request.getId()).get().getState());
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(APPMainBi.class.getName(), started.getComponent().getClassName());
        } finally {
            WorkManagerImpl.getInstance(AppContext.context).getWorkDatabase().close();
            WorkManagerImpl.setDelegate(null);
        }
    }

    @Test
    public void theMoneyGridAndThePageAlertKeepTheirRules() throws Exception {
        AppContext.getPreferences().edit().putString("quitMoney", "20").apply();
        MoneyGridView grid = new MoneyGridView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        grid.onFinishInflate();
        // the saved penalty amount is the grid's default choice
        assertEquals("20", grid.getSelectedItem());
        grid.setMoney("50");
        grid.setVisibility(View.VISIBLE);
        assertEquals("20", grid.getSelectedItem());

        ParamsHolder.getInstance().config = new JSONObject().put("page_alert", new JSONObject().put("img", "").put("url", ""));
        PageAlertView alert = new PageAlertView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        alert.onFinishInflate();
        View box = alert.findViewById(R.id.rl_image_alert);
        alert.show("page_alert");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, box.getVisibility());
        alert.findViewById(R.id.img_btn_close_alert).performClick();
        assertEquals(View.GONE, box.getVisibility());
        alert.show("page_alert");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, box.getVisibility());
        ParamsHolder.instance = null;
    }
}
