package com.galtedex.meditationmode.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.LogInfoKK;
import com.galtedex.meditationmode.act.MobileBindBi;
import com.galtedex.meditationmode.act.PersonalInfoBi;
import com.galtedex.meditationmode.server.Backend;
import com.user.model.WechatModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.prefs.AppContext;
import app.session.UserSession;

/** H2: the profile (nickname, avatar, phone binding with an SMS code, the hidden log screen). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    /** Runs clicks that start their work on a new Thread, and waits for those threads and their callbacks. */
    static void clickAndJoin(Runnable clicks) throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        clicks.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        Backend.settle();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private MobileBindBi bindScreen() {
        PersonalInfoBi profile = Robolectric.buildActivity(PersonalInfoBi.class).setup().get();
        profile.findViewById(R.id.personal_bindPhone_text).performClick();
        return next(profile, MobileBindBi.class);
    }

    private void bind(MobileBindBi screen, String mobile, String code, String password) throws Exception {
        screen.mobileEdit.setText(mobile);
        screen.codeEdit.setText(code);
        screen.passwordEdit.setText(password);
        screen.submitButton.performClick();
        Backend.settle();
    }

    @Test
    public void bindsTheMobileWithTheCodeSentBySms() throws Exception {
        Backend.signIn("wx-bind");
        MobileBindBi screen = bindScreen();
        screen.mobileEdit.setText("13900000001");
        screen.agreeCheckBox.setChecked(true);
        screen.sendCodeButton.performClick();
        Backend.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.sendCodeButton.getText().toString().endsWith("秒"));
        String code = backend.server.accounts.smsCodes.get("13900000001");

        bind(screen, "13900000001", code, "pw5678");
        assertEquals("13900000001", UserSession.getInstance().user.getMobile());
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        UserSession.getInstance().logout();
        assertEquals("13900000001", Backend.user(Backend.ok("/login", String.class, "mobile", "13900000001", "password", "pw5678")).getMobile());
    }

    @Test
    public void bindingNeedsTheAgreementTheFieldsAndTheRightCode() throws Exception {
        Backend.signIn("wx-rules");
        MobileBindBi screen = bindScreen();
        bind(screen, "13900000002", "123456", "pw");
        assertEquals("请先阅读《隐私政策》与《用户协议》后，点击同意", ShadowToast.getTextOfLatestToast());
        screen.agreeCheckBox.setChecked(true);
        screen.mobileEdit.setText("1390");
        screen.sendCodeButton.performClick();
        Backend.settle();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.sendCodeButton.isClickable());
        bind(screen, "", "", "");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        bind(screen, "13900000002", "", "");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        bind(screen, "13900000002", "123456", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        screen.sendCodeButton.performClick();
        Backend.settle();
        String code = backend.server.accounts.smsCodes.get("13900000002");
        bind(screen, "13900000002", code.equals("000000") ? "111111" : "000000", "pw");
        assertNull(UserSession.getInstance().user.getMobile());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void nicknameAndCroppedAvatarAreSavedAndAnEmptyNicknameIsRefused() throws Exception {
        WechatModel user = Backend.signIn("wx-name");
        PersonalInfoBi profile = Robolectric.buildActivity(PersonalInfoBi.class).setup().get();
        assertEquals("账号ID（" + user.getId() + "）", ((TextView) profile.findViewById(R.id.user_uid_text)).getText().toString());
        rename(profile, "小明");
        assertEquals("小明", UserSession.getInstance().user.getNickname());
        rename(profile, "");
        assertEquals("小明", UserSession.getInstance().user.getNickname());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.avatarView.performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes its square PNG to the output the screen asked for
        Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xFF55CA9B);
        Uri output = crop.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickAndJoin(() -> shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null));
        String avatar = UserSession.getInstance().user.getHeadimgurl();
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    private void rename(PersonalInfoBi profile, String name) throws Exception {
        profile.nicknameText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.findViewById(R.id.text_btn).performClick();
        Backend.settle();
    }

    @Test
    public void theLogScreenBehindElevenTapsRecordsUploadsAndDeletesTheLog() throws Exception {
        Backend.signIn("wx-log");
        PersonalInfoBi profile = Robolectric.buildActivity(PersonalInfoBi.class).setup().get();
        for (int i = 0; i < 11; i++) {
            profile.findViewById(R.id.personal_logoClick_layout).performClick();
        }
        LogInfoKK log = next(profile, LogInfoKK.class);
        assertEquals("日志记录：已关闭", log.logStatusText.getText().toString());
        log.findViewById(R.id.toggle_log_status).performClick();
        assertEquals("日志记录：已开启", log.logStatusText.getText().toString());
        clickAndJoin(() -> log.findViewById(R.id.upload_log).performClick());
        assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
        String link = ((ClipboardManager) log.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("日志链接为:" + link, log.logView.getText().toString());
        log.findViewById(R.id.delete_log).performClick();
        assertFalse(new File(AppContext.context.getFilesDir(), "LocalFloatPackage.txt").exists());
        assertEquals("日志已删除", ShadowToast.getTextOfLatestToast());
    }
}
