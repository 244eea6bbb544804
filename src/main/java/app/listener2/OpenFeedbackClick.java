/*
 * Dialog button listener that opens the feedback activity from the share activity and logs the
 * first_ding_finish_comment_bad event.
 */
package app.listener2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.FeedbackBi;
import com.galtedex.meditationmode.act.ShareBi;

/**
 * 点击打开意见反馈页面
 */
public final class OpenFeedbackClick implements DialogInterface.OnClickListener {

    public final ShareBi activity;

    public OpenFeedbackClick(ShareBi bi) {
        activity = bi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity act = activity;
        // The share activity is the context of the explicit Intent, so the feedback screen starts
        // on top of it.
        act.startActivity(new Intent(act, FeedbackBi.class));
        MobclickAgent.onEvent(AppContext.context, "first_ding_finish_comment_bad");
    }
}
