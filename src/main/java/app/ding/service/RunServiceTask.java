/*
 * Runnable that fetches data with RunService.fetchData for the handler's service and passes it to
 * that service's handleData; any exception is printed and swallowed.
 */
package app.ding.service;

import com.yl.ding.service.RunService;

public final class RunServiceTask implements Runnable {
    public final RunService.ServiceHandler owner;

    @Override
    public final void run() {
        RunService.ServiceHandler handler = this.owner;
        try {
            handler.service.handleData(RunService.fetchData(handler.service));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RunServiceTask(RunService.ServiceHandler owner) {
        this.owner = owner;
    }
}
