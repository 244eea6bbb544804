/*
 * Sets up process-wide state when the application starts: it registers the ding view factory, puts
 * a main-thread Handler and a fixed pool of ten threads into static AppUtils fields, runs a
 * startup call whose failures are ignored, sets the QQ and WeChat share app IDs, and installs the
 * HTTP listener.
 */
package com.galtedex.meditationmode;

import android.os.Handler;

import core.app.AppContext;
import core.ding.common.DingViewMaker;
import app.privetor.DingViewFactory;
import app.privetor.MainKaListener;
import core.net.HttpClient;
import app.share.QqShareHelper;
import app.share.WechatShareHelper;
import core.utils.common.AppUtils;

import java.util.concurrent.Executors;

public class MainKa extends AppContext {

    @Override
    public void onCreate() {
        super.onCreate();
        DingViewMaker.setDingConfig(new DingViewFactory());

        // Application.onCreate runs on the main thread, so this no-argument Handler binds to the
        // main looper; the activities post UI work to it from executor threads.
        AppUtils.mainHandler = new Handler();
        AppUtils.executor = Executors.newFixedThreadPool(10);
        try {
            c.k.a.a.a.a.a(getBaseContext(), null);
        } catch (Throwable e) {
            // 初始化失败时忽略
        }

        // 配置QQ、微信appId
        QqShareHelper.appId = "YOUR_QQ_APP_ID";
        WechatShareHelper.appId = "YOUR_WECHAT_APP_ID";

        HttpClient.listener = new MainKaListener(this);
    }
}
