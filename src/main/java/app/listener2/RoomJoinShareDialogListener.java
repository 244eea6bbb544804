/*
 * Dialog button handler on the star detail screen. It logs a room_join_share analytics event and
 * then opens the activity's share dialog. The dialog and button index are not read.
 */
package app.listener2;

import android.content.DialogInterface;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.StarDetailBi;

public final class RoomJoinShareDialogListener implements DialogInterface.OnClickListener {
   public final StarDetailBi activity;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      StarDetailBi self = this.activity;
      MobclickAgent.onEvent(AppContext.context, "room_join_share");
      self.showShareDialog();
   }

    public RoomJoinShareDialogListener(StarDetailBi activity) {
        this.activity = activity;
    }
}
