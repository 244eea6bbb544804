/*
 * Shared dialog click listener that, for any button, calls MeditationHelper.joinQqGroup and then
 * logs a join_qq analytics event against the application context.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;

public final class JoinQqListener implements DialogInterface.OnClickListener {
    public static final JoinQqListener instance = new JoinQqListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MeditationHelper.getInstance();
        MeditationHelper.joinQqGroup();
        MobclickAgent.onEvent(AppContext.context, "join_qq");
    }
}
