package app.listener2;

import android.app.Activity;

import app.request.ActivityCallback;
import app.request.ApiClient;

import com.galtedex.meditationmode.act.TiaoZhanInfoAct;
import com.galtedex.meditationmode.model.ChallengeDetail;

/** 挑战信息的请求回调 */
public class ChallengeDetailCallback extends ActivityCallback {

    public final TiaoZhanInfoAct challengeAct;

    public ChallengeDetailCallback(TiaoZhanInfoAct challengeAct, Activity activity) {
        super(activity);
        this.challengeAct = challengeAct;
    }

    @Override
    public void onSuccess(Object result) {
        // The detail request takes its id from challengeAct.challenge, not from this result.
        // 获取详情
        ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
        request.url = "/getChallengeDetail";
        request.addLong("id", challengeAct.challenge.getId());
        // showProgress is a static field on ApiClient, so it is set for the client as a whole, not
        // just this request.
        ApiClient.showProgress = true;
        // The chained callback receives this callback and the same activity.
        request.build().request(ChallengeDetail.class, new ChallengeJoinCallback(this, getActivity()));
    }

    @Override
    public void onError(int code, String error) {
        challengeAct.showToast(error);
    }
}
