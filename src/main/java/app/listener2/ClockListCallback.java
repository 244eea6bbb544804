/*
 * Receives string responses from ApiClient for the clock list screen and takes no action on either
 * success or error.
 */
package app.listener2;

import com.galtedex.meditationmode.act.ClockListBi;

import app.request.ApiClient;

public class ClockListCallback implements ApiClient.ResponseCallback<String> {

    public ClockListCallback(ClockListBi ding) {
    }

    @Override
    public void onSuccess(String value) {

    }

    @Override
    public void onError(int code, String message) {

    }
}
