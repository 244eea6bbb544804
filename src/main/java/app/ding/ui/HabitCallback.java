/*
 * Response callback for ApiClient requests, built from a HabitFragment; onSuccess expects its data
 * to be a String.
 */
package app.ding.ui;

import app.request.ApiClient;
import com.galtedex.meditationmode.frag.HabitFragment;

/**
 * 习惯数据回调
 */
public class HabitCallback implements ApiClient.ResponseCallback {

    public HabitCallback(HabitFragment habitFragment) {
    }

    @Override
    public void onSuccess(Object data) {
        String response = (String) data;
    }

    @Override
    public void onError(int code, String data) {
    }

}
