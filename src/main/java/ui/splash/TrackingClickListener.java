/*
 * Wraps a view click with ad tracking. It logs an analytics event, forwards to an optional inner
 * listener, and opens the ad URL through AdManager, either immediately or after delayMillis on the
 * main handler. It then hides the view when the event's config sets dayOneClick, and records the
 * click. The activity is held weakly so a delayed open does not keep it alive; if it has been
 * collected, null is passed on.
 */
package ui.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import ui.util.common.AppUtils;
import ui.app.AppConfig;
import ui.app.AppContext;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class TrackingClickListener implements View.OnClickListener {
    public final AdManager adManager;

    public final String eventName;

    public final View.OnClickListener clickListener;

    public final long delayMillis;

    public final WeakReference activityRef;

    public final String url;

    public TrackingClickListener(AdManager adManager, String eventName, View.OnClickListener clickListener,
                                 long delayMillis, WeakReference activityRef, String url) {
        this.adManager = adManager;
        this.eventName = eventName;

        this.clickListener = clickListener;
        this.delayMillis = delayMillis;
        this.activityRef = activityRef;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {

        try {
            MobclickAgent.onEvent(AppContext.app, eventName);
            if (clickListener != null) {
                clickListener.onClick(v);
            }


            // A delay of zero opens the ad within this click; any other value posts a
            // DelayedClickTask.
            if (delayMillis == 0) {
                adManager.openAd((Activity) activityRef.get(), url, eventName, null);
            } else {
                DelayedClickTask delayedTask = new DelayedClickTask(adManager, activityRef, url, eventName);

                AppUtils.mainHandler.postDelayed(delayedTask, delayMillis);
            }
            // 如果启用了 dayOneClick 配置，则隐藏
            JSONObject config = AppConfig.getInstance().getConfig(eventName);
            if (null != config && config.optInt("dayOneClick", 0) == 1) {
                v.setVisibility(View.GONE);
            }

            // recordClick is skipped for an empty event name.
            if (!TextUtils.isEmpty(eventName)) {

                adManager.recordClick(eventName);
            }
        } catch (Exception e) {
            // Steps run in order and an exception stops the rest; for example, a failing openAd
            // skips hiding the view and recordClick.
            e.printStackTrace();
        }
    }
}
