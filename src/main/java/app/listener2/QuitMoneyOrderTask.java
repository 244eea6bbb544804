/*
 * Creates a penalty payment order from a background thread. It posts the amount with the user
 * token; on success it records the order id with a deadline, starts a poll task for that order,
 * and hands the decoded payment data to PaySuccessTask on the main thread. A failure code shows
 * the server's message, and any exception closes the progress dialog and is reported.
 */
package app.listener2;

import com.umeng.analytics.MobclickAgent;
import com.user.model.PayModel;
import com.galtedex.meditationmode.act.QuitMoneyBi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import app.session.UserSession;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import com.google.gson.Gson;
import app.util.DeviceUtils;

public final class QuitMoneyOrderTask implements Runnable {
    public final QuitMoneyBi activity;

    @Override
    public final void run() {
        String str = activity.penaltyAmount;
        activity.getClass();
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("fromEvent", "quit_money"));
            arrayList.add(new BasicNameValuePair("title", "罚金解锁"));
            arrayList.add(new BasicNameValuePair("money", str));
            arrayList.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
            // post returns the response body directly, so this thread waits for the whole request.
            String post = HttpClient.getInstance().post("https://orders.example/api_v1/creatWechatOrderByMoney", arrayList);
            JSONObject jSONObject = new JSONObject(post);
            activity.dismissProgressDialog();
            if (jSONObject.optInt("code") != 1) {
                activity.showToast(jSONObject.optString("msg"));
                return;
            }
            // On success "msg" carries the order id and "json" the encrypted payment data; on
            // failure "msg" is the text shown to the user.
            final String optString = jSONObject.optString("json");
            final String optString2 = jSONObject.optString("msg");
            DeviceUtils.putConfigString("lastOrderId", optString2);
            // The deadline is 300,000 ms, five minutes after now.
            DeviceUtils.putConfigLong("lastOrderTimeOut", System.currentTimeMillis() + ((long) 300000));
            new Thread(new QuitMoneyOrderPollTask(activity, optString2)).start();
            String decrypt = DeviceUtils.decrypt(optString);
            final PayModel payModel = new Gson().fromJson(decrypt, PayModel.class);
            DeviceUtils.mainHandler.post(new PaySuccessTask(activity, payModel));
            activity.dismissProgressDialog();
        } catch (Exception e) {
            activity.dismissProgressDialog();
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    public QuitMoneyOrderTask(QuitMoneyBi quitMoneyBi) {
        this.activity = quitMoneyBi;
    }
}
