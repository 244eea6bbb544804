package com.galtedex.meditationmode.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.ToastBi;
import com.galtedex.meditationmode.act.ToastLottieBi;

/**
 * Short-lived service that runs the stored listener and then opens ToastBi or ToastLottieBi.
 */
public class ToastSer extends Service {

    /**
     * Static so the listener set in showToast is still there in onStartCommand. onDestroy clears
     * it.
     */
    public static View.OnClickListener closeListener;

    public static void showToast(Context context, View.OnClickListener listener, int imageRes) {
        try {
            closeListener = listener;
            Intent intent = new Intent(context, ToastSer.class);
            intent.putExtra("imgRes", imageRes);
            intent.setAction("close");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                listener.onClick(null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        closeListener = null;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Only "close" intents open an activity. The incoming intent is reused, so its extras
            // (imgRes, lottie) reach the activity.
            if (intent != null && "close".equals(intent.getAction())) {
                if (closeListener != null) {
                    closeListener.onClick(null);
                }
                Class cls;
                String config = intent.getStringExtra("lottie");
                // A non-empty "lottie" extra picks the animated variant. showToast never sets it.
                if (!TextUtils.isEmpty(config)) {
                    cls = ToastLottieBi.class;
                } else {
                    cls = ToastBi.class;
                }
                Context context = AppContext.context;
                intent.setClass(context, cls);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called on every start, so the service lives for a single command.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
