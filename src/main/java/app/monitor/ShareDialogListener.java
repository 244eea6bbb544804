/*
 * Handles share-dialog channel choices. The second channel shares a fixed title, text and page
 * link through the WeChat share helper, with the app logo as image. The fourth shares the same
 * text and link to QQ zone through the QQ share manager. The first and third do nothing. On a
 * reported success, either path logs "whiteapp_share", stores true under the config key
 * "whiteapp_share" and shows the default popup on the current activity. Errors, warnings and
 * cancels are ignored.
 */
package app.monitor;

import android.app.Dialog;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import app.prefs.AppContext;
import app.privacy.ShareHelper;
import app.session.QqShareManager;
import app.session.WeChatShare;
import app.util.DeviceUtils;

/**
 * 分享弹窗渠道回调。
 */
public class ShareDialogListener implements ShareDialog.OnShareListener {

    public ShareDialogListener(WhiteChooseGridView grid) {
    }

    @Override
    public void onChannelFirst(Dialog dialog) {
    }

    @Override
    public void onChannelSecond(Dialog dialog) {
        // Only onSuccess has effects; a failed share leaves the config flag untouched.
        WeChatShare.getInstance().shareWithCallback(R.drawable.logo,
                "禅定空间-暂别手机享受生活", "我在[禅定空间]APP等你一起暂别手机，自律学习。",
                "http://h5.media-host.example/ding.html", new WeChatShare.ShareCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        MobclickAgent.onEvent(AppContext.context, "whiteapp_share");
                        DeviceUtils.putConfigBoolean("whiteapp_share", true);
                        ShareHelper.showPopupDefault(AppContext.context.getCurrentActivity());
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    @Override
    public void onChannelThird(Dialog dialog) {
    }

    @Override
    public void onChannelFourth(Dialog dialog) {
        // The listener's onComplete mirrors the WeChat success path; the other three callbacks are
        // empty.
        QqShareManager.getInstance().shareToQzoneWithListener(AppContext.context.getCurrentActivity(),
                "禅定空间", "我在[禅定空间]APP等你一起暂别手机，自律学习。", "http://h5.media-host.example/ding.html", new IUiListener() {

                    @Override
                    public void onWarning(int errorCode) {
                    }

                    @Override
                    public void onError(UiError error) {
                    }

                    @Override
                    public void onComplete(Object response) {
                        MobclickAgent.onEvent(AppContext.context, "whiteapp_share");
                        DeviceUtils.putConfigBoolean("whiteapp_share", true);
                        ShareHelper.showPopupDefault(AppContext.context.getCurrentActivity());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
