/*
 * Polls the server to learn whether a quit order has been paid, and posts QuitFinishRunnable to
 * the main handler once it has. It blocks its thread with long sleeps and makes network calls, so
 * it must not run on the main thread.
 */
package app.listener2;

import android.os.SystemClock;

import app.session.UserSession;
import app.prefs.HttpClient;
import app.util.DeviceUtils;
import com.galtedex.meditationmode.act.QuitMoneyBi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class QuitMoneyOrderPollTask implements Runnable {
    public final QuitMoneyBi quitMoney;
    public final String orderId;


    public QuitMoneyOrderPollTask(QuitMoneyBi quitMoney, String orderId) {

        this.quitMoney = quitMoney;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        QuitMoneyBi activity = quitMoney;
        String orderNo = orderId;
        activity.getClass();
        // Waits 15 seconds before the first check. In the worst case it takes 15 s plus five
        // checks, each followed by 10 s, so about 65 s plus request time, before it gives up with
        // no callback.
        SystemClock.sleep(15000L);
        // Ask the server up to five times whether the order has been paid
        for (int i = 0; i < 5; ++i) {
            try {
                ArrayList<BasicNameValuePair> params = new ArrayList<>();
                BasicNameValuePair param = new BasicNameValuePair("orderId", orderNo);
                params.add(param);
                param = new BasicNameValuePair("token", UserSession.getInstance().getToken());
                params.add(param);
                String json = HttpClient.getInstance().post(
                        "https://mgr_new.service.example/api_v1/checkOrderState", params);
                JSONObject result = new JSONObject(json);
                // Dismissed after every reply that parses, whether paid or not. A failed request
                // or bad JSON skips this and goes to the catch.
                activity.dismissProgressDialog();
                // Counts as paid only when both code and json are 1; a missing field reads as 0
                // through optInt, so it counts as unpaid.
                if (result.optInt("code") == 1 && result.optInt("json") == 1) {
                    QuitFinishRunnable finishRunnable = new QuitFinishRunnable(activity);
                    // Finishing work is handed to the main thread, and the return ends polling at
                    // once.
                    DeviceUtils.mainHandler.post(finishRunnable);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SystemClock.sleep(10000L);
        }
    }

}
