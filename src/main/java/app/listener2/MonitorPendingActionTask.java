package app.listener2;

import com.galtedex.meditationmode.act.MonitorBi;

/**
 * Each run runs the pending action of the activity's permission handler.
 */
public final class MonitorPendingActionTask implements Runnable {

	public final MonitorBi activity;
	
	public MonitorPendingActionTask(MonitorBi act){
		activity = act;
	}
	
	@Override
	public final void run() {
		activity.permissionHandler.runPendingAction();
	}

	
}
