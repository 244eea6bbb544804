/*
 * Shows a small toast-like overlay window at the top right with an optional icon, a title and a
 * subtitle, registered in ComponentRegistry under this class. At most one is shown: show does
 * nothing while a registered instance is still attached. A toast with the countdown title rewrites
 * its subtitle every second for 30 seconds and then posts AlarmCheckTask, which removes it. Any
 * other toast is removed by ToastDismissTask after 5 seconds.
 */
package app.overlay;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppContext;
import app.prefs.ComponentRegistry;
import app.util.DeviceUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galtedex.meditationmode.R;

public class EventLogger extends LinearLayout{

    public EventLogger() {
        // Inflates with AppContext.context. An inflate failure is only printed and leaves the
        // layout empty.
        super(AppContext.context);
        try {
            View.inflate(getContext(), R.layout.view_event_logger, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(final Drawable drawable, String title, String subTitle, View.OnClickListener listener) {
        boolean bIsShow;
        View view = ComponentRegistry.getInstance().views.get(EventLogger.class.getSimpleName());
        // isAttachedToWindow exists only from KITKAT, so older systems judge by the parent alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bIsShow = view != null && view.getParent() != null && view.isAttachedToWindow();
        } else {
            bIsShow = view != null && view.getParent() != null;
                    }
        // A call made while a toast is visible is dropped, not queued, so its text never appears.
        if (!bIsShow) {
            WindowManager.LayoutParams layoutParams = DeviceUtils.createOverlayLayoutParams(true);
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.y = DeviceUtils.dpToPixels(100);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.windowAnimations = R.style.ToastAnimation;
            final EventLogger logger = ComponentRegistry.getInstance().addViewWithParams(EventLogger.class, layoutParams);
            try {
                final TextView titleView = logger.findViewById(R.id.title_view);
                final TextView contentView = logger.findViewById(R.id.content_view);
                if (drawable != null) {
                    final RoundedImageView iconView = logger.findViewById(R.id.icon);
                    iconView.setImageDrawable(drawable);
                }
                titleView.setText(title);
                contentView.setText(subTitle);
                logger.setOnClickListener(listener);

                // Only this exact title starts the countdown: a 30000 ms timer that ticks every
                // 1000 ms.
                if ("定时提醒".equals(title)) {
                    CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {

                        @Override
                        public void onTick(final long millisUntilFinished) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Whole seconds left, truncated: 29500 ms shows 29.
                                    int burstTime = (int) (millisUntilFinished / 1000);
                                    contentView.setText(burstTime + "秒后开始锁机");
                                }
                            };
                            DeviceUtils.mainHandler.post(runnable);
                        }

                        @Override
                        public void onFinish() {
                            // AlarmCheckTask removes this toast itself, so no dismiss task is
                            // scheduled on this path.
                            DeviceUtils.mainHandler.post(AlarmCheckTask.INSTANCE);
                        }
                    };
                    countDownTimer.start();
                } else {
                    DeviceUtils.mainHandler.postDelayed(ToastDismissTask.INSTANCE, 5000L);
                }
            } catch (Exception e) {
                // If filling the view throws before the timer or dismiss task is set, the added
                // window stays until something else removes it.
                e.printStackTrace();
            }
        }
    }

}
