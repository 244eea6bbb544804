/*
 * Login screen offering three methods, chosen by loginType: 1 uses a WeChat authorization code, 2
 * the Tencent QQ SDK, and any other value a mobile number and password. Each method ends in a
 * server request. Tapping the main button first requires the agreement checkbox. It then disables
 * the button and shows a progress dialog, which onResume or an early exit clears. QQ results reach
 * qqListener through onActivityResult. qqListener posts the open ID and access token to
 * "/loginByQQ", saves the returned token, loads settings through loadDingSet and finishes after a
 * delay.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.context.AppContext;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.share.UserManager;
import app.share.QqShareHelper;
import app.share.WechatShareHelper;
import app.share.WechatRegisterTask;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.listener.LoginFinishClick;
import app.listener.LoginSuccessCallback;
import app.listener.LoginSyncCallback;
import app.listener.LoginWxCallback;
import ui.splash.AdManager;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

import org.json.JSONObject;

public class LoginAct extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;

    public CheckBox agreeCheck;
    public EditText accountInput;
    public EditText passwordInput;
    public ImageView wechatIcon;
    public ImageView qqIcon;
    public ImageView mobileIcon;

    public TextView loginTitle;


    /**
     * 1 and 2 select WeChat and QQ, and any other value selects account login. onAfterTitleBar
     * sets it to 1.
     */
    public int loginType;

    /**
     * Passing true hides layout_login_panel and shows layout_other_type, and false does the
     * reverse. The account button passes true, and the WeChat and QQ buttons pass false.
     */
    public void setLoginPanelVisible(boolean visible) {
        findViewById(R.id.layout_login_panel).setVisibility(visible ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_other_type).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Tencent tencent;
    /**
     * Only onComplete does any work. Errors, cancels and warnings are ignored, so the progress
     * dialog stays until onResume.
     */
    public IUiListener qqListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            // optString gives an empty string when openid is missing. getString throws when
            // access_token is missing, and the catch below then skips the request entirely.
            String openId = ((JSONObject)response).optString("openid");
            try {
                String accessToken = ((JSONObject)response).getString("access_token");
                HttpClient.RequestBuilder2 builder2 = new HttpClient.RequestBuilder2();
                builder2.url = "/loginByQQ";
                builder2.addParam("openId", openId);
                builder2.addParam("isNew", "1");
                builder2.addParam("accessToken", accessToken);
                // The invite code is the stored "promoteCode" preference.
                builder2.addParam("inviteCode", AppUtils.getPrefString("promoteCode"));
                HttpClient.loadingEnabled = true;
                builder2.build().execute(String.class, new JsonCallback(LoginAct.this){

                    @Override
                    public void onSuccess(Object o) {
                        String data = (String) o;
                        // A null response only skips saving the token. Settings are still loaded
                        // and the delayed finish still runs.
                        if (data != null) {
                            UserManager.getInstance().saveToken(data);
                        }
                        loadDingSet(LoginAct.this);
                        MobclickAgent.onEvent(AppContext.context, "login_qq_success");
                        // The finish is scheduled 2,500 ms later through DeviceInfo.runDelayed.
                        DeviceInfo.runDelayed(LoginAct.this, "login.json", 2500L, new LoginFinishClick(this));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LoginAct.this.showToastAsync(msg);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int i) {

        }
    };



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the SDK with qqListener. For request 10100 with one of the listed
        // result codes, it is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, qqListener);
            }
        }
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("登录");

        // Prepares the shared SDK instance that QQ login later reads from QqShareHelper.
        QqShareHelper.getInstance().initTencent();

        agreeCheck = (CheckBox)findViewById(R.id.check_agree);
        accountInput = (EditText)findViewById(R.id.input_account);
        passwordInput = (EditText)findViewById(R.id.input_password);
        wechatIcon = (ImageView)findViewById(R.id.login_other_wx_but);
        qqIcon = (ImageView)findViewById(R.id.login_other_qq_but);
        mobileIcon = (ImageView)findViewById(R.id.login_other_account_but);

        loginTitle = (TextView)findViewById(R.id.login);
        loginTitle.setOnClickListener(this);

        findViewById(R.id.login_other_qq_but).setOnClickListener(this);
        findViewById(R.id.login_other_wx_but).setOnClickListener(this);
        findViewById(R.id.login_other_account_but).setOnClickListener(this);

        findViewById(R.id.agreementText).setOnClickListener(this);
        findViewById(R.id.linkText).setOnClickListener(this);


        AdManager manager = new AdManager();
        // The privacy page URL depends on the UMENG_CHANNEL meta-data value.
        String privacyUrl ="vivo".equals(AppUtils.getMetaData("UMENG_CHANNEL"))?"http://h5.app.example/chan/chanPrivacy_tcx.html":"http://h5.app.example/chan/chanPrivacy.html";
        manager.bindPrivacyLink("privacy", findViewById(R.id.linkText), null, ((TextView)findViewById(R.id.desc)), this, privacyUrl);
        manager.bindPrivacyLink("user_privacy", findViewById(R.id.agreementText), null, null, this, "http://h5.app.example/chan/userAgree.html");

        // Starts on WeChat login, matching the WeChat button's case except that the panel and
        // analytics calls are left out.
        loginType = 1;
        loginTitle.setText("微信登录");
        wechatIcon.setImageResource(R.drawable.login_w_check);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The agreement check comes before the button is disabled, so returning here
                // leaves the button clickable.
                if(!agreeCheck.isChecked()) {
                    findViewById(R.id.layout_agree).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_shake));
                    showToastAsync("请先阅读《隐私政策》与《用户协议》后，点击同意");
                    return;
                }
                // The button is disabled and a progress dialog shown. Both stay that way until
                // onResume, or an early exit below, re-enables the button and dismisses the dialog.
                loginTitle.setClickable(false);
                showCancelableProgress(false);
                switch (loginType){
                    case 1://微信登录
                        WechatShareHelper helper = WechatShareHelper.getInstance();
                        WechatShareHelper.WechatShareCallback callback = new WechatShareHelper.WechatShareCallback(){

                            @Override
                            public void onSuccess(final String code) {
                                HttpClient.RequestBuilder2 builder = new HttpClient.RequestBuilder2();
                                builder.url = "/loginByWechat";
                                builder.addParam("code", code);
                                builder.addParam("isNew", "1");
                                builder.addParam("inviteCode", AppUtils.getPrefString("promoteCode"));
                                HttpClient.loadingEnabled = true;
                                builder.build().execute(String.class, new LoginWxCallback(LoginAct.this, LoginAct.this));
                            }

                            @Override
                            public void onError(String code) {
                                dismissProgressAsync();
                            }
                        };
                        // Registering starts the WeChat flow. On success, the code is posted to
                        // "/loginByWechat" with LoginWxCallback. On error, only the dialog is
                        // dismissed, so the button stays unclickable until onResume.
                        helper.register(AppContext.context, new WechatRegisterTask(helper, callback));
                        break;
                    case 2://QQ登录
                        tencent = QqShareHelper.getInstance().tencent;
                        // Login starts only when an SDK instance exists and has no valid session.
                        // Otherwise the dialog is dismissed and the button re-enabled without any
                        // request.
                        if(tencent!=null && !tencent.isSessionValid()) {
                            tencent.login(this,"all", qqListener);
                        } else {
                            dismissProgressAsync();
                            loginTitle.setClickable(true);
                        }

                        break;
                    default://手机账号登录
                        // An empty account or password clears the loading state, and break leaves
                        // the inner switch before any request is built.
                        if (TextUtils.isEmpty(accountInput.getText().toString())) {
                            showToastAsync("账号不能为空");
                            dismissProgressAsync();
                            loginTitle.setClickable(true);
                            break;
                        }
                        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                            showToastAsync("密码不能为空");
                            dismissProgressAsync();
                            loginTitle.setClickable(true);
                            break;
                        }
                        HttpClient.RequestBuilder2 builder2 = new HttpClient.RequestBuilder2();
                        // Mobile number and password are posted to "/login", and
                        // LoginSuccessCallback handles the reply.
                        builder2.url = "/login";
                        builder2.addParam("mobile", accountInput.getText().toString());
                        builder2.addParam("password", passwordInput.getText().toString());
                        HttpClient.loadingEnabled = true;
                        builder2.build().execute(String.class, new LoginSuccessCallback(this, this));
                        break;
                }
                break;
            case R.id.login_other_wx_but:
                loginType = 1;
                wechatIcon.setImageResource(R.drawable.login_w_check);
                qqIcon.setImageResource(R.drawable.qq_wt);
                mobileIcon.setImageResource(R.drawable.login_phone_wt);
                loginTitle.setText("微信登录");
                setLoginPanelVisible(false);
                MobclickAgent.onEvent(AppContext.context, "login_click_wx");
                break;
            case R.id.login_other_qq_but:
                loginType = 2;
                wechatIcon.setImageResource(R.drawable.login_w_check_default);
                qqIcon.setImageResource(R.drawable.qq_check);
                mobileIcon.setImageResource(R.drawable.login_phone_wt);
                loginTitle.setText("QQ登录");
                setLoginPanelVisible(false);
                MobclickAgent.onEvent(AppContext.context, "login_click_qq");
                break;
            case R.id.login_other_account_but:
                loginType = 3;
                loginTitle.setText("账号登录");
                wechatIcon.setImageResource(R.drawable.login_w_check_default);
                qqIcon.setImageResource(R.drawable.qq_wt);
                mobileIcon.setImageResource(R.drawable.login_phone);
                MobclickAgent.onEvent(AppContext.context, "login_click_mobile");
                setLoginPanelVisible(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The shared WeChat helper is released before the base class tears down.
        WechatShareHelper.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, including from another activity, clears the loading state
        // left by the button.
        dismissProgressAsync();
        loginTitle.setClickable(true);
    }

    /**
     * Fetches "/getDingSet" and hands the response to LoginSyncCallback bound to the given
     * activity. The QQ success path calls it before the delayed finish.
     */
    public static void loadDingSet(final LoginAct act) {
        HttpClient.RequestBuilder2 builder = new HttpClient.RequestBuilder2();
        builder.url = "/getDingSet";
        builder.build().execute(String.class, new LoginSyncCallback(act));
    }

}
