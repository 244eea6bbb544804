/*
 * Login screen offering three sign-in routes, chosen by loginType (1 WeChat, 2 QQ, 3 account and
 * password) through the icon taps in onClick and started by the single confirm button once the
 * agreement box is ticked. The confirm branch disables the button and shows a loading dialog, then
 * hands off to the WeChatShare flow, the Tencent login flow, or a direct /login request. QQ
 * results come back through onActivityResult into qqListener, which posts /loginByQQ and, on
 * success, saves the session, fetches ding settings and statistics, and shows a popup. onResume
 * clears the loading state and re-enables the button, so a user who returns from an abandoned
 * login can try again.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ding.alarm.DingSettings;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.listener2.LoginDoneClickListener;
import app.listener2.LoginMobileCallback;
import app.listener2.SyncDataCallback;
import app.listener2.WxLoginCallback;
import app.prefs.AppContext;
import app.links.PrivacyLinkHelper;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.session.LoginTask;
import app.session.QqShareManager;
import app.session.UserSession;
import app.session.WeChatShare;
import app.util.DeviceUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.DingCollectModel;

import org.json.JSONObject;

public class LoginAbi extends BaseActivity implements View.OnClickListener {
	public static final int DEFAULT_VALUE = 0;
	public CheckBox agreeCheckBox;
	public EditText accountEdit;
	public EditText passwordEdit;
	public TextView loginButton;
	public ImageView wxIcon;
	public ImageView qqIcon;
	public ImageView phoneIcon;
	/**
	 * Reassigned from QqShareManager each time the QQ route is confirmed, so it holds the last
	 * instance seen.
	 */
	public Tencent tencent;
	/**
	 * Drives the confirm branch: 1 and 2 pick the third-party routes, and any other value,
	 * including 3, falls through to the account-and-password branch.
	 */
	public int loginType;

	@Override
	public void onTitleBarReady() {
		setTitleBarTitle("\u767b\u5f55");
		// Runs before any QQ confirm reads QqShareManager.tencentApi below.
		QqShareManager.getInstance().ensureTencentInitialized();
		agreeCheckBox = (CheckBox) findViewById(R.id.is_agree_cb);
		accountEdit = (EditText) findViewById(R.id.et_name);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		wxIcon = (ImageView) findViewById(R.id.login_by_wx);
		qqIcon = (ImageView) findViewById(R.id.login_by_qq);
		phoneIcon = (ImageView) findViewById(R.id.login_by_phone);
		loginButton = (TextView) findViewById(R.id.tv_login_ok);
		loginButton.setOnClickListener(this);
		findViewById(R.id.login_by_qq).setOnClickListener(this);
		findViewById(R.id.login_by_wx).setOnClickListener(this);
		findViewById(R.id.login_by_phone).setOnClickListener(this);
		findViewById(R.id.tv_user_agree).setOnClickListener(this);
		findViewById(R.id.tv_user_agree2).setOnClickListener(this);
		PrivacyLinkHelper linkHelper = new PrivacyLinkHelper();
		// The privacy page depends on the UMENG_CHANNEL manifest metadata: one specific channel
		// value gets the alternate page, and every other value, including a missing one, gets the
		// default.
		String privacyUrl = "vivo".equals(DeviceUtils.getMetaDataString("UMENG_CHANNEL")) ? "http://h5.app-docs.example/chan/chanPrivacy_tcx.html" : "http://h5.app-docs.example/chan/chanPrivacy.html";
		linkHelper.bindLink("privacy", findViewById(R.id.tv_user_agree2), null, (TextView) findViewById(R.id.agreement_tips), this, privacyUrl);
		linkHelper.bindLink("user_privacy", findViewById(R.id.tv_user_agree), null, null, this, "http://h5.app-docs.example/chan/userAgree.html");
		// Starts on the WeChat route, mirroring the login_by_wx case without resetting the other
		// icons or the panel.
		loginType = 1;
		loginButton.setText("\u5fae\u4fe1\u767b\u5f55");
		wxIcon.setImageResource(R.drawable.wx_green);
		((TextView) findViewById(R.id.register_phone)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each icon case sets all three icons, so exactly one route appears selected after the
		// tap.
		switch (view.getId()) {
			case R.id.login_by_wx:
				loginType = 1;
				wxIcon.setImageResource(R.drawable.wx_green);
				qqIcon.setImageResource(R.drawable.qq_icon);
				phoneIcon.setImageResource(R.drawable.phone);
				loginButton.setText("\u5fae\u4fe1\u767b\u5f55");
				// false shows the third-party action bar and hides the phone fields.
				switchLoginPanel(false);
				MobclickAgent.onEvent(AppContext.context, "login_click_wx");
				break;
			case R.id.login_by_qq:
				loginType = 2;
				wxIcon.setImageResource(R.drawable.wx_gray);
				qqIcon.setImageResource(R.drawable.qq_color);
				phoneIcon.setImageResource(R.drawable.phone);
				loginButton.setText("QQ\u767b\u5f55");
				switchLoginPanel(false);
				MobclickAgent.onEvent(AppContext.context, "login_click_qq");
				break;
			case R.id.login_by_phone:
				loginType = 3;
				loginButton.setText("\u8d26\u53f7\u767b\u5f55");
				wxIcon.setImageResource(R.drawable.wx_gray);
				qqIcon.setImageResource(R.drawable.qq_icon);
				phoneIcon.setImageResource(R.drawable.phone_green);
				MobclickAgent.onEvent(AppContext.context, "login_click_mobile");
				switchLoginPanel(true);
				break;
			case R.id.tv_login_ok:
				// Agreement gate: nothing is requested until the box is checked; instead the hint
				// shakes and a toast explains.
				if (!agreeCheckBox.isChecked()) {
					findViewById(R.id.hint).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake_x));
					showToast("\u8bf7\u5148\u9605\u8bfb\u300a\u9690\u79c1\u653f\u7b56\u300b\u4e0e\u300a\u7528\u6237\u534f\u8bae\u300b\u540e\uff0c\u70b9\u51fb\u540c\u610f");
					return;
				}
				// Button and dialog are locked before branching, so each early return below must
				// undo both, as the empty-field checks do.
				loginButton.setClickable(false);
				showLoadingDialog(true);
				if (loginType == 1) {
					WeChatShare weChatShare = WeChatShare.getInstance();
					// The callback receives an authorisation code, which is posted with isNew=1
					// and the stored promoteCode as inviteCode.
					WeChatShare.ShareCallback callback = new WeChatShare.ShareCallback() {
						@Override
						public void onSuccess(String code) {
							ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
							builder.url = "/loginByWechat";
							builder.addString("code", code);
							builder.addString("isNew", "1");
							builder.addString("inviteCode", DeviceUtils.getConfigString("promoteCode"));
							ApiClient.showProgress = true;
							builder.build().request(String.class, new WxLoginCallback(LoginAbi.this, LoginAbi.this));
						}

						@Override
						public void onCancel(String message) {
							// Only the dialog is dismissed here; the button becomes clickable
							// again through onResume.
							LoginAbi.this.dismissProgressDialog();
						}
					};
					weChatShare.registerApp2(AppContext.context, new LoginTask(weChatShare, callback));
				} else if (loginType == 2) {
					Tencent qqApi = QqShareManager.getInstance().tencentApi;
					tencent = qqApi;
					// A login starts only when the API exists and has no valid session; a null API
					// or a still-valid session just unlocks the UI and sends no request.
					if (qqApi != null && !qqApi.isSessionValid()) {
						tencent.login(this, "all", qqListener);
					} else {
						dismissProgressDialog();
						loginButton.setClickable(true);
					}
				} else {
					// Fields are checked account first, then password; the first empty one toasts,
					// unlocks the UI and stops.
					if (TextUtils.isEmpty(accountEdit.getText().toString())) {
						showToast("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
						dismissProgressDialog();
						loginButton.setClickable(true);
						return;
					}
					if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
						showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
						dismissProgressDialog();
						loginButton.setClickable(true);
						return;
					}
					ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
					builder.url = "/login";
					builder.addString("mobile", accountEdit.getText().toString());
					builder.addString("password", passwordEdit.getText().toString());
					ApiClient.showProgress = true;
					builder.build().request(String.class, new LoginMobileCallback(LoginAbi.this, LoginAbi.this));
				}
				break;
			// Only shows an informational dialog; no login or navigation is started from this tap.
			case R.id.register_phone:
				CustomDialog.Builder builder = new CustomDialog.Builder(LoginAbi.this);
				builder.setNegativeButton(R.string.str_ok, null);
				builder.setTitle(R.string.app_title);
				builder.iconRes = R.drawable.beizhu_icon;
				builder.message = "\u624b\u673a\u53f7\u6ce8\u518c\u6216\u767b\u5f55\uff0c\u9700\u8981\u5148\u4f7f\u7528\u5fae\u4fe1\u6216QQ\u767b\u5f55\u540e\u624d\u53ef\u7ed1\u5b9a\u6ce8\u518c\u624b\u673a\u767b\u5f55\u3002";
				builder.messageClickListener = null;
				CustomDialog dialog = builder.create();
				dialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 *
	 * @see "对接QQ登录"
	 */
	public IUiListener qqListener = new IUiListener(){
		// Receives the QQ authorisation result forwarded by onActivityResult.
		@Override
		public void onComplete(Object response){
			// openid uses optString, so a missing key becomes an empty string, but getString below
			// throws on a missing access_token, landing in the catch with no request sent.
			String openId = ((JSONObject) response).optString("openid");
			try {
				String accessToken = ((JSONObject) response).getString("access_token");
				ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
				builder.url = "/loginByQQ";
				builder.addString("openId", openId);
				builder.addString("isNew", "1");
				builder.addString("accessToken", accessToken);
				builder.addString("inviteCode", DeviceUtils.getConfigString("promoteCode"));
				ApiClient.showProgress = true;
				// On success the session is saved only when data is non-null, yet the settings and
				// statistics loads still run either way.
				builder.build().request(String.class, new ActivityCallback(LoginAbi.this) {
					@Override
					public void onSuccess(Object result){
						String userData = (String) result;
						if(userData!=null) {
							UserSession.getInstance().saveUserData(userData);
							MobclickAgent.onProfileSignIn("qq", UserSession.getInstance().getUserId());
						}
						loadDingSet(LoginAbi.this);
						loadDingCollect();
						MobclickAgent.onEvent(AppContext.context, "login_qq_success");
						// Plays the "denglu.json" animation for 2500 ms, with
						// LoginDoneClickListener handling the tap.
						ShareHelper.showAnimatedPopup(LoginAbi.this, "denglu.json", 2500L, new LoginDoneClickListener(LoginAbi.this));
					}

					@Override
					public void onError(final int code, final String message) {
						LoginAbi.this.showToast(message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Error, cancel and warning are ignored here; the loading state is cleared by onResume
		// when the screen returns to the foreground.
		@Override
		public void onError(final UiError error){

		}

		@Override
		public void onCancel(){

		}

		@Override
		public void onWarning(final int code){

		}
	};

	/**
	 *
	 * @see "登录成功后，获取详情配置"
	 */
	public static void loadDingSet(final LoginAbi abi){
		// Takes the activity explicitly, so it works from a static context; SyncDataCallback
		// consumes the /getDingSet response.
		ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
		builder.url = "/getDingSet";
		builder.build().request(String.class, new SyncDataCallback(abi));
	}

	/**
	 *
	 * @see "获取并保存打卡统计数据"
	 */
	public void loadDingCollect() {
		ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
		builder.url = "/getMyDingCollect";
		// Stores three statistics into config: ding_count and ding_days_num as ints and
		// ding_duration_time as a long.
		builder.build().request(DingCollectModel.class, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(final Object result){
				DingCollectModel model = (DingCollectModel) result;
				// The getInstance results are discarded; the writes go through DeviceUtils' static
				// methods.
				DingSettings.getInstance();
				DeviceUtils.putConfigInt("ding_count", model.getDingCount());
				DingSettings.getInstance();
				DeviceUtils.putConfigInt("ding_days_num", model.getDingDay());
				DingSettings.getInstance();
				DeviceUtils.putConfigLong("ding_duration_time", model.getDingDuration());
			}

			@Override
			public void onError(final int code, final String message){
				LoginAbi.this.showToast(message);
			}
		});
	}

	/**
	 *
	 * @param phoneMode true 显示手机号登录面板，false 显示第三方登录面板。
	 */
	public void switchLoginPanel(boolean phoneMode){
		// action_bar and phone_ll are always opposite, so exactly one panel is visible.
		findViewById(R.id.action_bar).setVisibility(phoneMode ? View.GONE : View.VISIBLE);
		findViewById(R.id.phone_ll).setVisibility(phoneMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to qqListener here first.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		// QQ 登录授权页返回的结果
		if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
			Tencent.handleResultData(data, qqListener);
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.act_login;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Returning here from any login flow unlocks the UI for another attempt.
		dismissProgressDialog();
		loginButton.setClickable(true);
	}

	@Override
	public void onDestroy(){
		// Releases the shared WeChatShare instance before the activity is torn down.
		WeChatShare.getInstance().release();
		super.onDestroy();
	}
}
