package app.meditation.prompt;

import android.content.DialogInterface;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

/**
 * The message of the failed-guard dialog: opens the QQ group for help.
 */
public final class JoinGroupListener implements DialogInterface.OnClickListener {
    public final WallpaperGuardController presenter;

    public JoinGroupListener(WallpaperGuardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MeditationHelper.joinQqGroup();
        MobclickAgent.onEvent(AppContext.context, "join_qq");
    }
}
