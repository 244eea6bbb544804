/*
 * Dialog button handler that sends the user to the app's store listing and falls back to the
 * feedback screen when that cannot be opened.
 */
package app.listener2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.FeedbackBi;

/**************************
 * @说明 市场评论对话框监听器
 *************************/
public class MarketCommentDialogListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public MarketCommentDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.galtedex.meditationmode"));
            // With no app able to handle the market: URI, startActivity throws
            // ActivityNotFoundException, which leads to the catch branch.
            this.activity.startActivity(intent);
            // Logged only after the store listing was started without error.
            MobclickAgent.onEvent(AppContext.context, "comment");
        } catch (Exception e) {
            // Fallback records "no_market", then opens in-app feedback so the user still has a
            // place to respond.
            MobclickAgent.onEvent(AppContext.context, "no_market");
            this.activity.startActivity(new Intent(this.activity, FeedbackBi.class));
            e.printStackTrace();
        }
    }
}
