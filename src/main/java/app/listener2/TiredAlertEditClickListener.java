/*
 * Opens EditTimeBi with type "tired", starting it from the application-wide context held in
 * AppContext.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.EditTimeBi;

import app.prefs.AppContext;

public final class TiredAlertEditClickListener implements View.OnClickListener {
	
	/**
	 * The listener holds no state, so this one shared instance serves every view.
	 */
	public static final TiredAlertEditClickListener INSTANCE = new TiredAlertEditClickListener();
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(AppContext.context, EditTimeBi.class);
        intent.putExtra("type", "tired");
        AppContext.context.startActivity(intent);
	}
}
