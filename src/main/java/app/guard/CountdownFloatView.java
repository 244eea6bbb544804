/*
 * Floating countdown window kept as one shared instance. startCountdown sets the remaining time,
 * shows it in text_time and starts a Timer whose CountdownTask subtracts one second per tick. Each
 * tick posts the view itself to the main handler, where run() redraws the text. Once the time
 * drops below zero, the tick posts finishRunnable, which detaches the window, cancels the timer
 * and clears instance. The window position is saved to config on every move and read back as the
 * starting point.
 */
package app.guard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import quick.actions.QuickActions;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownFloatView extends FloatingWindowView implements Runnable {
    @SuppressLint("StaticFieldLeak")
    public static CountdownFloatView instance = null;
    public Timer timer;
    public CountdownTask countdownTask;
    public long remainingMillis = 1000 * 60 * 30L;//默认30分钟
    public TextView timeText;

    @Override
    public int getLayoutId() {
        return R.layout.layout_countdown;
    }

    @Override
    public void setContentView(View contentView) {
    }

    @Override
    public void onTapped() {
    }

    @Override
    public Point getInitialPosition(){
        return new Point(DeviceUtils.getConfigInt("global_float_x",0), DeviceUtils.getConfigInt("global_float_y",100));
    }

    @Override
    public void onPositionChanged(Point point) {
        DeviceUtils.putConfigInt("global_float_x",point.x);
        DeviceUtils.putConfigInt("global_float_y",point.y);
    }

    public CountdownFloatView(Context context) {
        super(context);
    }

    /**
     * True only when an instance exists and is attached to a parent.
     */
    public static boolean isShowing(){
        return instance!=null && instance.getParent()!=null;
    }

    public synchronized static CountdownFloatView getInstance(){
        if(instance==null){
            instance = new CountdownFloatView(AppContext.context);
        }

        return instance;
    }

    /**
     * 悬浮框正在显示时将其关闭
     */
    public static synchronized void refreshCountdown(){
        try{
            if(isShowing()){
                // isShowing has just checked that instance is non-null, so this returns the live
                // view rather than creating one. Removal is posted to the main handler instead of
                // being run here.
                Runnable runnable = getInstance().finishRunnable;
                DeviceUtils.mainHandler.post(runnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MobclickAgent.reportError(AppContext.context, ex);
        }
    }

    public Runnable finishRunnable = () -> {
        removeFromWindow();
    };

    @Override
    public synchronized void removeFromWindow() {
        super.removeFromWindow();

        try {
            if (timer != null) timer.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Clearing the shared reference makes isShowing report false and makes getInstance create
        // a new view next time.
        instance = null;
    }

    public synchronized void startCountdown(final Long aLong) {
        try {
            // A null argument fails on unboxing here and lands in the catch below, where it is
            // reported via MobclickAgent.
            remainingMillis = aLong;

            timeText = findViewById(R.id.text_time);

            RoundedImageView iconView = findViewById(R.id.countdown_icon);
            iconView.setImageResource(R.drawable.ic_figma);

            timeText.setText(QuickActions.formatElapsedClock(aLong));

            // Any earlier timer and task are cancelled first, so two countdowns never tick on the
            // same view. A cancelled Timer cannot be reused, which is why a new one is created.
            if (timer != null) {
                timer.cancel();
            }

            if (countdownTask != null) {
                countdownTask.cancel();
            }

            timer = new Timer();
            countdownTask = new CountdownTask();
            // The first tick runs at once. Example: 5000 ms becomes 4000, 3000, 2000, 1000, 0, and
            // then -1000 on the sixth tick, about five seconds in, which posts finishRunnable.
            timer.scheduleAtFixedRate(countdownTask, 0, 1000);
        } catch (Exception ex) {
            MobclickAgent.reportError(AppContext.context, ex);
        }
    }

    public class CountdownTask extends TimerTask {
        @Override
        public void run() {
            try {
                remainingMillis -= 1000;
                // Timer callbacks run on the Timer's own thread, so the text update is posted to
                // the main handler as this view's run().
                DeviceUtils.mainHandler.post(CountdownFloatView.this);
                if (remainingMillis < 0) {
                    Runnable runnable = CountdownFloatView.this.finishRunnable;
                    DeviceUtils.mainHandler.post(runnable);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        try {
            // timeText is set only in startCountdown, so this guards a post that arrives before
            // it.
            if (timeText != null) {
                timeText.setText(QuickActions.formatElapsedClock(remainingMillis));
            }

        } catch (Exception ex) {
            MobclickAgent.reportError(AppContext.context, ex);
        }
    }
}
