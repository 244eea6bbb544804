/*
 * Response handler for white list requests; the WhiteListBi passed to the constructor is not kept.
 */
package app.listener2;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.WhiteListBi;

/**
 * Takes no action on either outcome.
 */
public class WhiteListRequestCallback implements ApiClient.ResponseCallback {
    @Override
    public void onSuccess(Object o) {
    }

    @Override
    public void onError(int code, String msg) {

    }

    public WhiteListRequestCallback(WhiteListBi activity) {
    }
}
