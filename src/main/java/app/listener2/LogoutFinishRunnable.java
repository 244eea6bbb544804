/*
 * Task that first logs the user out of the shared session and then finishes the given activity.
 */
package app.listener2;

import android.app.Activity;

import app.session.UserSession;

/** 退出登录并关闭页面的任务 */
public class LogoutFinishRunnable implements Runnable {

    public final Activity activity;

    public LogoutFinishRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserSession.getInstance().logout();
        activity.finish();
    }
}
