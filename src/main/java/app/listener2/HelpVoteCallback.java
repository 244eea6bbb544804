/*
 * Fills in the helpful and not-helpful vote counts on the video detail screen from a JSON reply.
 * The two JSON keys are given by the caller, so one callback shape serves different count fields.
 */
package app.listener2;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.VideoDetailBi;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpVoteCallback implements ApiClient.ResponseCallback {

    public final VideoDetailBi activity;
    public final String successKey;
    public final String failKey;

    public HelpVoteCallback(VideoDetailBi bi, String sKey, String fKey) {
        activity = bi;
        successKey = sKey;
        failKey = fKey;
    }

    @Override
    public void onSuccess(Object resp) {
        // The reply must be a String. Any other type makes this cast throw.
        String response = (String) resp;
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when a key is missing or not a number, so a missing count shows as
            // 0 rather than failing.
            int helpfulCount = json.optInt(successKey);
            int nohelpfulCount = json.optInt(failKey);
            // Example: with keys "a" and "b" and the reply {"a":3,"b":1}, the buttons read 有帮助（3）
            // and 没帮助（1）.
            activity.okButton.setText(String.format("有帮助（%d）", helpfulCount));
            activity.noButton.setText(String.format("没帮助（%d）", nohelpfulCount));
        }
        catch (JSONException e) {
            // Unparsable JSON leaves both button labels unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        activity.showToast(errorMsg);
    }
}
