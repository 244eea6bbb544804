/*
 * String API callback whose success and error handlers both do nothing, and which keeps no
 * reference to the activity it receives.
 */
package app.listener2;

import app.request.ApiClient;

import com.galtedex.meditationmode.act.AlarmDingListBi;

public class AlarmDingListCallback implements ApiClient.ResponseCallback<String> {
    public AlarmDingListCallback(AlarmDingListBi bi) {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(int code, String message) {
    }
}
