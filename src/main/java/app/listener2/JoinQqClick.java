/*
 * Dialog button listener that calls MeditationHelper.joinQqGroup and then records a join_qq event
 * with MobclickAgent against the application context.
 */
package app.listener2;

import android.content.DialogInterface;

import app.meditation.prompt.MeditationHelper;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.FeedbackBi;

/**
 * 确定加入QQ群
 */
public class JoinQqClick implements DialogInterface.OnClickListener {
    public JoinQqClick(FeedbackBi bi) {

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MeditationHelper.getInstance();
        MeditationHelper.joinQqGroup();
        MobclickAgent.onEvent(AppContext.context, "join_qq");
    }
}
