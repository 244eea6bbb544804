/*
 * Shared click listener that starts the edit-time activity from the application context held in
 * AppContext. It keeps no state, so the single static instance can serve every view.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;
import com.galtedex.meditationmode.act.EditTimeBi;

public final class EditTimeOpenClickListener implements View.OnClickListener {

    public static final EditTimeOpenClickListener INSTANCE = new EditTimeOpenClickListener();

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(AppContext.context, EditTimeBi.class);
        AppContext.context.startActivity(intent);
    }
}
