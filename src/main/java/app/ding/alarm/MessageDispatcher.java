/*
 * Runs monitor work off the main thread. A handler on a dedicated "ding" HandlerThread takes
 * activity-change and unlock messages and hands them to AppBlockMonitor, while launch requests are
 * copied on to a main-looper handler that starts the target app. Callers post to the public
 * handler field, and only FLAG_LAUNCH_TARGET_APP messages reach the main thread.
 */
package app.ding.alarm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.guard.AppBlockMonitor;
import app.guard.DingOverlay;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

//消息分发
public class MessageDispatcher {
    //消息类型
    public static final int FLAG_LAUNCH_TARGET_APP = 3;
    public static final int FLAG_UNLOCK_CHANGED = 2;
    public static final int FLAG_MONITOR_CHANGED = 1;
    public static MessageDispatcher instance;


    public Handler handler;

    public MessageDispatcher() {
        // DingOverlay.launchTargetApp runs on the main thread through this handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == FLAG_LAUNCH_TARGET_APP) {
                    DingOverlay.launchTargetApp();
                }
            }
        };
        HandlerThread handlerThread = new HandlerThread("ding");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case FLAG_MONITOR_CHANGED:
                        try {
                            // The message object must carry the activity name. A null obj throws
                            // here and is caught and reported like any failure inside
                            // onActivityChanged, so the background thread keeps running.
                            String currentActivity = message.obj.toString();
                            AppBlockMonitor.getInstance().onActivityChanged(currentActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(AppContext.context, e);
                        }
                        //延时监控关闭时，移除队列中剩余的消息
                        if (!AppBlockMonitor.getInstance().delayEnabled) {
                            // With delay monitoring off, queued activity changes are discarded
                            // after one is handled, so a burst of messages results in one check.
                            handler.removeMessages(FLAG_MONITOR_CHANGED);
                        }
                        return false;
                    case FLAG_UNLOCK_CHANGED:
                        AppBlockMonitor.getInstance().checkDingStatus();
                        return false;
                    case FLAG_LAUNCH_TARGET_APP:
                        // Message.obtain(message) makes a copy because the looper recycles the
                        // original once this callback returns; returning true stops any further
                        // handling of the message.
                        mainHandler.sendMessage(Message.obtain(message));
                        return true;
                }
                return false;
            }
        });
    }


}
