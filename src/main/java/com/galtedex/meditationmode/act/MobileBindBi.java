/*
 * Binds a mobile number to the account. The user first requests an SMS code, then submits the
 * mobile number, code and password, and both actions require the agreement box to be ticked.
 * sendSms locks its button, posts /sendSms with the encrypted mobile number, and on success starts
 * a MobileBindCountDownTimer, replacing any timer already running. bindMobile checks the three
 * fields, posts /bindMobile, saves the returned user data, shows a popup and schedules
 * MobileBindFinishTask 1800 ms later on the main handler. onDestroy cancels the timer, removes
 * that pending task and releases WeChatShare.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.listener2.MobileBindCountDownTimer;
import app.listener2.MobileBindFinishTask;
import app.prefs.AppContext;
import app.links.PrivacyLinkHelper;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.session.UserSession;
import app.session.WeChatShare;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;

public class MobileBindBi extends BaseActivity implements View.OnClickListener {
	public CheckBox agreeCheckBox;
	public EditText mobileEdit;
	public EditText passwordEdit;
	public EditText codeEdit;
	public TextView submitButton;
	public TextView sendCodeButton;
	/**
	 * Kept so that a resend can cancel the running countdown and onDestroy can stop it.
	 */
	private MobileBindCountDownTimer countDownTimer;
	/**
	 * Kept so that onDestroy can remove it from mainHandler if the screen ends before the 1800 ms
	 * delay passes.
	 */
	private MobileBindFinishTask finishTask;

	@Override
	public void onTitleBarReady() {
		setTitleBarTitle("\u7ed1\u5b9a\u624b\u673a\u53f7");
		agreeCheckBox = (CheckBox) findViewById(R.id.is_agree_cb);
		mobileEdit = (EditText) findViewById(R.id.et_name);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		codeEdit = (EditText) findViewById(R.id.et_code);
		submitButton = (TextView) findViewById(R.id.tv_login_ok);
		sendCodeButton = (TextView) findViewById(R.id.tv_send_code);
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		findViewById(R.id.tv_user_agree).setOnClickListener(this);
		findViewById(R.id.tv_user_agree2).setOnClickListener(this);
		PrivacyLinkHelper linkHelper = new PrivacyLinkHelper();
		// Same channel-based choice of privacy page as on the login screen.
		String privacyUrl = "vivo".equals(DeviceUtils.getMetaDataString("UMENG_CHANNEL")) ? "http://h5.app-docs.example/chan/chanPrivacy_tcx.html" : "http://h5.app-docs.example/chan/chanPrivacy.html";
		linkHelper.bindLink("privacy", findViewById(R.id.tv_user_agree2), null, (TextView) findViewById(R.id.agreement_tips), this, privacyUrl);
		linkHelper.bindLink("user_privacy", findViewById(R.id.tv_user_agree), null, null, this, "http://h5.app-docs.example/chan/userAgree.html");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_send_code:
				// Both actions share this agreement gate: the hint shakes, a toast is shown and no
				// request is sent.
				if(!agreeCheckBox.isChecked()){
					findViewById(R.id.hint).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake_x));
					showToast("\u8bf7\u5148\u9605\u8bfb\u300a\u9690\u79c1\u653f\u7b56\u300b\u4e0e\u300a\u7528\u6237\u534f\u8bae\u300b\u540e\uff0c\u70b9\u51fb\u540c\u610f");
					return;
				}
				// Exceptions are only printed; the user sees no message for them.
				try {
					sendSms();
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.tv_login_ok:
				if(!agreeCheckBox.isChecked()){
					findViewById(R.id.hint).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake_x));
					showToast("\u8bf7\u5148\u9605\u8bfb\u300a\u9690\u79c1\u653f\u7b56\u300b\u4e0e\u300a\u7528\u6237\u534f\u8bae\u300b\u540e\uff0c\u70b9\u51fb\u540c\u610f");
					return;
				}
				try {
					bindMobile();
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 *
	 * @see "绑定手机"
	 */
	public void bindMobile()throws Exception{
		// Checked in the order mobile, code, password; the first empty field toasts and returns
		// before any request is built.
		if(TextUtils.isEmpty(mobileEdit.getText().toString())){
			showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		if(TextUtils.isEmpty(codeEdit.getText().toString())){
			showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		if(TextUtils.isEmpty(passwordEdit.getText().toString())){
			showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
		builder.url = "/bindMobile";
		builder.addString("mobile", mobileEdit.getText().toString());
		// Only the code is passed through DeviceUtils.encrypt here, while mobile and password are
		// sent as typed.
		builder.addString("code", DeviceUtils.encrypt(codeEdit.getText().toString()));
		builder.addString("password", passwordEdit.getText().toString());
		ApiClient.showProgress = true;
		builder.build().request(String.class, new ActivityCallback(this) {
			@Override
			public void onSuccess(final Object result){
				String userData = (String) result;
				dismissProgressDialog();
				if(userData!=null) {
					UserSession.getInstance().saveUserData(userData);
				}
				// Unlocked on both outcomes, so a later submit can be retried.
				submitButton.setClickable(true);
				try {
					ShareHelper.showPopupDefault(AppContext.context.getCurrentActivity());
					finishTask = new MobileBindFinishTask(MobileBindBi.this);
					// The screen finishes 1800 ms after the popup is shown; the handle is stored
					// so onDestroy can remove it.
					DeviceUtils.mainHandler.postDelayed(finishTask, 1800L);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onError(final int code, final String message){
				dismissProgressDialog();
				submitButton.setClickable(true);
				Toast.makeText(MobileBindBi.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 *
	 * @see "发验证码"
	 */
	public void sendSms()throws Exception{
		// Locked for the duration of the request and unlocked on both outcomes below.
		sendCodeButton.setClickable(false);
		ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
		builder.url = "/sendSms";
		// Here the mobile number is encrypted, unlike in bindMobile.
		builder.addString("mobile", DeviceUtils.encrypt(mobileEdit.getText().toString()));
		ApiClient.showProgress = true;
		builder.build().request(String.class, new ActivityCallback(this) {
			@Override
			public void onSuccess(final Object result){
				dismissProgressDialog();
				sendCodeButton.setBackgroundResource(R.drawable.cartoon_draw_bg);
				// Cancels any countdown from an earlier send, so only one timer ever runs.
				if(countDownTimer!=null) {
					countDownTimer.cancel();
				}
				// 60300 ms in total with a 1000 ms interval, which gives about 60 one-second
				// steps.
				countDownTimer = new MobileBindCountDownTimer(MobileBindBi.this, 60300L, 1000L);
				countDownTimer.start();
				sendCodeButton.setClickable(true);
			}

			@Override
			public void onError(final int code, final String message){
				dismissProgressDialog();
				sendCodeButton.setClickable(true);
				Toast.makeText(MobileBindBi.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_mobile_bind;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Clears any dialog left open and unlocks submit whenever the screen returns.
		dismissProgressDialog();
		submitButton.setClickable(true);
	}

	@Override
	public void onDestroy(){
		WeChatShare.getInstance().release();
		// Cancelling the timer and removing the delayed finish task stop either one from reaching
		// this activity after it is destroyed.
		if(countDownTimer!=null) {
			countDownTimer.cancel();
		}
		if(finishTask!=null) {
			DeviceUtils.mainHandler.removeCallbacks(finishTask);
		}
		super.onDestroy();
	}
}
