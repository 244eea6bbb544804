/*
 * Opens GroupCreateBi in edit mode for the room shown in StarInfoKK, passing that room as the
 * "model" extra.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.GroupCreateBi;
import com.galtedex.meditationmode.act.StarInfoKK;

public final class EditGroupClickListener implements View.OnClickListener {

	public final StarInfoKK activity;
	
	public EditGroupClickListener(StarInfoKK act){
		activity = act;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, GroupCreateBi.class);
		intent.putExtra("edit", true);
		intent.putExtra("model", activity.room);
		// The edit result comes back to StarInfoKK with request code 100.
		activity.startActivityForResult(intent, 100);
	}
}
