/*
 * Background job that reports one Lottie animation to the addLottieHot endpoint. It sends the
 * session token and the animation id as form fields. The response body is discarded, and any
 * failure, network or otherwise, is only printed.
 */
package app.listener2;

import app.prefs.HttpClient;
import app.session.UserSession;

import com.galtedex.meditationmode.model.LottieAnim;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class AddLottieHotTask implements Runnable {
   public final LottieAnim anim;

   @Override
   public final void run() {
      LottieAnim anim = this.anim;

      try {
         ArrayList params = new ArrayList();
         params.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
         params.add(new BasicNameValuePair("id", anim.getId() + ""));
         HttpClient.getInstance().post("https://api.server.example/api_v1/addLottieHot", params);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

    public AddLottieHotTask(LottieAnim anim) {
        this.anim = anim;
    }
}
