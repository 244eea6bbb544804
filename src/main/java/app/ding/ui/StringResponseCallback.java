/*
 * Response callback that ignores both success and error; the owner fragment passed to it is not
 * kept.
 */
package app.ding.ui;

import app.request.ApiClient;

public class StringResponseCallback implements ApiClient.ResponseCallback {

    public StringResponseCallback(MineFragment owner) {

    }

    @Override
    public void onSuccess(Object response) {
    }

    @Override
    public void onError(int errCode, String errMsg) {

    }

}
