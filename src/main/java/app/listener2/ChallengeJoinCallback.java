/*
 * Handles the reply to a join-challenge request made from owner.challengeAct. On success it opens
 * TiaoZhanDetailAct with the challenge and its detail; on error it only closes the joining screen.
 */
package app.listener2;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.galtedex.meditationmode.act.TiaoZhanDetailAct;
import com.galtedex.meditationmode.model.ChallengeDetail;

import app.prefs.AppContext;
import app.request.ActivityCallback;

public class ChallengeJoinCallback extends ActivityCallback {

	public final ChallengeDetailCallback owner;
	
	/**
	 * owner supplies challengeAct, which both outcomes use; activity is passed up to
	 * ActivityCallback.
	 */
	public ChallengeJoinCallback(ChallengeDetailCallback owner, Activity activity){
		super(activity);
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(Object result) {

        // Passes both the challenge and the returned detail as JSON, then closes the joining
        // screen. Both outcomes finish owner.challengeAct.
        ChallengeDetail detail = (ChallengeDetail)result;
        // The intent is built against the activity AppContext reports as current, but it is
        // started through AppContext.context.
        Intent intent = new Intent(AppContext.context.getCurrentActivity(), TiaoZhanDetailAct.class);
        intent.putExtra("challenge", new Gson().toJson(owner.challengeAct.challenge));
        intent.putExtra("data", new Gson().toJson(detail));
        AppContext.context.startActivity(intent);
        owner.challengeAct.finish();
	}

	@Override
	public void onError(int errno, String msg) {
        owner.challengeAct.finish();
	}

}
