/*
 * Opens the EditTimeBi screen through the application context on any click, ignoring the clicked
 * view; the class keeps no state, so one shared INSTANCE is provided.
 */
package app.ding.ui;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.EditTimeBi;

public final class EditTimeClickListener implements View.OnClickListener {
   public static final EditTimeClickListener INSTANCE = new EditTimeClickListener();

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent(AppContext.context, EditTimeBi.class);
      AppContext.context.startActivity(intent);
   }
}
