/*
 * Click listener that finishes the given activity, so any view it is set on acts as a close
 * button.
 */
package app.listener2;

import android.app.Activity;
import android.view.View;

public final class CloseActivityClickListener implements View.OnClickListener {

	public final Activity activity;
	
	public CloseActivityClickListener(Activity a){
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
