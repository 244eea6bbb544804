/*
 * Creates a paid order on the server and runs the Alipay payment for it. It makes a blocking HTTP
 * post and a blocking PayTask.payV2 call, so it is run as a Runnable off the main thread. The
 * reply's msg is kept as the last order id with a deadline, and its json field is decrypted into
 * the order string handed to Alipay. When the activity waits on a forced-exit page,
 * CheckOrderStateTask is started on its own thread with the order id. The final result status goes
 * to PayResultTask on the main handler.
 */
package app.listener2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.guard.AppBlockMonitor;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;
import com.alipay.sdk.app.PayTask;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.model.PayResult;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class AlipayOrderTask implements Runnable {
    public final GroupVipBi activity;

    public AlipayOrderTask(GroupVipBi groupVipBi) {
        this.activity = groupVipBi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GroupVipBi groupVipBi = this.activity;
        groupVipBi.getClass();
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("id", "" + groupVipBi.selectedVipId));
            // A coupon is sent only when one is chosen and its vipConfigId is null or contains the
            // selected plan id as text; otherwise null is sent. Example: vipConfigId "3,5" with
            // plan 5 sends the coupon, with plan 4 it does not.
            arrayList.add(new BasicNameValuePair("couponId", groupVipBi.coupon != null && (groupVipBi.coupon.getVipConfigId() == null || groupVipBi.coupon.getVipConfigId().contains(String.valueOf(groupVipBi.selectedVipId))) ? "" + groupVipBi.coupon.getId() : null));
            arrayList.add(new BasicNameValuePair("couponCode", groupVipBi.coupon != null && (groupVipBi.coupon.getVipConfigId() == null || groupVipBi.coupon.getVipConfigId().contains(String.valueOf(groupVipBi.selectedVipId))) ? groupVipBi.coupon.getCode() : null));
            arrayList.add(new BasicNameValuePair("fromEvent", groupVipBi.getIntent().getStringExtra("fromEvent")));
            arrayList.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
            String strPost = HttpClient.getInstance().post("https://mgr.service.example/api_v1/createOrderAlipay", arrayList);
            JSONObject jSONObject = new JSONObject(strPost);
            // The dialog is dismissed before the code check, so both outcomes close it.
            groupVipBi.dismissProgressDialog();
            if (jSONObject.optInt("code") != 1) {
                groupVipBi.showToast(jSONObject.optString("msg"));
            } else {
                String str = jSONObject.optString("json");
                String strOptString = jSONObject.optString("msg");
                DeviceUtils.putConfigString("lastOrderId", strOptString);
                // 300000 ms is five minutes, so the stored timeout is five minutes from now.
                DeviceUtils.putConfigLong("lastOrderTimeOut", System.currentTimeMillis() + 300000);
                String strDecrypt = DeviceUtils.decrypt(str);
                if (groupVipBi.waitingForceExistPage) {
                    AppBlockMonitor.getInstance().suppressFor(3000L);
                    new Thread(new CheckOrderStateTask(groupVipBi, strOptString)).start();
                }
                // With true, payV2 shows Alipay's loading UI and returns a result map with keys
                // such as resultStatus and memo.
                Map<String, String> mapPayV2 = new PayTask(groupVipBi).payV2(strDecrypt.trim(), true);
                // For a "4000" status, the code checks whether any app handles the alipays scheme.
                // It shows the install message and leaves only when none does.
                if ("4000".equals(mapPayV2.get("resultStatus"))) {
                    Context context = AppContext.context;
                    Uri uri = Uri.parse("alipays://platformapi/startApp");
                    // Alipay app missing or too old to handle the payment
                    if (new Intent("android.intent.action.VIEW", uri).resolveActivity(context.getPackageManager()) == null) {
                        groupVipBi.showToast("未安装支付宝或安装的版本不支持");
                        return;
                    }
                }
                // Every other status, and "4000" when the scheme resolves, lands here: the memo is
                // shown and the status is forwarded.
                groupVipBi.showToast(mapPayV2.get("memo"));
                PayResult payResult = new PayResult(mapPayV2);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // The status string is passed to PayResultTask through mainHandler.
                DeviceUtils.mainHandler.post(new PayResultTask(groupVipBi, resultStatus));
            }
        } catch (Exception e) {
            // Any failure in building, posting, parsing, decrypting or paying ends here with a
            // generic error toast. The dialog is dismissed again because the post can fail before
            // the earlier dismiss runs.
            e.printStackTrace();
            groupVipBi.showToast("出现错误，请联系技术小哥");
            groupVipBi.dismissProgressDialog();
        }
    }
}
