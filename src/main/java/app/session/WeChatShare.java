package app.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.user.model.PayModel;

import app.prefs.AppContext;
import app.util.DeviceUtils;

/**
 * 微信分享、登录与支付。One shared instance; the request sent last keeps its callback in
 * callback, and WeChatEventHandler hands the answer of WeChat (a BaseResp) to it from the wxapi
 * activities. Nothing here reports a result of its own: a request WeChat does not take (not
 * installed, too old) gets no answer.
 */
public class WeChatShare {
    public static String appId;
    public static WeChatShare instance;
    public IWXAPI api;
    /** Waits for the answer of the last request; null when that request wants none. */
    public ShareCallback callback;

    public static synchronized WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare();
            instance.api = WXAPIFactory.createWXAPI(AppContext.context, appId, true);
            instance.api.registerApp(appId);
        }
        return instance;
    }

    /**
     * Registers the app with WeChat again, then runs task (a LoginTask or PayTask2).
     */
    public void registerApp2(Context context, Runnable task) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        task.run();
    }

    /**
     * Drops the shared instance; the next getInstance() registers a new one. A pending callback
     * is dropped with it.
     */
    public void release() {
        callback = null;
        api.detach();
        instance = null;
    }

    /** 微信授权登录：the code of SendAuth.Resp goes to callback.onSuccess. */
    public void login(ShareCallback callback) {
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    /** 微信支付：only WeChat's PayResp tells the outcome. */
    public void pay(PayModel payModel, ShareCallback callback) {
        this.callback = callback;
        PayReq req = new PayReq();
        req.appId = payModel.appid;
        req.partnerId = payModel.partnerid;
        req.prepayId = payModel.prepayid;
        req.packageValue = payModel.packageValue;
        req.nonceStr = payModel.noncestr;
        req.timeStamp = payModel.timestamp;
        req.sign = payModel.sign;
        api.sendReq(req);
    }

    /**
     * Shares a bitmap. scene is the WeChat target: 0 chat (WXSceneSession), 1 moments
     * (WXSceneTimeline).
     */
    public void shareImage(int scene, Bitmap bitmap, ShareCallback callback) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // 缩略图不超过 32K
        msg.thumbData = DeviceUtils.compressToJpegBytes(bitmap, 32 * 1024, false);
        send("img", msg, scene, callback);
    }

    /** Web page to a chat, without thumbnail and without callback. */
    public void shareLink(String title, String text, String url) {
        send("webpage", webpage(title, text, url), SendMessageToWX.Req.WXSceneSession, null);
    }

    /** Web page to moments with an icon; a successful share is counted. */
    public void shareWithStats(int iconRes, String title, String text, String url) {
        shareWithCallback(iconRes, title, text, url, new ShareCallback() {
            @Override
            public void onSuccess(String result) {
                MobclickAgent.onEvent(AppContext.context, "share");
            }
        });
    }

    /** Web page to moments with an icon; callback gets WeChat's answer. */
    public void shareWithCallback(int iconRes, String title, String text, String url, ShareCallback callback) {
        WXMediaMessage msg = webpage(title, text, url);
        Bitmap icon = BitmapFactory.decodeResource(AppContext.context.getResources(), iconRes);
        msg.thumbData = DeviceUtils.compressToJpegBytes(icon, 32 * 1024, true);
        send("webpage", msg, SendMessageToWX.Req.WXSceneTimeline, callback);
    }

    private WXMediaMessage webpage(String title, String text, String url) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = text;
        return msg;
    }

    private void send(String type, WXMediaMessage msg, int scene, ShareCallback callback) {
        this.callback = callback;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Answer of one request: onSuccess with the result (the auth code for a login), onError on
     * failure; a cancel by the user goes to onCancel, which counts as a failure unless overridden.
     */
    public static abstract class ShareCallback {
        public abstract void onSuccess(String result);

        public void onError(String message) {
        }

        public void onCancel(String message) {
            onError(message);
        }
    }
}
