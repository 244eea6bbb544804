/*
 * Runs one splash session. start checks eligibility with shouldShowAd, arming a default-timeout
 * jump or exiting early, and starts a background config fetch. loadAd, run from the handler,
 * applies the "splash" config: it checks the version and click-cooldown rules, shows the image and
 * starts a countdown in seconds. Clicks either open the ad through AdManager or skip ahead, and
 * every exit path converges on jumpToMain, which navigates once. The activity assigns the views,
 * activity and handler before start or loadAd runs.
 */
package ui.splash;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui.util.common.AppUtils;
import ui.app.AppConfig;
import ui.app.AppContext;
import ui.app.ConfigFetcher;
import ui.app.PrefsStore;
import ui.activity.BaseSplashActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SplashAd implements View.OnClickListener {
    // 开屏页默认停留时间（毫秒）
    public static int DEFAULT_DURATION = 3000;
    public ViewGroup adContainer;
    public TextView skipView;
    public ImageView adImage;
    public ImageView bottomImage;
    /**
     * When true, finishWhenReady does nothing and message 0 skips loadAd.
     */
    public boolean finished = false;
    public Activity activity;
    public long startTime = 0;
    /**
     * Set by an ad-image click; the activity's onResume then ends the splash.
     */
    public boolean clicked;
    /**
     * The activity replaces this with a SplashHandler; a plain Handler ignores the what codes.
     */
    public Handler handler = new Handler();
    public AdManager adManager;
    /**
     * Guards jumpToMain so navigateToMain and onSplashDone run only once.
     */
    public boolean jumped = false;

    public static void loadAd(SplashAd splashAd) {
        try {
            if (splashAd.handler == null || splashAd.adImage == null) {
                return;
            }

            JSONObject config = AppConfig.getInstance().getConfig("splash");
            if (config == null) {
                return;
            }

            String ignoreVersion = config.optString("ignoreVersion", null);
            String versionName = "";
            try {
                PackageInfo packageInfo = AppContext.app.getPackageManager().getPackageInfo(AppContext.app.getPackageName(), 0);
                // Uses versionCode, matched against whole comma-separated entries. For example,
                // code 12 is not ignored when ignoreVersion is "112,130".
                versionName = String.valueOf(packageInfo.versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean ignore = !TextUtils.isEmpty(ignoreVersion) && !TextUtils.isEmpty(versionName)
                    && ("," + ignoreVersion.replace(" ", "") + ",").contains("," + versionName + ",");

            if (ignore) {
                return;
            }

            // offset is the number of days since the last ad click, as a fraction, and the ad is
            // suppressed while 0 < offset < offsetDay. A click 12 hours ago with offsetDay 1 gives
            // 0.5 and skips. With no stored click, clickTime 0 makes offset huge so the ad shows.
            // A clock set earlier than the click gives a negative offset, which also shows it.
            double offsetDay = config.optDouble("offsetDay", 0);
            long clickTime = ((PrefsStore) AppContext.getPreferences()).getLong("splash_clickTime", 0);

            float offset = (System.currentTimeMillis() - clickTime) / (24 * 3600 * 1000f);

            boolean skip = offset < offsetDay && offset > 0;
            if (skip) {
                return;
            }

            String icon = config.optString("icon");
            splashAd.adImage.setVisibility(View.VISIBLE);
            // Glide loads the icon URL asynchronously, caches it on disk, and center-crops it into
            // the image.
            Glide.with(AppContext.app).load(icon).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(splashAd.adImage);
            // The image and the skip text both route to onClick, which tells them apart.
            splashAd.adImage.setOnClickListener(splashAd);
            splashAd.skipView.setOnClickListener(splashAd);

            // Non-full ads show the bottom image and size the ad image to the splash_height
            // fraction of screen height, default 0.82.
            if (config.optInt("full", 0) == 0) {
                try {
                    splashAd.bottomImage.setVisibility(View.VISIBLE);
                    String sheightStr = ((PrefsStore) AppContext.getPreferences()).getString("splash_height", "0.82");
                    Float sheight = Float.valueOf(sheightStr);
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) splashAd.adContainer.getLayoutParams();
                    rp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rp.height = (int) (AppUtils.getScreenHeight() * sheight);
                    splashAd.adImage.setLayoutParams(rp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // duration is in seconds, default 3; zero means no countdown, and the splash ends
            // after the one-second minimum.
            int duration = config.optInt("duration", 3);

            if (duration != 0) {
                splashAd.skipView.setVisibility(View.VISIBLE);
                // Cancels the timeout from start so the countdown alone ends the splash; message 2
                // carries milliseconds in arg1, so 3 seconds becomes 3000.
                splashAd.handler.removeMessages(1);
                if (splashAd.handler != null) {
                    splashAd.handler.sendMessage(splashAd.handler.obtainMessage(2,
                            duration * 1000, 0));
                }
            } else {
                splashAd.finishWhenReady();
            }
        } catch (Exception e) {
            // Any failure falls back to ending the splash and reports the error.
            e.printStackTrace();
            splashAd.finishWhenReady();
            MobclickAgent.reportError(AppContext.app, e);
        }
    }

    public boolean shouldShowAd(){
        try {
            boolean showAd = false;

            // Three gates run in order: AppContext's ad-time check, days since first start, and
            // VIP expiry. Any exception yields false.
            boolean isAdTime = AppContext.app.isTimeToShow();
            if (isAdTime) {
                // Elapsed days are truncated by integer division: 2.9 days counts as 2, so a
                // splash_delay_day of 3 still hides the ad. A missing firstStartTime defaults to
                // now, giving 0 days.
                int delayDay = ((PrefsStore) AppContext.getPreferences()).getInt("splash_delay_day", 0);
                // 距第一次启动的天数不少于 splash_delay_day 时，才显示广告
                showAd = (System.currentTimeMillis() - ((PrefsStore) AppContext.getPreferences()).getLong("firstStartTime",System.currentTimeMillis())) / (1000 * 60 * 60 * 24) >= delayDay;
                if(showAd){
                    // An unparsable splash_vip_time leaves showAd true from the day check.
                    try {
                        // 读取 VIP 日期，判断是不是在有效期内
                        long lastExpire = Long.valueOf(((PrefsStore) AppContext.getPreferences()).getString("splash_vip_time", "0"));
                        showAd = System.currentTimeMillis() > lastExpire;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return showAd;

        }catch (Exception e){
            return false;
        }
    }

    public void start() {
        try {
            // When eligible, message 1 fires after DEFAULT_DURATION and jumps to main, unless
            // loadAd cancels it for a countdown. When not eligible, the splash ends after the
            // one-second minimum.
            if(shouldShowAd()){
                // 3秒后进入主页面
                handler.sendEmptyMessageDelayed(1, DEFAULT_DURATION);
            }else{
                finishWhenReady();
            }
        } catch (Exception e) {
            finishWhenReady();
            MobclickAgent.reportError(AppContext.app, e);
        }

        try {
            // The handler is assigned to AppConfig before the fetch thread starts, and the fetch
            // runs even when no ad is shown.
            AppConfig.getInstance().handler = handler;
            AppConfig appConfig = AppConfig.getInstance();
            new Thread(new ConfigFetcher(appConfig)).start();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.app, e);
        }

    }

    @Override
    public void onClick(View v) {
        // The image view is matched by identity; the skip text is matched by resource id.
        if (v.equals(adImage)) {
            try {
                ((PrefsStore) AppContext.getPreferences()).edit().putLong("splash_clickTime", System.currentTimeMillis()).apply();
                JSONObject config = AppConfig.getInstance().getConfig("splash");
                if (null != adManager && config != null) {
                    if (handler != null) {
                        // Stops the countdown so the splash does not navigate away while the ad
                        // opens; the way back is onResume seeing clicked.
                        handler.removeMessages(2);
                    }
                    clicked = true;
                    adManager.openAd(activity, config.optString("url"), "splash", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (R.id.splashSkipText == v.getId()) {

            jumpToMain();
        }

    }

    public void jumpToMain() {
        try {
            // Cancels a pending timeout so it cannot call back after navigation.
            if (handler != null) {
                handler.removeMessages(1);
            }
            // jumped turns repeat calls from the timer, countdown, skip click or error paths into
            // no-ops. With no activity nothing happens and jumped stays false.
            if (!jumped && activity != null) {
                jumped = true;
                ((BaseSplashActivity) activity).navigateToMain();
                AppContext.app.onSplashDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.app, e);
        }
    }

    public void updateSkipText(long time) {
        if (skipView != null) {
            // Rounds milliseconds to whole seconds: 3000 shows 3, 1500 shows 2, and 0 shows 0.
            skipView.setText(String.format("跳过 %d", Math.round(time / 1000F)));
        }
    }

    /**
     * 不显示广告，开屏页至少停留 1 秒后进入主页面
     */
    public void finishWhenReady() {
        try {
            if (finished) {
                return;
            }

            // After 400 ms on screen, message 1 is queued for 600 ms later; after 1200 ms the jump
            // happens immediately.
            long duration = System.currentTimeMillis() - startTime;

            // 开屏页已停留超过 1 秒则直接进入主页面
            if (duration > 1000) {
                jumpToMain();
            } else {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 1000 - duration);
                } else {
                    jumpToMain();
                }

            }
        } catch (Exception e) {
            // Errors here still end the splash.
            MobclickAgent.reportError(AppContext.app, e);
            jumpToMain();
        }
    }


}
