/*
 * Binds a phone number to the account in two server calls: one asks /sendSms for a verification
 * code, and one posts the number, the code and a password to /bindMobile. Both calls start only
 * from onClick, and only when the agreement checkbox is ticked. Each input keeps the value that
 * gets sent in its view tag, while the checks before binding read its displayed text. On a
 * successful bind, the returned user data goes to UserSession, and a finishing runnable is posted
 * 1800 ms later.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.meditationmode.R;

import lib.view.ImageLoader;
import lib.util.AppContext;
import lib.util.AppUtils;
import lib.net.HttpCallback;
import lib.net.HttpRequest;
import lib.account.UserSession;
import lib.account.LimitCallbackHolder;
import lib.base.ui.BaseActivity;
import lib.base.ui.DingUtils;
import lib.app.main.vip.VipManager;
import lib.app.main.act.PasswordClickListener;
import lib.app.main.act.MobileClickListener;
import lib.app.main.act.CodeClickListener;
import lib.app.main.act.SendCodeTimer;
import lib.app.main.act.BindFinishRunnable;

import com.galtedex.meditationmode.widget.SafeKeybordView;

public class MobileBindDing extends BaseActivity implements View.OnClickListener {
    /**
     * All view fields are assigned in initViews and stay null until it has run.
     */
    public TextView submitButton;
    public TextView sendCodeButton;
    public TextView mobileInput;
    public TextView passwordInput;
    public TextView codeInput;
    public CheckBox agreeCheckBox;
    public SafeKeybordView keyboardView;


    /**
     * The number comes from mobileInput's tag and is passed through AppUtils.encode. The send
     * button stays unclickable while the request is in flight, and both callbacks make it
     * clickable again, so a second tap cannot start an overlapping request.
     */
    public void sendSmsCode() throws Exception {
        sendCodeButton.setClickable(false);
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.path = "/sendSms";
        builder.addParam("mobile", AppUtils.encode(mobileInput.getTag().toString()));
        // This is a static flag on HttpRequest, so it is set before execute; each callback then
        // calls hideLoading itself.
        HttpRequest.showLoading = true;
        builder.build().execute(String.class, new HttpCallback(this) {

            @Override
            public void onSuccess(Object result) {
                hideLoading();
                sendCodeButton.setBackgroundResource(R.drawable.btn_gray);
                // The timer span is 61 * 1000 - 700 = 60300 ms, with a 1000 ms step. The button is
                // grayed first, and the timer is given the activity rather than the button.
                SendCodeTimer timer = new SendCodeTimer(MobileBindDing.this, 61 * 1000 - 700, 1000);
                timer.start();
                sendCodeButton.setClickable(true);
            }

            @Override
            public void onFailure(final int errCode, final String msg) {
                hideLoading();
                sendCodeButton.setClickable(true);
                Toast.makeText(MobileBindDing.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The mobile, code and password text are checked in that order, and the method returns with a
     * toast at the first empty one, before any request is built. The posted values are the tags,
     * not the text; of the three, only the code goes through AppUtils.encode.
     */
    public void bindMobile() throws Exception {
        if (TextUtils.isEmpty(mobileInput.getText().toString())) {
            showToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            showToast("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            showToast("密码不能为空");
            return;
        }
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.path = "/bindMobile";
        builder.addParam("mobile", mobileInput.getTag().toString());
        builder.addParam("code", AppUtils.encode(codeInput.getTag().toString()));
        builder.addParam("password", passwordInput.getTag().toString());
        HttpRequest.showLoading = true;
        builder.build().execute(String.class, new HttpCallback(this) {

            @Override
            public void onSuccess(Object result) {
                // The cast matches the String.class passed to execute. A null body skips the
                // session update but still re-enables the submit button.
                String data = (String) result;
                hideLoading();
                if (data != null) {
                    UserSession.getInstance().updateUser(data);
                }
                submitButton.setClickable(true);
                try {
                    // This refreshes the activity that AppContext reports as current when the
                    // callback runs. BindFinishRunnable then receives this, which inside the
                    // anonymous class is the HttpCallback, not the activity. An exception from
                    // either step is only printed.
                    DingUtils.refresh(AppContext.context.getCurrentActivity());
                    AppUtils.handler.postDelayed(new BindFinishRunnable(this), 1800);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

            }

            @Override
            public void onFailure(final int errCode, final String msg) {
                hideLoading();
                submitButton.setClickable(true);
                showToast(msg);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mobile_bind_ding;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share one gate: with the agreement box unticked, view_paper plays the
        // brandnew animation, a toast asks the user to agree, and nothing is sent.
        switch (view.getId()) {
            case R.id.sub_text:
                if (!agreeCheckBox.isChecked()) {
                    findViewById(R.id.view_paper).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.brandnew));
                    showToast("请先阅读《隐私政策》与《用户协议》后，点击同意");
                    return;
                }
                try {
                    sendSmsCode();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                break;

            case R.id.btn_sub:
                if (!agreeCheckBox.isChecked()) {
                    findViewById(R.id.view_paper).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.brandnew));
                    showToast("请先阅读《隐私政策》与《用户协议》后，点击同意");
                    return;
                }
                try {
                    bindMobile();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        LimitCallbackHolder.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen clears any leftover loading indicator and makes submit clickable
        // again.
        hideLoading();
        submitButton.setClickable(true);
    }

    @Override
    public void initViews() {
        setTitleText("绑定手机号");
        keyboardView = (SafeKeybordView) findViewById(R.id.safe_keyboard_view);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mobileInput = (TextView) findViewById(R.id.input_mobile);
        passwordInput = (TextView) findViewById(R.id.input_password);
        codeInput = (TextView) findViewById(R.id.input_code);
        submitButton = (TextView) findViewById(R.id.btn_sub);
        sendCodeButton = (TextView) findViewById(R.id.sub_text);
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // Empty tags are needed here, because sendSmsCode and bindMobile call getTag().toString(),
        // which would throw NullPointerException on a null tag.
        passwordInput.setTag("");
        codeInput.setTag("");
        mobileInput.setTag("");

        passwordInput.setOnClickListener(new PasswordClickListener(this));
        mobileInput.setOnClickListener(new MobileClickListener(this));
        codeInput.setOnClickListener(new CodeClickListener(this));
        findViewById(R.id.user_privacy).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        ImageLoader imageLoader = new ImageLoader();
        // The privacy address is read from VipManager at runtime, while the agreement address is
        // fixed. Only the privacy call passes the text_privacy view.
        String privacy = VipManager.getInstance().getPrivacyUrl();
        imageLoader.load("privacy", findViewById(R.id.privacy), null, (TextView) findViewById(R.id.text_privacy), this, privacy);
        imageLoader.load("user_privacy", findViewById(R.id.user_privacy), null, null, this, "http://h5.service.example/chan/userAgree.html");

    }
}
