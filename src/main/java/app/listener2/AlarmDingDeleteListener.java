/*
 * Deletes one alarm ding when the dialog's confirm button is clicked. It removes the entry at the
 * stored position from the activity's list and refreshes the adapter. It then saves the list,
 * updates the empty view and broadcasts a monitor update.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AlarmDingListBi;

import app.ding.alarm.AlarmScheduler;
import app.meditation.prompt.MeditationHelper;

public class AlarmDingDeleteListener implements DialogInterface.OnClickListener {

	public final AlarmDingListBi activity;
	public final int position;
	
	public AlarmDingDeleteListener(AlarmDingListBi ala, int pos){
		activity = ala;
		position = pos;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The position is fixed at construction, so it must still index the same entry when the
		// dialog button is clicked.
		activity.dingList.remove(position);
		activity.adapter.notifyDataSetChanged();
		
		AlarmScheduler.getInstance().saveAlarmDings(activity.dingList);
		activity.updateEmptyState();
		
		MeditationHelper.getInstance().sendMonitorUpdateBroadcast();
	}

}
