/*
 * Takes an invite code from the user and sends it to the server, or shows a code that was already
 * submitted as read-only. onTitleBarReady picks the mode from the "inviteByCode" intent extra.
 * Only the editable mode gets a click handler. That handler rejects empty input, logs an analytics
 * event and posts the code with the device's Android ID, and PromoteSubmitCallback handles the
 * reply.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DeviceUtils;
import app.privacy.BaseActivity;
import app.listener2.PromoteSubmitCallback;
import app.prefs.AppContext;
import app.request.ApiClient;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

public class PromoteInviteBi extends BaseActivity {
   public EditText inviteCodeInput;
   public TextView submitButton;

   @Override
   public int getLayoutId() {
      return R.layout.act_promote_invite;
   }

   @Override
   public void onTitleBarReady() {
      ((TextView)this.findViewById(R.id.title_text_2)).setText("填写邀请码");
      String inviteByCode = this.getIntent().getStringExtra("inviteByCode");
      this.inviteCodeInput = (EditText)this.findViewById(R.id.invite_code_input);
      this.submitButton = (TextView)this.findViewById(R.id.submit_button);
      // A non-empty extra locks the field and leaves the button without a listener, so nothing can
      // be resent from this screen.
      if (!TextUtils.isEmpty(inviteByCode)) {
         this.inviteCodeInput.setText(inviteByCode);
         this.inviteCodeInput.setEnabled(false);
         this.submitButton.setText("已提交");
      } else {
         this.submitButton.setOnClickListener(v -> {
            String inviteCode = this.inviteCodeInput.getText().toString();
            if (TextUtils.isEmpty(inviteCode)) {
               this.showToast("邀请码不能为空！！");
            } else {
               MobclickAgent.onEvent(AppContext.context, "promote_submit_code");
               ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder();
               requestBuilder.url = "/setVipInviteCode";
               requestBuilder.addString("deviceToken", DeviceUtils.getAndroidId());
               requestBuilder.addString("inviteCode", inviteCode);
               // showProgress is a static flag on ApiClient, set just before this request is built
               // and sent.
               ApiClient.showProgress = true;
               requestBuilder.build()
                       .request(String.class, new PromoteSubmitCallback(this, this));
            }
         });
      }

   }

}
