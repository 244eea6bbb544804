/*
 * Response callback for joining a star group. On success it flags the discover list for reload,
 * marks the screen as joined and switches the button to invite friends. It also shakes and reveals
 * the planet image and schedules JoinRoomDialogRunnable. On error it shows the server message.
 */
package app.listener2;

import com.galtedex.meditationmode.R;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ding.ui.DiscoverFragment;
import app.prefs.AppContext;
import app.request.ApiClient;
import app.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.StarDetailBi;

/**
 * 加入星球回调
 */
public class JoinCallback implements ApiClient.ResponseCallback {

    public final StarDetailBi starDetail;
    private final long joinTime;

    public JoinCallback(StarDetailBi starDetailBi, long joinTime) {
        this.starDetail = starDetailBi;
        this.joinTime = joinTime;
    }

    @Override
    public void onSuccess(Object result) {
        DiscoverFragment.needsReload = true;
        starDetail.joined = true;
        MobclickAgent.onEvent(AppContext.context, "group_join_success");
        starDetail.actionButton.setText("邀请好友");
        Animation planetAnimation = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
        starDetail.planetImage.startAnimation(planetAnimation);
        starDetail.planetImage.setVisibility(View.VISIBLE);
        long delayTime;
        // The follow-up waits until 1800 ms after joinTime. For example, joinTime 1000 and a
        // current time of 2300 give 500 ms. A late response gives a negative value, which is
        // raised to 10 ms.
        delayTime = this.joinTime + 1800 - System.currentTimeMillis();
        if (delayTime < 10) {
            delayTime = 10;
        }
        DeviceUtils.mainHandler.postDelayed(new JoinRoomDialogRunnable(this), delayTime);
    }

    @Override
    public void onError(int errorCode, String message) {
        starDetail.showToast(message);
    }
}
