/*
 * Dialog button handler that sends the user to the app's store page to leave a rating and logs
 * that choice.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.FeedbackBi;
import com.galtedex.meditationmode.act.ShareBi;

public final class MarketRateDialogListener implements DialogInterface.OnClickListener {
   public final ShareBi activity;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ShareBi self = this.activity;

      try {
         // startActivity throws when no installed app handles the market link. The catch then logs
         // no_market and opens the feedback screen instead.
         self.startActivity((new Intent("android.intent.action.VIEW")).setData(Uri.parse("market://details?id=com.galtedex.meditationmode")));
         MobclickAgent.onEvent(AppContext.context, "first_ding_finish_comment_good");
      } catch (Exception e) {
         MobclickAgent.onEvent(AppContext.context, "no_market");
         self.startActivity(new Intent(self, FeedbackBi.class));
         e.printStackTrace();
      }
   }

    public MarketRateDialogListener(ShareBi activity) {
        this.activity = activity;
    }
}
