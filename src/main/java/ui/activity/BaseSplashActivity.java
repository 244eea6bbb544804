/*
 * Hosts the splash screen. onCreate sets the layout. onPostCreate sizes the ad container, builds a
 * SplashAd wired to the views and to a main-looper SplashHandler, then either hands control to the
 * subclass's showSplashAd or runs SplashAd.start. The SplashAd instance is the state shared
 * between the lifecycle callbacks, and its handler drives timed navigation. onDestroy clears that
 * handler's pending messages so nothing fires after the screen is gone. Subclasses supply
 * navigateToMain, which SplashAd.jumpToMain calls, and showSplashAd.
 */
package ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui.util.common.AppUtils;
import ui.app.AppContext;
import ui.app.PrefsStore;
import ui.splash.AdManager;
import ui.splash.SplashAd;
import ui.splash.SplashHandler;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseSplashActivity extends Activity {
    /**
     * Set in onPostCreate and cleared in onDestroy, so it is null before onPostCreate and after
     * destroy; onResume and onDestroy both check for that.
     */
    public SplashAd splashAd;

    @Override
    public void finish() {
        super.finish();
        // Plays slide_out_right as the exit animation, with no enter animation for the next
        // screen.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public Resources getResources() {
        // Applies a fresh Configuration reset to defaults (font scale 1 among others) on every
        // call, so the system font-size setting does not scale this screen's resources; any
        // failure falls back to the unmodified resources.
        try {
            Resources res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
            return res;
        } catch (Exception e) {
            return super.getResources();
        }
    }

    /**
     * Called by SplashAd.jumpToMain at most once per SplashAd, guarded by its jumped flag.
     */
    public abstract void navigateToMain();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Registered before the layout is set; onResume registers it again when the screen comes
        // back.
        AppContext.app.currentActivity = this;

        AppUtils.setStatusBarTransparent(this, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops the ad views before releasing the SplashAd; a failed lookup or cast is logged
            // and teardown continues.
            ViewGroup adView = (ViewGroup) findViewById(R.id.splashAdView);
            adView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (splashAd != null) {
            try {
                // Removes every pending message and callback, including the jump timer (1) and the
                // countdown (2), so no delayed jumpToMain reaches a destroyed activity.
                if (splashAd.handler != null) {
                    splashAd.handler.removeMessages(1);
                    splashAd.handler.removeMessages(2);
                    splashAd.handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        splashAd = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键不需要执行任何操作
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ViewGroup adContainer = (ViewGroup) findViewById(R.id.splashAdContainer);
        TextView skipView = (TextView) findViewById(R.id.splashSkipText);
        TextView slogan = (TextView) findViewById(R.id.splash_message);
        ImageView adImage = (ImageView) findViewById(R.id.splashAdImage);
        ImageView bottomImage = (ImageView) findViewById(R.id.splashBottomImage);

        try {
            // Container height is the stored splash_height fraction of screen height, default
            // 0.82: a 2000 px screen gives 1640 px. A value that fails to parse leaves the layout
            // as inflated.
            String sheightStr = ((PrefsStore) AppContext.getPreferences()).getString("splash_height", "0.82");
            Float sheight = Float.valueOf(sheightStr);
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            rp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            rp.height = (int) (AppUtils.getScreenHeight() * sheight);
            adContainer.setLayoutParams(rp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        splashAd = new SplashAd();
        splashAd.adManager = new AdManager();
        splashAd.startTime = System.currentTimeMillis();
        splashAd.activity = this;
        splashAd.adContainer = adContainer;
        splashAd.skipView = skipView;
        splashAd.adImage = adImage;
        splashAd.bottomImage = bottomImage;
        // Bound to the main looper so handled messages update views on the UI thread.
        splashAd.handler = new SplashHandler(splashAd, Looper.getMainLooper());

        try {

            // With ad config present the subclass shows the ad; otherwise start chooses between a
            // timed splash and an early exit and begins the config fetch.
            if (AppContext.app.hasAdConfig()) {
                ((BaseSplashActivity) splashAd.activity).showSplashAd();
            } else {

                splashAd.start();
            }
        } catch (Exception e) {
            // Any failure still leaves the splash: directly when already finished, otherwise after
            // the one-second minimum. The error is reported either way.
            if (splashAd.finished) {
                splashAd.jumpToMain();
            } else {
                splashAd.finishWhenReady();
            }
            MobclickAgent.reportError(AppContext.app, e);
        }

    }

    /**
     * Invoked from onPostCreate instead of SplashAd.start when AppContext reports ad config.
     */
    public abstract void showSplashAd();

    @Override
    public void onResume() {
        super.onResume();


        AppContext.app.currentActivity = this;

        // Returning after an ad click ends the splash; once more than a second has passed since
        // startTime, finishWhenReady jumps at once.
        if (null != splashAd && splashAd.clicked) {
            splashAd.finishWhenReady();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
