package com.galtedex.meditationmode.account;

import static com.galtedex.meditationmode.server.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.LoginAbi;
import com.galtedex.meditationmode.act.PersonalInfoBi;
import com.galtedex.meditationmode.server.Backend;
import com.galtedex.meditationmode.wxapi.WXEntryActivity;
import com.beltavex.QQEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.user.model.WechatModel;

import org.apache.http.NameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.session.WeChatEventHandler;
import app.session.WeChatShare;
import app.util.DeviceUtils;

/** H1: signing in on LoginAbi (account and password, WeChat, QQ) and signing out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    /** An account bound to a mobile number and password on the server, signed out here. */
    private WechatModel account(String mobile, String password) throws Exception {
        WechatModel user = Backend.signIn("wx-" + mobile);
        ok("/sendSms", String.class, "mobile", DeviceUtils.encrypt(mobile));
        ok("/bindMobile", String.class, "mobile", mobile, "code", DeviceUtils.encrypt(backend.server.accounts.smsCodes.get(mobile)),
                "password", password);
        UserSession.getInstance().logout();
        return user;
    }

    private LoginAbi open() {
        return Robolectric.buildActivity(LoginAbi.class, new Intent(AppContext.context, LoginAbi.class)).setup().get();
    }

    private void login(LoginAbi screen, String account, String password) throws Exception {
        screen.accountEdit.setText(account);
        screen.passwordEdit.setText(password);
        screen.loginButton.performClick();
        Backend.settle();
    }

    @Test
    public void signsInWithAccountAndPasswordThenSignsOutFromTheProfile() throws Exception {
        WechatModel user = account("13800000001", "pw1234");
        ok("/submitDingRecord", String.class, "name", "学习", "duration", "1800000", "endTime", System.currentTimeMillis() + "", "token", user.getToken());
        LoginAbi screen = open();
        assertEquals("微信登录", screen.loginButton.getText().toString());
        screen.phoneIcon.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phone_ll).getVisibility());
        assertEquals("账号登录", screen.loginButton.getText().toString());
        screen.agreeCheckBox.setChecked(true);
        // the session token goes to the server over https only
        final List<String> urls = new ArrayList<>();
        HttpClient.instance = new HttpClient() {
            @Override
            public String post(String url, List<? extends NameValuePair> params, Map<String, String> headers, long timeout) throws Exception {
                urls.add(url);
                return super.post(url, params, headers, timeout);
            }
        };
        login(screen, "13800000001", "pw1234");
        assertFalse(urls.isEmpty());
        for (String url : urls) {
            assertTrue(url, url.startsWith("https://"));
        }

        assertEquals(user.getId(), UserSession.getInstance().user.getId());
        assertEquals(1, DeviceUtils.getConfigInt("ding_count", 0));
        assertEquals(1800000L, DeviceUtils.getConfigLong("ding_duration_time", 0L));
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        PersonalInfoBi profile = Robolectric.buildActivity(PersonalInfoBi.class).setup().get();
        assertEquals("13800000001", ((TextView) profile.findViewById(R.id.personal_mobile_text)).getText().toString());
        profile.findViewById(R.id.personal_logout_text).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(AppContext.getPreferences().getString("user", null));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void loginAsksForTheAgreementAnAccountAPasswordAndTheRightOne() throws Exception {
        account("13800000002", "pw1234");
        LoginAbi screen = open();
        screen.phoneIcon.performClick();
        login(screen, "13800000002", "pw1234");
        assertEquals("请先阅读《隐私政策》与《用户协议》后，点击同意", ShadowToast.getTextOfLatestToast());
        screen.agreeCheckBox.setChecked(true);
        login(screen, "", "");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.loginButton.isClickable());
        login(screen, "13800000002", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login(screen, "13800000002", "wrong");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.loginButton.isClickable());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void weChatAndQqWithoutTheirAppsSignInOnlyWhenWeChatAnswers() throws Exception {
        LoginAbi screen = open();
        screen.agreeCheckBox.setChecked(true);
        screen.qqIcon.performClick();
        assertEquals("QQ登录", screen.loginButton.getText().toString());
        screen.loginButton.performClick();
        Backend.settle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        Robolectric.buildActivity(QQEntryActivity.class).setup().get().onActivityResult(10100, Activity.RESULT_CANCELED, null);

        screen.wxIcon.performClick();
        screen.loginButton.performClick();
        Backend.settle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNotNull(WeChatShare.instance.callback);
        // WeChat is not installed: a start of WXEntryActivity that does not come from it hands nothing over
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());

        // the answer the SDK hands to WXEntryActivity's handler when WeChat authorizes the login
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-answer";
        new WeChatEventHandler(WeChatShare.getInstance()).onResp(resp);
        Backend.settle();
        assertEquals(Backend.signIn("wx-answer").getId(), UserSession.getInstance().user.getId());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
