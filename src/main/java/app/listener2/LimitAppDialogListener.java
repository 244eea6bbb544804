/*
 * Shared, stateless dialog handler that opens the group VIP screen from the current activity and
 * tags the launch with the source limit_app_count.
 */
package app.listener2;

import android.content.DialogInterface;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.GroupVipBi;

public final class LimitAppDialogListener implements DialogInterface.OnClickListener {
   public static final LimitAppDialogListener INSTANCE = new LimitAppDialogListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      GroupVipBi.launch(AppContext.context.getCurrentActivity(), "limit_app_count");
   }
}
