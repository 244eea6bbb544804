/*
 * Applies the circle-progress settings confirmed in a theme config dialog. It logs an analytics
 * event and copies the settings into the theme's UI config. It then resizes and restyles the
 * progress view and starts a preview countdown that feeds the ring its remaining time. Width is
 * used for both dimensions, so the ring is always square.
 */
package app.listener2;

import android.os.CountDownTimer;

import com.umeng.analytics.MobclickAgent;
import com.yl.ding_theme.CircleProgressView;
import com.yl.model.DingCircleProgressConfigModel;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.dialog.ConfigDialog;

import app.prefs.AppContext;
import app.util.DeviceUtils;

public class ThemeCircleProgressCallback implements ConfigDialog.OnColorConfirmedListener {

    public final ThemeSetBi theme;

    public ThemeCircleProgressCallback(ThemeSetBi theme) {
        this.theme = theme;
    }

    @Override
    public void onCircleProgressConfirmed(boolean visible, int width, int progressWidth, int frontColor, int backgroundColor) {
        MobclickAgent.onEvent(AppContext.context, "theme_dialog_click_ok");
        // A theme with no saved circle-progress settings starts from a fresh model here, so the
        // assignments below never hit null.
        if (theme.uiConfig.circleProgress == null)
            theme.uiConfig.circleProgress = new DingCircleProgressConfigModel();

        theme.uiConfig.circleProgress.visible = visible;
        theme.uiConfig.circleProgress.width = width;
        theme.uiConfig.circleProgress.height = width;
        theme.uiConfig.circleProgress.progressWidth = progressWidth;
        theme.uiConfig.circleProgress.frontColor = frontColor;
        theme.uiConfig.circleProgress.backgroundColor = backgroundColor;
        theme.setViewSize(theme.circleProgressView, width, width);
        theme.refreshViews();
        theme.circleProgressView.setFrontColor(frontColor);
        theme.circleProgressView.setBackgroundColor(backgroundColor);
        // The config keeps the raw dp value, while the view is given that value converted to
        // pixels.
        theme.circleProgressView.setProgressWidth(DeviceUtils.dpToPixels(progressWidth));
        theme.circleProgressView.postInvalidate();

        // Preview timer that animates the progress ring
        if (theme.countDownTimer == null) {
            // This callback never starts a second timer while countDownTimer is set. Runs 100 s,
            // ticking every second.
            theme.countDownTimer = new CountDownTimer(100 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick hands the view the remaining and total times, for example 40 000
                    // of 100 000 ms, and asks it to redraw.
                    CircleProgressView progressView = theme.circleProgressView;
                    progressView.remainingTime = millisUntilFinished;
                    progressView.totalTime = 100 * 1000;
                    progressView.postInvalidate();
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }
}
