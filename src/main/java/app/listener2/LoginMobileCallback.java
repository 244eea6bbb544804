/*
 * Completes a mobile-number login. On success it closes the progress dialog, saves the returned
 * user data and signs the user in for analytics. It re-enables the login button and shows an
 * animated popup whose click goes to ResultOkClick. It then logs success and loads the user's ding
 * settings and collection. On error it closes the dialog, re-enables the button and shows the
 * server's message.
 */
package app.listener2;

import android.app.Activity;

import app.prefs.AppContext;
import app.privacy.ShareHelper;
import app.request.ActivityCallback;
import app.session.UserSession;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.LoginAbi;

public class LoginMobileCallback extends ActivityCallback {
   public final LoginAbi mActivity;

    public LoginMobileCallback(LoginAbi loginActivity, Activity activity) {
        super(activity);
        this.mActivity = loginActivity;
    }

    @Override
    public void onSuccess(Object result) {
        String userData = (String)result;
        this.mActivity.dismissProgressDialog();
        // A null result skips saving and sign-in, but the rest of the success path still runs.
        if (userData != null) {
            UserSession.getInstance().saveUserData(userData);
            MobclickAgent.onProfileSignIn("mobile", UserSession.getInstance().getUserId());
        }

        this.mActivity.loginButton.setClickable(true);

        try {
            // A failure to show the popup is only printed, so the loads below still happen.
            ShareHelper.showAnimatedPopup(this.mActivity, "denglu.json", 2500L, new ResultOkClick(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobclickAgent.onEvent(AppContext.context, "login_mobile_success");
        LoginAbi.loadDingSet(this.mActivity);
        this.mActivity.loadDingCollect();
    }

    @Override
    public void onError(int code, String message) {
        this.mActivity.dismissProgressDialog();
        this.mActivity.loginButton.setClickable(true);
        this.mActivity.showToast(message);
    }
}
