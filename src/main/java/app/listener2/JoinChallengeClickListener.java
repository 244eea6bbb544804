package app.listener2;

import android.content.DialogInterface;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.TiaoZhanInfoAct;
import com.galtedex.meditationmode.model.Challenge;

public final class JoinChallengeClickListener implements DialogInterface.OnClickListener {
    public final TiaoZhanInfoAct activity;

    public JoinChallengeClickListener(TiaoZhanInfoAct tiaoZhanInfoAct) {
        this.activity = tiaoZhanInfoAct;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        TiaoZhanInfoAct tiaoZhanInfoAct = this.activity;
        tiaoZhanInfoAct.getClass();
        // Sends a join request for the shown challenge id. The reply is parsed as Challenge and
        // handled by ChallengeDetailCallback, which gets the activity both as target and as its
        // Activity, and then loads the detail.
        ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
        request.url = "/joinChallenge";
        request.addString("id", "" + tiaoZhanInfoAct.challenge.getId());
        ApiClient.showProgress = true;
        request.build().request(Challenge.class, new ChallengeDetailCallback(tiaoZhanInfoAct, tiaoZhanInfoAct));
    }
}
