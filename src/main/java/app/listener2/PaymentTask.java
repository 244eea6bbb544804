/*
 * Creates a penalty-unlock order on the server, starts a background poll for it, pays it through
 * the Alipay SDK and posts the status to PayResultHandler. The HTTP post and payV2 both block, so
 * this must run off the main thread. The order id and a five-minute deadline go into config before
 * paying.
 */
package app.listener2;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.QuitMoneyBi;
import com.galtedex.meditationmode.model.PayResult;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;

/**
 * 获取orderInfo，通过SDK获取支付响应;
 * 处理支付结果
 */
public final class PaymentTask implements Runnable {
    private final QuitMoneyBi quitMoney;

    public PaymentTask(QuitMoneyBi quitMoneyBi) {
        this.quitMoney = quitMoneyBi;
    }
    @Override
    public final void run() {
        try {
            ArrayList<BasicNameValuePair> valuePairs = new ArrayList<>();
            valuePairs.add(new BasicNameValuePair("fromEvent", "quit_money"));
            valuePairs.add(new BasicNameValuePair("title", "罚金解锁"));
            valuePairs.add(new BasicNameValuePair("money",this.quitMoney.penaltyAmount));
            valuePairs.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
            String response = HttpClient.getInstance().post("http://api.example/api_v1" + "/creatAliOrderByMoney", valuePairs);
            JSONObject jsonObj = new JSONObject(response);
            // The progress dialog closes as soon as the server answers, before the code is
            // checked, so it closes on both outcomes.
            this.quitMoney.dismissProgressDialog();
            // Any code other than 1 means no order was created, and the server's msg text is shown
            // to the user.
            if (jsonObj.optInt("code") != 1) {
                this.quitMoney.showToast(jsonObj.optString("msg"));
            } else {
                String jsonString = jsonObj.optString("json");
                // On success the msg field carries the order id, while json holds the encrypted
                // order string.
                String orderId = jsonObj.optString("msg");
                // 保存待轮询的订单信息
                DeviceUtils.putConfigString("lastOrderId", orderId);
                // 设置5分钟超时时间
                DeviceUtils.putConfigLong("lastOrderTimeOut", System.currentTimeMillis() + 5 * 60 * 1000L);

                // 在后台查询订单状态
                new Thread(new QuitMoneyOrderPollTask(this.quitMoney, orderId)).start();

                // The order string is decrypted before it is handed to the payment SDK.
                String orderInfoStr = DeviceUtils.decrypt(jsonString);
                PaymentSuccessToastTask showToastTask = PaymentSuccessToastTask.INSTANCE;

                DeviceUtils.mainHandler.post(showToastTask);
                // 构造PayTask对象
                PayTask payTask = new PayTask(this.quitMoney);
                // 调用支付接口，获取支付结果
                String orderInfo = orderInfoStr.trim();
                // payV2 blocks until the payment UI returns; true asks the SDK to show its own
                // loading indicator.
                Map result = payTask.payV2(orderInfo, true);
                PayResult payResultObj = new PayResult(result);
                String resultInfo = payResultObj.getResult();
                String resultStatus = payResultObj.getResultStatus();

                // 在主线程处理支付结果，resultStatus 为9000则代表支付成功
                PayResultHandler payResultHandler = new PayResultHandler(this.quitMoney, resultStatus);
                // The status is posted instead of handled here, so finishing the activity happens
                // on the handler's thread rather than on this worker.
                DeviceUtils.mainHandler.post(payResultHandler);
            }
        } catch (Exception e) {
            // Network, JSON or SDK failures close the progress dialog and are reported to
            // analytics, with no toast for the user.
            this.quitMoney.dismissProgressDialog();
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

}
