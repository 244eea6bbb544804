/*
 * Shows an invite-code form. If the launching intent carries a non-empty "inviteByCode" extra,
 * that code is shown read-only and marked as submitted. Otherwise the submit view sends the typed
 * code with the device's Android ID to /setVipInviteCode and passes the reply to
 * InviteCodeCallback.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DeviceUtils;

import com.app.act.InviteCodeCallback;
import com.frame.ui.BaseActivity;
import com.net.HttpRequest;
import com.galtedex.meditationmode.R;

public class PromoteInviteDing extends BaseActivity {
    public EditText inputView;
    public TextView submitView;

    @Override
    public int getLayoutId() {
        return R.layout.act_promote_invite;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("填写邀请码");
        final String readyInviteCode = getIntent().getStringExtra("inviteByCode");
        inputView = findViewById(R.id.input);
        submitView = findViewById(R.id.submit_ding);
        if (!TextUtils.isEmpty(readyInviteCode)) {
            inputView.setText(readyInviteCode);
            // When the code comes from the intent, no click listener is attached to submit, so the
            // code cannot be sent again from this screen.
            inputView.setEnabled(false);
            submitView.setText("已提交");
        } else {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p0) {
                    String inviteCode = inputView.getText().toString();
                    // Only a zero-length entry is rejected. A code made only of spaces is sent as
                    // typed.
                    if (TextUtils.isEmpty(inviteCode)) {
                        showToast("邀请码不能为空！！");
                    } else {
                        HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder();
                        httpRequestBuilder.url = "/setVipInviteCode";
                        httpRequestBuilder.stringParam("deviceToken", DeviceUtils.getAndroidId());
                        httpRequestBuilder.stringParam("inviteCode", inviteCode);
                        // silent is a static field. It is set here and never reset within this
                        // class.
                        HttpRequest.silent = true;
                        HttpRequest httpRequest = httpRequestBuilder.build();
                        httpRequest.execute(String.class, new InviteCodeCallback(PromoteInviteDing.this, PromoteInviteDing.this));
                    }
                }
            });
        }
    }
}
