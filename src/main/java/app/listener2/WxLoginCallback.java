/*
 * Request callback for the wx login. On success it stores the returned user data, signs the
 * analytics profile in, loads the user's ding settings and collection, logs login_wx_success, and
 * shows an animated popup that closes through FinishWithResultListener. On error it only dismisses
 * the progress dialog.
 */
package app.listener2;

import android.app.Activity;

import app.prefs.AppContext;
import app.privacy.ShareHelper;
import app.request.ActivityCallback;
import app.session.UserSession;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.LoginAbi;

public class WxLoginCallback extends ActivityCallback {

    public final LoginAbi activity;

    public WxLoginCallback(LoginAbi loginAbi, Activity activity) {
        super(activity);
        this.activity = loginAbi;
    }
    @Override
    public void onSuccess(Object object) {
        // The result is cast to String and saved first, so getUserId on the next line reads the
        // new session.
        UserSession.getInstance().saveUserData((String) object);
        MobclickAgent.onProfileSignIn("wx", UserSession.getInstance().getUserId());
        LoginAbi.loadDingSet(activity);
        activity.loadDingCollect(); // 加载定制的主题
        MobclickAgent.onEvent(AppContext.context,"login_wx_success");

        // If the popup fails to start, the error is only logged and FinishWithResultListener never
        // runs.
        try {
            ShareHelper.showAnimatedPopup(activity, "denglu.json", 2500L, new FinishWithResultListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String msg) {
        activity.dismissProgressDialog();
    }
}
