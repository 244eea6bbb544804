package app.listener2;

import app.session.UserSession;

/** 退出登录并关闭页面的任务 */
public class LogoutFinishRunnable implements Runnable {

    public final LogoutHolder holder;

    public LogoutFinishRunnable(LogoutHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The session is logged out before the screen closes.
        UserSession.getInstance().logout();
        holder.owner.activity.finish();
    }
}
