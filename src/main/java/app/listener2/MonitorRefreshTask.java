package app.listener2;

import com.galtedex.meditationmode.act.MonitorBi;

/**
 * Each run refreshes the activity's permission handler.
 */
public final class MonitorRefreshTask implements Runnable {

	public final MonitorBi activity;
	
	public MonitorRefreshTask(MonitorBi act){
		activity = act;
	}
	
	@Override
	public final void run() {
		activity.permissionHandler.runPendingAction();
	}

	
}
