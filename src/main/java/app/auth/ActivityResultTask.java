package app.auth;

import android.content.Intent;

import app.session.QqShareManager;

import com.tencent.tauth.Tencent;

/**
 * Hands an activity result of the QQ sign-in screen to the Tencent SDK, which reports it to the
 * manager's current listener.
 */
public final class ActivityResultTask implements Runnable {
    public final QqShareManager manager;
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultTask(QqShareManager manager, int requestCode, int resultCode, Intent data) {
        this.manager = manager;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void run() {
        Tencent.onActivityResultData(requestCode, resultCode, data, manager.uiListener);
    }
}
