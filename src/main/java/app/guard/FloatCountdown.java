package app.guard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.galtedex.meditationmode.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Floating countdown of the time a monitored app may still be used, with today's sessions of that
 * app below it. One static instance; removeFromWindow clears it.
 */
public class FloatCountdown extends FloatingWindowView implements Runnable {
    @SuppressLint("StaticFieldLeak")
    public static FloatCountdown instance;
    public String packageName;
    public long remainingMillis;
    public Timer timer;
    public TimerTask countdownTask;
    public TextView timeText;
    public TextView tipView;

    public FloatCountdown(Context context) {
        super(context);
    }

    public static synchronized FloatCountdown getInstance() {
        if (instance == null) {
            instance = new FloatCountdown(AppContext.context);
        }
        return instance;
    }

    public static boolean isShowing() {
        return instance != null && instance.getParent() != null;
    }

    /**
     * Removes the float on the main thread when it is shown.
     */
    public static synchronized void scheduleTeardown() {
        if (isShowing()) {
            DeviceUtils.mainHandler.post(instance.finishRunnable);
        }
    }

    public Runnable finishRunnable = this::removeFromWindow;

    @Override
    public int getLayoutId() {
        return R.layout.float_countdown;
    }

    @Override
    public void setContentView(View contentView) {
    }

    @Override
    public Point getInitialPosition() {
        return new Point(DeviceUtils.getConfigInt("monitor_float_x", 0), DeviceUtils.getConfigInt("monitor_float_y", 200));
    }

    @Override
    public void onPositionChanged(Point point) {
        DeviceUtils.putConfigInt("monitor_float_x", point.x);
        DeviceUtils.putConfigInt("monitor_float_y", point.y);
    }

    /**
     * A tap shows or hides today's sessions.
     */
    @Override
    public void onTapped() {
        if (tipView != null) {
            tipView.setVisibility(tipView.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    @Override
    public synchronized void removeFromWindow() {
        super.removeFromWindow();
        if (timer != null) {
            timer.cancel();
        }
        instance = null;
    }

    /**
     * Counts down millis for pn, replacing any count already running, and loads the sessions text
     * on the executor.
     */
    public synchronized void show(String pn, long millis) {
        try {
            packageName = pn;
            remainingMillis = millis;
            timeText = findViewById(R.id.text_time);
            tipView = findViewById(R.id.text_tip);
            ImageView iconView = findViewById(R.id.countdown_icon);
            iconView.setImageDrawable(AppContext.context.getPackageManager().getApplicationIcon(pn));
            timeText.setText(QuickActions.formatElapsedClock(millis));
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (FloatCountdown.this) {
                        if (countdownTask != this) {
                            return;
                        }
                        remainingMillis -= 1000;
                        DeviceUtils.mainHandler.post(FloatCountdown.this);
                        if (remainingMillis < 0) {
                            DeviceUtils.mainHandler.post(finishRunnable);
                        }
                    }
                }
            };
            timer.scheduleAtFixedRate(countdownTask, 1000, 1000);
            DeviceUtils.executor.execute(new UsageStatsTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    @Override
    public synchronized void run() {
        if (timeText != null && remainingMillis >= 0) {
            timeText.setText(QuickActions.formatElapsedClock(remainingMillis));
        }
    }
}
