/*
 * Writes the grid's current app selection into the activity's monitor as one comma-joined string
 * of ignored apps, replacing the old value on every change.
 */
package app.listener2;

import android.text.TextUtils;

import com.galtedex.meditationmode.act.GlobalMonitorSetBi;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.List;

public final class AppSelectionListener implements WhiteChooseGridView.SelectionListener {

	public final GlobalMonitorSetBi activity;
	
	public AppSelectionListener(GlobalMonitorSetBi a){
		activity = a;
	}
	
	@Override
	public final void onSelectionChanged(List ret) {
		// An empty selection produces an empty string.
		activity.monitor.ignoreApps = TextUtils.join(",", ret);
	}
}
