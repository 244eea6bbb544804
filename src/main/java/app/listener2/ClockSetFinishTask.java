/*
 * Runs once clock settings are done: it broadcasts a monitor update, schedules the next alarm
 * through AlarmController, then closes the ClockSetBi screen.
 */
package app.listener2;

import com.galtedex.meditationmode.act.ClockSetBi;

import alarm.AlarmController;
import app.meditation.prompt.MeditationHelper;

public final class ClockSetFinishTask implements Runnable {

	public final ClockSetBi owner;
	
	public ClockSetFinishTask(ClockSetBi owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		MeditationHelper.getInstance().sendMonitorUpdateBroadcast();
		AlarmController.getInstance().scheduleNext();
		owner.finish();
	}
}
