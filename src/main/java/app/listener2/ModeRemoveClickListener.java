/*
 * Removes one mode from ShareBi. It drops the mode from the modes list and redraws the mode views,
 * then saves the whole remaining list as JSON under the activity's storage key.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.ShareBi;
import com.galtedex.meditationmode.model.ModeModel;

import app.util.DeviceUtils;

public final class ModeRemoveClickListener implements View.OnClickListener {

	public final ShareBi shareActivity;
	public final ModeModel mode;
	
	@Override
	public final void onClick(View v) {
		// remove(Object) drops only the first entry equal to this mode.
		shareActivity.modes.remove(mode);
		shareActivity.refreshModeViews();
		
		DeviceUtils.putConfigString(shareActivity.storageKey, shareActivity.gson.toJson(shareActivity.modes));
	}

	public ModeRemoveClickListener(ShareBi sb, ModeModel m){
		shareActivity = sb;
		mode = m;
	}
	
}
