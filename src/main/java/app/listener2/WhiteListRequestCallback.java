package app.listener2;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.WhiteListBi;

/**
 * Takes no action on either outcome. A success result that is not a String throws on the cast.
 */
public class WhiteListRequestCallback implements ApiClient.ResponseCallback {
    @Override
    public void onSuccess(Object o) {
        String username = (String) o;
    }

    @Override
    public void onError(int code, String msg) {

    }

    public WhiteListRequestCallback(WhiteListBi activity) {
    }
}
