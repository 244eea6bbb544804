/*
 * Callback for a share submission request. On error the server message is shown and the progress
 * dialog is closed. On success the dialog closes, a MobclickAgent event is logged, and a popup
 * opens with a FinishClickListener built from this callback. A toast then says the submission
 * awaits review.
 */
package app.listener2;

import android.app.Activity;

import app.prefs.AppContext;
import app.privacy.ShareHelper;
import app.request.ActivityCallback;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

public class ShareInfoSubmitCallback extends ActivityCallback {
    public final ShareInfoSubmitAct activity;

    @Override
    public void onError(int code, String message) {
        this.activity.showToast(message);
        this.activity.dismissProgressDialog();
    }

    public ShareInfoSubmitCallback(ShareInfoSubmitAct shareInfoSubmitAct, Activity activity) {
        super(activity);
        this.activity = shareInfoSubmitAct;
    }

    @Override
    public void onSuccess(Object obj) {
        this.activity.dismissProgressDialog();
        MobclickAgent.onEvent(AppContext.context, "shareAct_submit_success");
        ShareHelper.showPopupWithListener(this.activity, new FinishClickListener(this));
        this.activity.showToast("提交成功，请等待禅定君审核~~");
    }
}
