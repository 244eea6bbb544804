/*
 * Creates a paid order on the server and hands it to WeChatShare for payment. It follows the same
 * request and bookkeeping steps as AlipayOrderTask but posts to a different endpoint. The
 * decrypted json field is parsed by Gson into a PayModel. A PayTask2 built from that model is
 * passed to registerApp2 together with a GroupVipLoginHandler for the activity. The HTTP post
 * blocks, so this Runnable belongs on a worker thread.
 */
package app.listener2;

import app.guard.AppBlockMonitor;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.PayTask2;
import app.session.UserSession;
import app.session.WeChatShare;
import app.util.DeviceUtils;
import com.user.model.PayModel;
import com.galtedex.meditationmode.act.GroupVipBi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class CreateOrderTask implements Runnable {
    public final GroupVipBi activity;

    public CreateOrderTask(GroupVipBi groupVipBi) {
        this.activity = groupVipBi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GroupVipBi groupVipBi = this.activity;
        groupVipBi.getClass();
        // strStringExtra stays null, so couponCode is null whenever no matching coupon applies.
        String strStringExtra = null;
        String stringExtra = null;
        // fromEvent is read in its own try, so a failure here leaves it null and does not stop the
        // order.
        try {
            stringExtra = groupVipBi.getIntent().getStringExtra("fromEvent");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("id", "" + groupVipBi.selectedVipId));
            // Coupon id and code go out only when a coupon is chosen and its vipConfigId is null
            // or contains the selected plan id as text.
            arrayList.add(new BasicNameValuePair("couponId", groupVipBi.coupon != null && (groupVipBi.coupon.getVipConfigId() == null || groupVipBi.coupon.getVipConfigId().contains(String.valueOf(groupVipBi.selectedVipId))) ? "" + groupVipBi.coupon.getId() : null));
            arrayList.add(new BasicNameValuePair("couponCode", groupVipBi.coupon != null && (groupVipBi.coupon.getVipConfigId() == null || groupVipBi.coupon.getVipConfigId().contains(String.valueOf(groupVipBi.selectedVipId))) ? groupVipBi.coupon.getCode() : strStringExtra));
            arrayList.add(new BasicNameValuePair("fromEvent", stringExtra));
            arrayList.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
            String strPost = HttpClient.getInstance().post("https://mgr.service.example/api_v1/createOrder", arrayList);
            JSONObject jSONObject = new JSONObject(strPost);
            // The dialog is dismissed before the code check, so both outcomes close it. A code
            // other than 1 shows the server's msg and stops.
            groupVipBi.dismissProgressDialog();
            if (jSONObject.optInt("code") != 1) {
                groupVipBi.showToast(jSONObject.optString("msg"));
                return;
            }
            String strOptString = jSONObject.optString("json");
            String strOptString2 = jSONObject.optString("msg");
            DeviceUtils.putConfigString("lastOrderId", strOptString2);
            // The msg field is stored as the last order id with a deadline 300000 ms, or five
            // minutes, ahead.
            DeviceUtils.putConfigLong("lastOrderTimeOut", System.currentTimeMillis() + 300000);
            String strDecrypt = DeviceUtils.decrypt(strOptString);
            // With a forced-exit page pending, AppBlockMonitor.suppressFor is called with 3000 ms
            // and CheckOrderStateTask starts on its own thread for this order id.
            if (groupVipBi.waitingForceExistPage) {
                AppBlockMonitor.getInstance().suppressFor(3000L);
                new Thread(new CheckOrderStateTask(groupVipBi, strOptString2)).start();
            }
            PayModel payModel = (PayModel) new com.google.gson.Gson().fromJson(strDecrypt, PayModel.class);
            WeChatShare weChatShareInstance = WeChatShare.getInstance();
            // PayTask2 receives this handler along with the order model and the WeChatShare
            // instance.
            GroupVipLoginHandler payStatusHandler2 = new GroupVipLoginHandler(groupVipBi);
            weChatShareInstance.getClass();
            weChatShareInstance.registerApp2(AppContext.context, new PayTask2(weChatShareInstance, payModel, payStatusHandler2));
        } catch (Exception exc2) {
            groupVipBi.showToast("出现错误，请联系技术小哥");
            exc2.printStackTrace();
            groupVipBi.dismissProgressDialog();
        }
    }
}
