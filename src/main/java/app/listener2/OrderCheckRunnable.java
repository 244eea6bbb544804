/*
 * Checks the state of the last payment order for the quit-money screen. It posts the stored
 * "lastOrderId" and the session token to the order-state endpoint and parses the reply as JSON.
 * The progress dialog is closed once the reply parses. Only when "code" is 1 and the "json" field
 * is 1 is a QuitMoneyFinishTask posted to the main handler. Any exception from the request or the
 * parsing is caught and printed.
 */
package app.listener2;

import com.galtedex.meditationmode.act.QuitMoneyBi;

import app.util.DeviceUtils;
import app.prefs.HttpClient;
import app.session.UserSession;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class OrderCheckRunnable implements Runnable {

    public final QuitMoneyBi activity;

    public OrderCheckRunnable(QuitMoneyBi bi) {
        activity = bi;
    }

    @Override
    public final void run() {
        try {
            QuitMoneyBi quitMoneyBi = activity;
            ArrayList<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orderId",
                    DeviceUtils.getConfigString("lastOrderId")));
            params.add(new BasicNameValuePair("token",
                    UserSession.getInstance().getToken()));
            // post returns the body directly, so run() blocks until the server answers.
            String result = HttpClient.getInstance().post("https://api.example/api_v1/checkOrderState", params);
            JSONObject json = new JSONObject(result);
            // The dialog is closed only after the reply has parsed as JSON. Any non-1 code or
            // state then ends here silently.
            quitMoneyBi.dismissProgressDialog();
            int code = json.optInt("code");
            if (code == 1) {
                int state = json.optInt("json");
                if (state == 1) {
                    QuitMoneyFinishTask finishTask = new QuitMoneyFinishTask(quitMoneyBi);
                    // The finish task goes through the main handler, not straight from run(), so
                    // screen changes run on the main thread.
                    DeviceUtils.mainHandler.post(finishTask);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
