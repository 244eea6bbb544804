package app.session;

import com.user.model.PayModel;

/**
 * Sends the WeChat payment of payModel once the app is registered (see
 * WeChatShare.registerApp2). The outcome reaches callback only from WeChat's answer.
 */
public final class PayTask2 implements Runnable {
    public final WeChatShare weChatShare;
    public final PayModel payModel;
    public final WeChatShare.ShareCallback callback;

    public PayTask2(WeChatShare weChatShare, PayModel payModel, WeChatShare.ShareCallback callback) {
        this.weChatShare = weChatShare;
        this.payModel = payModel;
        this.callback = callback;
    }

    @Override
    public final void run() {
        weChatShare.pay(payModel, callback);
    }
}
