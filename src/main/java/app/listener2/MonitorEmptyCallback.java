/*
 * String API callback whose success and error handlers are both empty, and which keeps no
 * reference to the monitor activity passed to it.
 */
package app.listener2;

import app.request.ApiClient;

import com.galtedex.meditationmode.act.MonitorBi;

public class MonitorEmptyCallback implements ApiClient.ResponseCallback<String> {
    public MonitorEmptyCallback(MonitorBi bi) {
    }

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onError(int code, String message) {
    }
}
