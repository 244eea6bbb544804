package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.AppChooseBi;

/**
 * Any click closes the activity; the clicked view is ignored.
 */
public final class CloseActivityClickListener implements View.OnClickListener {

	public final AppChooseBi activity;
	
	public CloseActivityClickListener(AppChooseBi a){
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
