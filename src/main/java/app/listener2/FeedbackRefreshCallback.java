/*
 * Reloads the activity's feedback list once a request succeeds. The result value is not read, and
 * errors are ignored.
 */
package app.listener2;

import app.request.ApiClient;

import com.galtedex.meditationmode.act.FeedbackBi;

public class FeedbackRefreshCallback implements ApiClient.ResponseCallback {
   public final FeedbackBi mActivity;

    public FeedbackRefreshCallback(FeedbackBi activity) {
        this.mActivity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        this.mActivity.loadFeedbacks();
    }

    @Override
    public void onError(int code, String message) {
    }
}
