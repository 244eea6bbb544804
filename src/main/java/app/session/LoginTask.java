package app.session;

/**
 * Runs the WeChat login once the app is registered (see WeChatShare.registerApp2).
 */
public final class LoginTask implements Runnable {
    public final WeChatShare weChatShare;
    public final WeChatShare.ShareCallback callback;

    public LoginTask(WeChatShare weChatShare, WeChatShare.ShareCallback callback) {
        this.weChatShare = weChatShare;
        this.callback = callback;
    }

    @Override
    public final void run() {
        weChatShare.login(callback);
    }
}
