/*
 * Handles a dialog button click by calling MeditationHelper.joinQqGroup and then logging the
 * "join_qq" analytics event through MobclickAgent.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import app.prefs.AppContext;

public final class JoinQqClickListener implements DialogInterface.OnClickListener {

    public static final JoinQqClickListener INSTANCE = new JoinQqClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MeditationHelper.joinQqGroup();
        MobclickAgent.onEvent(AppContext.context, "join_qq");
    }
}
