/*
 * Join-button handler for the share info screen that logs shareAct_click_join and then opens
 * ShareInfoSubmitAct.
 */
package app.listener2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.ShareInfoAct;
import com.galtedex.meditationmode.act.ShareInfoSubmitAct;
import app.prefs.AppContext;

/**
 * 加入按钮跳转到加入流程
 */
public final class ShareJoinClickListener implements View.OnClickListener {

    private final ShareInfoAct shareInfo;

    public ShareJoinClickListener(ShareInfoAct shareInfoAct) {
        this.shareInfo = shareInfoAct;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.shareInfo;
        MobclickAgent.onEvent(AppContext.context, "shareAct_click_join");
        // The intent is built with the application context but started from the activity, so it
        // needs no new-task flag and stays in the activity's task.
        Intent shareInfoSubmitIntent = new Intent(AppContext.context, ShareInfoSubmitAct.class);
        activity.startActivity(shareInfoSubmitIntent);
    }
}
