/*
 * Click listener for a repeat rating prompt. It stores aGoMAgain as true in config, logs an
 * analytics event and opens the app's store page. If no app can handle the market link, it logs a
 * no_market event and opens the in-app feedback screen instead.
 */
package app.meditation.prompt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.prefs.AppContext;
import app.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.FeedbackBi;

public final class RateAgainListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public RateAgainListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity context = this.activity;
        DeviceUtils.putConfigBoolean("aGoMAgain", true);
        MobclickAgent.onEvent(AppContext.context, "comment_good_again");
        // startActivity throws ActivityNotFoundException when nothing installed handles a market
        // URI, and that sends control to the feedback fallback.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.galtedex.meditationmode"));
            context.startActivity(intent);
        } catch (Exception e) {
            MobclickAgent.onEvent(AppContext.context, "no_market");
            Intent feedbackIntent = new Intent(context, FeedbackBi.class);
            context.startActivity(feedbackIntent);
            e.printStackTrace();
        }
    }
}
