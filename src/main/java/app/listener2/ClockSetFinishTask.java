package app.listener2;

import com.galtedex.meditationmode.act.ClockSetBi.ClockSetRefresher;

import alarm.AlarmController;
import app.meditation.prompt.MeditationHelper;

public final class ClockSetFinishTask implements Runnable {

	public final ClockSetRefresher owner;
	
	public ClockSetFinishTask(ClockSetRefresher owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		MeditationHelper.getInstance().sendMonitorUpdateBroadcast();
		AlarmController.getInstance().scheduleNext();
		owner.outer.finish();
	}
}
