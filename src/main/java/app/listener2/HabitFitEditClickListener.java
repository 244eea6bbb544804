/*
 * Shared click handler that starts EditTimeBi from the context held by AppContext, whichever view
 * was clicked.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.EditTimeBi;

public final class HabitFitEditClickListener implements View.OnClickListener {
    public static final HabitFitEditClickListener INSTANCE = new HabitFitEditClickListener();

    @Override
    public final void onClick(View view) {
        AppContext.context.startActivity(new Intent(AppContext.context, EditTimeBi.class));
    }
}
