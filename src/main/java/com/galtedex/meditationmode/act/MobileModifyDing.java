/*
 * Changes the account's phone number by posting the number, the old password and the new password
 * to /rebindMobile. onClick gates the single submit button behind the agreement checkbox;
 * submitMobileChange then rejects empty fields and sends the request. Views are looked up and
 * wired in onTitleBarReady, where each input's tag is seeded with an empty string. The request
 * reads those tags, while the emptiness checks read the displayed text. On success, the returned
 * user data is saved to UserSession and a default share popup is shown.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtedex.meditationmode.R;

import app.links.PrivacyLinkHelper;
import app.prefs.AppContext;
import app.util.DeviceUtils;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.session.UserSession;
import app.session.WeChatShare;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.privacy.PrivacyLinkClickListener;
import app.listener2.SafeInputClickListener;

import com.galtedex.meditationmode.widget.SafeKeybordView;

public class MobileModifyDing extends BaseActivity implements View.OnClickListener {
    public TextView submitButton;
    public TextView mobileInput;
    public TextView newPasswordInput;
    public TextView oldPasswordInput;
    public CheckBox agreeCheckBox;
    public SafeKeybordView keyboardView;


    /**
     * The text of the mobile, old password and new password fields is checked in that order, and
     * the method returns with a toast at the first empty one, so no request is built.
     */
    public void submitMobileChange() throws Exception {
        if (TextUtils.isEmpty(mobileInput.getText().toString())) {
            showToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
            showToast("旧密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPasswordInput.getText().toString())) {
            showToast("新密码不能为空");
            return;
        }
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/rebindMobile";
        // None of the three values go through DeviceUtils.encrypt here.
        builder.addString("mobile", mobileInput.getTag().toString());
        builder.addString("oldPassword", oldPasswordInput.getTag().toString());
        builder.addString("password", newPasswordInput.getTag().toString());
        // This static flag is set before the request; both callbacks dismiss the progress dialog
        // themselves.
        ApiClient.showProgress = true;
        builder.build().request(String.class, new ActivityCallback(this) {

            @Override
            public void onSuccess(Object result) {
                // The cast matches the String.class passed to request. A null body skips saving
                // user data, but submit is still made clickable again.
                String data = (String) result;
                dismissProgressDialog();
                if (data != null) {
                    UserSession.getInstance().saveUserData(data);
                }
                submitButton.setClickable(true);
                try {
                    // The popup opens on the activity that AppContext reports as current when the
                    // callback runs.
                    ShareHelper.showPopupDefault(AppContext.context.getCurrentActivity());
                    // The finish step runs after 1800 ms, and any exception is only logged.
                    DeviceUtils.mainHandler.postDelayed(MobileModifyDing.this::finish, 1800);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

            }

            @Override
            public void onError(final int errCode, final String msg) {
                dismissProgressDialog();
                submitButton.setClickable(true);
                showToast(msg);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mobile_modify_ding;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only btn_sub has a case, so clicks on the two privacy views registered in
        // onTitleBarReady match nothing here. With the agreement box unticked, view_paper plays
        // the brandnew animation and a toast is shown instead of a submit.
        switch (view.getId()) {
            case R.id.btn_sub:
                if (!agreeCheckBox.isChecked()) {
                    findViewById(R.id.view_paper).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.brandnew));
                    showToast("请先阅读《隐私政策》与《用户协议》后，点击同意");
                    return;
                }
                try {
                    submitMobileChange();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The shared WeChat instance is released before super.onDestroy().
        WeChatShare.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen clears any leftover progress dialog and re-enables submit.
        dismissProgressDialog();
        submitButton.setClickable(true);
    }

    @Override
    public void onTitleBarReady() {
        // Every field is assigned here and stays null until this method has run.
        setTitleBarTitle("变更手机号");
        keyboardView = (SafeKeybordView) findViewById(R.id.safe_keyboard_view);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mobileInput = (TextView) findViewById(R.id.input_mobile);
        // newPasswordInput is bound to input_password, and oldPasswordInput to input_old_password.
        newPasswordInput = (TextView) findViewById(R.id.input_password);
        oldPasswordInput = (TextView) findViewById(R.id.input_old_password);
        submitButton = (TextView) findViewById(R.id.btn_sub);
        submitButton.setOnClickListener(this);

        // Empty tags keep getTag().toString() in submitMobileChange from throwing on a null tag.
        newPasswordInput.setTag("");
        oldPasswordInput.setTag("");
        mobileInput.setTag("");

        // Each input gets its own SafeInputClickListener on the shared keyboardView. The flag is
        // true for both password fields and false for the mobile field.
        newPasswordInput.setOnClickListener(new SafeInputClickListener(keyboardView, newPasswordInput, true));
        mobileInput.setOnClickListener(new SafeInputClickListener(keyboardView, mobileInput, false));
        oldPasswordInput.setOnClickListener(new SafeInputClickListener(keyboardView, oldPasswordInput, true));
        findViewById(R.id.user_privacy).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        PrivacyLinkHelper imageLoader = new PrivacyLinkHelper();
        // The privacy address here is a constant. Only the privacy link passes the text_privacy
        // view.
        String privacy = PrivacyLinkClickListener.PRIVACY_URL;
        imageLoader.bindLink("privacy", findViewById(R.id.privacy), null, (TextView) findViewById(R.id.text_privacy), this, privacy);
        imageLoader.bindLink("user_privacy", findViewById(R.id.user_privacy), null, null, this, "http://h5.service.example/chan/userAgree.html");
    }
}
