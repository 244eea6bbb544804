package app.session;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Hands WeChat's answer, delivered to the wxapi activities, to the callback of the request
 * WeChatShare sent last. Each answer is delivered once.
 */
public class WeChatEventHandler implements IWXAPIEventHandler {
    public final WeChatShare weChatShare;

    public WeChatEventHandler(WeChatShare weChatShare) {
        this.weChatShare = weChatShare;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatShare.ShareCallback callback = weChatShare.callback;
        weChatShare.callback = null;
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 登录的结果是授权 code
            callback.onSuccess(resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : resp.errStr);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel(resp.errStr);
        } else {
            callback.onError(resp.errStr);
        }
    }
}
