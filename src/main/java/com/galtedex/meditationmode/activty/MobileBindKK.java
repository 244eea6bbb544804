/*
 * Binds a phone number to the current account. Sending a code and binding both require the
 * agreement checkbox to be ticked; otherwise the content shakes and a toast appears. Sending a
 * code posts the encoded number to "/sendSms" and starts a countdown. Binding checks that the
 * number, code and password are not empty, then posts them to "/bindMobile". On success it saves
 * the returned user info, hides the keyboard and schedules MobileBindFinishRunnable.
 * onAfterTitleBar also attaches the privacy and user-agreement links, and the privacy page chosen
 * depends on the channel meta-data.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.share.UserManager;
import app.share.WechatShareHelper;
import ui.splash.AdManager;
import app.context.AppContext;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.listener.MobileBindFinishRunnable;
import app.listener.SmsCountDownTimer;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.util.common.AppUtils;

import com.galtedex.meditationmode.R;

public class MobileBindKK extends BaseActivity implements View.OnClickListener {

    public CheckBox agreeCheckBox;
    public EditText phoneEdit;
    public EditText passwordEdit;
    public EditText codeEdit;
    public TextView bindButton;
    public TextView sendCodeButton;

    @Override
    public int getLayoutId() {
        return R.layout.act_mobile_bind;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("绑定手机号");
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        phoneEdit = (EditText) findViewById(R.id.et_mobile_number);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        codeEdit = (EditText) findViewById(R.id.et_code);
        bindButton = (TextView) findViewById(R.id.btn_bind);
        sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
        bindButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.link_user_privacy).setOnClickListener(this);
        findViewById(R.id.link_privacy).setOnClickListener(this);

        AdManager renewal = new AdManager();
        String contentName = "privacy";
        String linkUrl;
        // One specific "UMENG_CHANNEL" value gets a different privacy page; every other channel
        // gets the default one.
        if ("vivo".equals(AppUtils.getMetaData("UMENG_CHANNEL"))) {
            linkUrl = "http://h5.privacy.example/chan/chanPrivacy_tcx.html";
        } else {
            linkUrl = "http://h5.privacy.example/chan/chanPrivacy.html";
        }
        renewal.showLink(contentName, findViewById(R.id.link_privacy), null, (TextView) findViewById(R.id.link_title), this, linkUrl);
        renewal.showLink("user_privacy", findViewById(R.id.link_user_privacy), null, null, this, "http://h5.privacy.example/chan/userAgree.html");
    }

    public void sendSmsCode() throws Exception {
        // Disabled before the request so repeated taps cannot send more while it is pending; both
        // callbacks enable it again.
        sendCodeButton.setClickable(false);
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.path = "/sendSms";
        // The number is passed through AppUtils.encode before sending.
        builder.addParam("mobile", AppUtils.encode(phoneEdit.getText().toString()));
        HttpClient.showLoading = true;
        builder.build().request(String.class, new JsonCallback(this) {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                MobileBindKK.this.dismissProgressAsync();
                sendCodeButton.setBackgroundResource(R.drawable.shape_round_so_grey_3);
                // Counts down 60300 ms in 1000 ms ticks, with the activity passed to the timer.
                new SmsCountDownTimer(MobileBindKK.this, 60300L, 1000L).start();
                sendCodeButton.setClickable(true);
            }

            @Override
            public void onError(int errCode, String msg) {
                MobileBindKK.this.dismissProgressAsync();
                sendCodeButton.setClickable(true);
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(MobileBindKK.this, msg, 0).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the bind and send-code buttons act here; clicks on the two privacy links reach this
        // method but match neither branch. Both buttons show the same shake and toast when the
        // checkbox is not ticked.
        if (id != R.id.btn_bind) {
            if (id == R.id.btn_send_code) {
                if (!agreeCheckBox.isChecked()) {
                    View contentView = findViewById(R.id.layout_content);
                    Animation animation = AnimationUtils.loadAnimation(AppContext.app, R.anim.shake);
                    contentView.startAnimation(animation);
                    showToastAsync("请先阅读《隐私政策》与《用户协议》后，点击同意");
                    return;
                }
                try {
                    sendSmsCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (!agreeCheckBox.isChecked()) {
            View findViewById = findViewById(R.id.layout_content);
            findViewById.startAnimation(AnimationUtils.loadAnimation(AppContext.app, R.anim.shake));
            showToastAsync("请先阅读《隐私政策》与《用户协议》后，点击同意");
        } else {
            try {
                bindMobile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bindMobile() throws Exception {
        // Checks run in the order phone, code, password. The first empty field is reported and no
        // request is sent; only emptiness is checked, not format.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToastAsync("手机号不能为空");
        } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            showToastAsync("验证码不能为空");
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            showToastAsync("密码不能为空");
        } else {
            HttpClient.Builder builder = new HttpClient.Builder();
            builder.path = "/bindMobile";
            builder.addParam("mobile", phoneEdit.getText().toString());
            // Here the code, not the number, is passed through AppUtils.encode.
            builder.addParam("code", AppUtils.encode(codeEdit.getText().toString()));
            builder.addParam("password", passwordEdit.getText().toString());
            HttpClient.showLoading = true;
            builder.build().request(String.class, new JsonCallback(this) {
                @Override
                public void onSuccess(Object o) {
                    String s = (String) o;
                    MobileBindKK.this.dismissProgressAsync();
                    // A null response skips saving but still hides the keyboard and schedules the
                    // finish task.
                    if (s != null) {
                        UserManager.getInstance().saveUserInfo(s);
                    }
                    bindButton.setClickable(true);
                    try {
                        DeviceInfo.hideSoftInput(AppContext.app.currentActivity);
                        // The this passed here is the anonymous JsonCallback, not the activity.
                        MobileBindFinishRunnable finishRunnable = new MobileBindFinishRunnable(this);
                        // The task runs 1800 ms after the keyboard is hidden.
                        AppUtils.mainHandler.postDelayed(finishRunnable, 1800L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    MobileBindKK.this.dismissProgressAsync();
                    bindButton.setClickable(true);
                    Toast.makeText(MobileBindKK.this, msg, 0).show();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // WechatShareHelper is released before super.onDestroy().
        WechatShareHelper.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen clears any progress dialog and makes the bind button
        // clickable again.
        dismissProgressAsync();
        bindButton.setClickable(true);
    }
}
