/*
 * Dialog button handler that opens the feedback screen and records a "bad" analytics event.
 */
package app.listener2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.FeedbackBi;

/**************************
 * @说明 不好评监听器，打开反馈页
 *************************/
public class BadRatingDialogListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public BadRatingDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity, FeedbackBi.class);
        // The feedback screen is started from the stored activity, and the event is logged
        // afterwards.
        this.activity.startActivity(intent);
        MobclickAgent.onEvent(AppContext.context, "bad");
    }
}
