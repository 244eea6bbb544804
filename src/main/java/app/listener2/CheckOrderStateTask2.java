/*
 * Background check of the last saved order. It posts the stored lastOrderId and the session token
 * to checkOrderState and closes the activity's progress dialog. When the reply confirms the order,
 * it hands the finish step to the main thread through GroupVipFinishTask.
 */
package app.listener2;

import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.act.GroupVipBi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class CheckOrderStateTask2 implements Runnable {
   public final GroupVipBi activity;

   @Override
   public final void run() {
      GroupVipBi self = this.activity;

      try {
         ArrayList params = new ArrayList();
         params.add(new BasicNameValuePair("orderId", DeviceUtils.getConfigString("lastOrderId")));
         params.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
         JSONObject response = new JSONObject(HttpClient.getInstance().post("https://api.server.example/api_v1/checkOrderState", params));
         self.dismissProgressDialog();
         // Both code and json must equal 1. optInt gives 0 for a missing key, so a reply lacking
         // either one counts as unconfirmed.
         if (response.optInt("code") == 1 && response.optInt("json") == 1) {
            DeviceUtils.mainHandler.post(new GroupVipFinishTask(self));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

    public CheckOrderStateTask2(GroupVipBi activity) {
        this.activity = activity;
    }
}
