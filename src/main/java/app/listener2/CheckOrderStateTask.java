/*
 * Checks in the background whether a payment order has been paid. It waits 15 s, then posts the
 * order id and the current session token to the backend up to five times. When a response has code
 * 1 and json state 1, it posts a GroupVipCloseTask to the main handler and stops. It sleeps and
 * does network calls, so it has to run off the main thread, for example on an executor.
 */
package app.listener2;

import android.os.SystemClock;

import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.act.GroupVipBi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 检查订单是否支付成功
 */
public final class CheckOrderStateTask implements Runnable {

    public final GroupVipBi activity;
    public final String orderId;

    public CheckOrderStateTask(GroupVipBi bi, String orderId) {
        activity = bi;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        GroupVipBi act = activity;
        final String id = orderId;
        SystemClock.sleep(15 * 1000L); // 先等待15秒，之后每隔10秒检查一次订单状态，最多检查5次
        // Worst case it takes 15 s plus 5 × 10 s, which is 65 s, and then the loop ends without
        // any further action.
        for (int i=0; i<5; i++) {
            try {
                ArrayList<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("orderId", id));
                params.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
                String result = HttpClient.getInstance().post(
                        "https://backend.example/api_v1/checkOrderState", params);
                JSONObject obj = new JSONObject(result);
                // Runs after every response that parses as JSON, whether or not the order is paid
                // yet.
                act.dismissProgressDialog();
                if (obj.optInt("code") == 1) {
                    int state = obj.optInt("json");
                    if (state == 1) { // 支付成功
                        GroupVipCloseTask task = new GroupVipCloseTask(activity);
                        DeviceUtils.mainHandler.post(task);
                        return;
                    }
                }
            } catch (Exception ex) {
                // An error does not end the loop; the 10 s sleep below still comes before the next
                // attempt.
                ex.printStackTrace();
            }
            SystemClock.sleep(10 * 1000L);
        }
    }
}
