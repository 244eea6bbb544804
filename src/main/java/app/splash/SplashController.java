package app.splash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtedex.meditationmode.R;

import app.prefs.AppContext;
import app.privacy.BaseActivity;

/**
 * 闪屏：铺在 filter 层上，startDelay 毫秒后（消息 1）进入App；未同意隐私政策时等待同意。
 */
public class SplashController {
    /** Milliseconds the splash stays before message 1. */
    public static int startDelay = 1000;

    public final BaseActivity activity;
    /** Once set, message 1 no longer moves on (the first-launch guide holds the splash). */
    public boolean handled;
    public Handler handler;

    public SplashController(BaseActivity activity) {
        this.activity = activity;
    }

    public void start() {
        ViewGroup filter = (ViewGroup) activity.findViewById(R.id.filter);
        if (filter != null) {
            ImageView splash = new ImageView(activity);
            splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
            splash.setImageResource(R.drawable.splash);
            filter.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && !handled) {
                    proceed();
                }
            }
        };
        // Without consent the splash waits: the privacy dialog's agree button calls proceed().
        if (AppContext.context.isReportEnabled()) {
            handler.sendEmptyMessageDelayed(1, startDelay);
        }
    }

    /** Ends the splash and enters the app, unless something holds it (the first-launch guide). */
    public void proceed() {
        if (!handled && !activity.isFinishing()) {
            activity.exitOnError();
        }
    }
}
