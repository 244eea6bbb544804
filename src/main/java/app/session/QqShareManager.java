package app.session;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import app.prefs.AppContext;
import app.util.DeviceUtils;

/**
 * QQ 分享。Keeps the one Tencent instance (also used by the login screen) and the listener of the
 * share sent last; a screen passes its activity results to Tencent with that listener.
 */
public class QqShareManager {
    public static String appId;
    public static QqShareManager instance;
    public Tencent tencentApi;
    /** Listener of the shares whose result nobody reads. */
    private static final IUiListener NO_RESULT = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {
        }
    };
    /** Gets the result of the share sent last. */
    public IUiListener uiListener = NO_RESULT;

    public static synchronized QqShareManager getInstance() {
        if (instance == null) {
            instance = new QqShareManager();
        }
        return instance;
    }

    public void ensureTencentInitialized() {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance(appId, AppContext.context);
        }
    }

    /** 纯图分享到QQ好友 */
    public void shareImageToQq(Activity activity, Bitmap bitmap) {
        ensureTencentInitialized();
        uiListener = NO_RESULT;
        tencentApi.shareToQQ(activity, imageParams(bitmap), uiListener);
    }

    /** 纯图分享，带 QQ 的“打开空间”标记：QQ 直接进入分享到空间 */
    public void shareImageToQqFlagged(Activity activity, Bitmap bitmap) {
        ensureTencentInitialized();
        Bundle params = imageParams(bitmap);
        // QQShare.SHARE_TO_QQ_EXT_INT = QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN
        params.putInt("cflag", 1);
        uiListener = NO_RESULT;
        tencentApi.shareToQQ(activity, params, uiListener);
    }

    /** 图文链接分享到QQ好友 */
    public void shareLinkToQq(Activity activity, String title, String text, String url) {
        ensureTencentInitialized();
        Bundle params = new Bundle();
        // QQShare.SHARE_TO_QQ_KEY_TYPE = QQShare.SHARE_TO_QQ_TYPE_DEFAULT
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", url);
        uiListener = NO_RESULT;
        tencentApi.shareToQQ(activity, params, uiListener);
    }

    public void shareToQzone(Activity activity, String title, String text, String url) {
        shareToQzoneWithListener(activity, title, text, url, NO_RESULT);
    }

    /** 图文链接分享到QQ空间；listener 收到这次分享的结果 */
    public void shareToQzoneWithListener(Activity activity, String title, String text, String url, IUiListener listener) {
        ensureTencentInitialized();
        uiListener = listener;
        Bundle params = new Bundle();
        // QzoneShare.SHARE_TO_QZONE_KEY_TYPE = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", new ArrayList<String>());
        tencentApi.shareToQzone(activity, params, listener);
    }

    /** QQ reads a shared image from a file, so the bitmap is saved to public storage first. */
    private Bundle imageParams(Bitmap bitmap) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qq_share.png");
        DeviceUtils.saveBitmapAsPng(bitmap, file);
        Bundle params = new Bundle();
        // QQShare.SHARE_TO_QQ_KEY_TYPE = QQShare.SHARE_TO_QQ_TYPE_IMAGE
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", file.getAbsolutePath());
        return params;
    }
}
