/*
 * Click listener that delegates to HabitEditBi.saveHabit, so all save logic stays in the activity.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.HabitEditBi;

public final class HabitSaveClickListener implements View.OnClickListener {

	public final HabitEditBi activity;
	
	public HabitSaveClickListener(HabitEditBi act){
		activity = act;
	}
	
	@Override
	public final void onClick(View v) {
		activity.saveHabit();
	}

	
}
