/*
 * Lays out and updates a themed timer screen. setConfig stores a DingUiConfigModel, colors the
 * scene, optionally adds a circular progress ring and posts a DingLayoutTask. applyConfig pushes
 * animation, text and background settings onto the bound child views. During the countdown,
 * updateProgress feeds the ring directly and hands the formatted current value, the wall-clock and
 * each count view's text to a main-thread handler. Helper methods scale dp sizes by scale and
 * center views at pixel positions derived from scaleX and scaleY.
 */
package app.ding;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.guard.TimedBaseLayout;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.yl.ding_theme.CircleProgressView;
import com.yl.model.DingCircleProgressConfigModel;
import com.yl.model.DingUiConfigModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DingView extends TimedBaseLayout {
    public static final int ZERO_VALUE = 0;

    public TextView timeView;
    public TextView systemTimeView;
    public TextView declareView;
    public ImageView backgroundView;
    public LottieAnimationView animationView;
    public CircleProgressView progressView;
    public List<DingCountView> countViews;
    public DingUiConfigModel uiConfig;

    /**
     * Formats the wall-clock as the AM/PM marker followed by 12-hour hours and minutes, using
     * Chinese locale symbols.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("a hh:mm", Locale.CHINA);
    /**
     * Multiplies text sizes and setScaledSize's dp sizes; scaleX and scaleY instead turn relative
     * positions into pixels.
     */
    public float scale = 1;
    public int scaleX;
    public int scaleY;

    public DingView(Context context) {
        super(context);
    }

    @Override
    public void updateProgress(long current, long totalDuration) {
        // Ticks may arrive on any thread, so the text update is posted to the main-thread handler
        // as message 1 carrying current in milliseconds; the ring is redrawn through
        // postInvalidate instead.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = current;
        handler.sendMessage(msg);

        if (progressView != null) {
            progressView.remainingTime = current;
            progressView.totalTime = totalDuration;
            progressView.postInvalidate();
        }
    }

    @Override
    public void onFinished() {
        // Replaces the countdown text with a fixed status string and stops the animation where it
        // is.
        timeView.setText("锁屏中");
        animationView.pauseAnimation();
    }

    public void setScaledSize(View v, float width, float height) {
        if (v == null) return;

        // Requires the view to already have layout params; e.g. 100 dp at scale 0.5 becomes half
        // of dpToPixels(100), truncated to an int.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (int) (DeviceUtils.dpToPixels(width) * scale);
        params.height = (int) (DeviceUtils.dpToPixels(height) * scale);
        v.setLayoutParams(params);
    }

    /**
     * Runs on the main looper and handles only message 1. Any failure while updating text is
     * reported to the analytics service and printed rather than thrown.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    if (timeView != null) {
                        if (msg.obj != null) {
                            timeView.setText(formatDuration((Long) msg.obj / 1000));
                        }
                    }

                    if (systemTimeView != null) {
                        systemTimeView.setText(timeFormat.format(new Date()));

                        // Count views are refreshed only inside the system-time branch, so only
                        // when systemTimeView exists; each shows the span between its own date and
                        // now, in its showDateType.
                        if (countViews != null) {
                            for (int i = 0; i < countViews.size(); i++) {
                                DingCountView countView = countViews.get(i);

                                countView.dateText.setText(DingCountView.formatDuration(countView.date, Calendar.getInstance().getTime(), countView.showDateType));
                            }
                        }
                    }
                } catch (Exception e) {
                    MobclickAgent.reportError(AppContext.context, e);
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Takes seconds and drops the hour field under an hour, so 3725 gives 01:02:05 and 125 gives
     * 02:05.
     */
    public String formatDuration(long activeSeconds) {
        long h = (activeSeconds / 3600);
        long m;
        long s;

        if (h > 0) {
            m = (activeSeconds % 3600) / 60;
            s = ((activeSeconds % 3600) % 60) % 60;
            return String.format("%02d:%02d:%02d", h, m, s);
        } else {
            m = (activeSeconds / 60);
            s = (activeSeconds % 3600 % 60) % 60;
            return String.format("%02d:%02d", m, s);
        }
    }

    /**
     * Needs setConfig to have run and every child view to be bound, since all of them are
     * dereferenced directly.
     */
    public void applyConfig() {
        if (uiConfig.animal.visible) {
            animationView.setVisibility(View.VISIBLE);

            // An http or https resource is fetched as a remote animation; anything else, null
            // included, goes through getResource().
            if (uiConfig.animal.resource != null && (uiConfig.animal.resource.startsWith("http://") || uiConfig.animal.resource.startsWith("https://"))) {
                animationView.setAnimationFromUrl(uiConfig.animal.resource);
            } else {
                animationView.setAnimation(uiConfig.animal.getResource());
            }

            animationView.playAnimation();
        } else {
            animationView.setVisibility(View.GONE);
        }

        if (uiConfig.time.visible) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTextSize(uiConfig.time.fontSize * scale);
            timeView.setTextColor(uiConfig.time.color);
        } else {
            timeView.setVisibility(View.GONE);
        }

        if (uiConfig.systemTime.visible) {
            systemTimeView.setVisibility(View.VISIBLE);
            systemTimeView.setTextSize(uiConfig.systemTime.fontSize * scale);
            systemTimeView.setTextColor(uiConfig.systemTime.color);
        } else {
            systemTimeView.setVisibility(View.GONE);
        }

        if (uiConfig.declare.visible) {
            declareView.setVisibility(View.VISIBLE);
            declareView.setText(uiConfig.declare.content);
            declareView.setTextSize(uiConfig.declare.fontSize * scale);
            declareView.setTextColor(uiConfig.declare.color);
        } else {
            declareView.setVisibility(View.GONE);
        }

        try {
            // A non-empty path is loaded by Glide with the configured scale type; without one,
            // FIT_XY is set and the view keeps whatever image it already has.
            if (!TextUtils.isEmpty(uiConfig.backGroundPath)) {
                backgroundView.setScaleType(uiConfig.bgScaleType);
                Glide.with(this).load(uiConfig.backGroundPath).into(backgroundView);
            } else {
                backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            backgroundView.setAlpha(uiConfig.backGroundAlpha);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundView.setVisibility(VISIBLE);
    }

    /**
     * Centering is posted to the view's queue so it runs later, when width and height are known; a
     * target of exactly (0, 0) is skipped and the view stays where it is.
     */
    public void moveView(View view, float x, float y) {
        if (view == null) return;

        if (x != 0 || y != 0) {
            view.post(new ViewCenterTask(view, x, y));
        }
    }

    public Object getConfig() {
        return uiConfig;
    }

    public void setConfig(DingUiConfigModel config) {
        uiConfig = config;

        // The scene layout must exist in this hierarchy; a background color of 0 leaves its
        // current background unchanged.
        RelativeLayout senceLayout = (RelativeLayout) findViewById(R.id.ding_sence);

        if (uiConfig.backGroundColor != 0) {
            senceLayout.setBackgroundColor(uiConfig.backGroundColor);
        }

        DingCircleProgressConfigModel circleProgress = uiConfig.circleProgress;
        if (circleProgress != null && circleProgress.visible) {
            // The ring is a 250 dp square added directly to this view, with colors and stroke
            // width taken from the config.
            int size = DeviceUtils.dpToPixels(250);
            progressView = new CircleProgressView(AppContext.context);
            addView(progressView, size, size);
            progressView.setFrontColor(uiConfig.circleProgress.frontColor);
            progressView.setBackgroundColor(uiConfig.circleProgress.backgroundColor);
            progressView.setProgressWidth(DeviceUtils.dpToPixels(uiConfig.circleProgress.progressWidth));
        }

        // Posting defers DingLayoutTask to a later turn of the UI thread instead of running it
        // inside setConfig.
        senceLayout.post(new DingLayoutTask(this, senceLayout));
    }
}
