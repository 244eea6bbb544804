/*
 * Sets up SDKs and global hooks when the application is created, but only if the app context
 * reports that SDK setup is allowed. initSdk selects the release environment, queues an InitTask
 * on the shared executor, registers WebJS as the JavaScript bridge that WebAct exposes under the
 * name "android", sets the push and WeChat app ids, and installs a global HTTP request callback.
 */
package com.galtedex.meditationmode;

import lib.base.app.BaseApp;
import lib.common.AppContext;
import lib.common.AppUtils;
import lib.common.EnvironmentHolder;
import lib.ding.app.Environment;
import lib.ding.app.InitTask;
import lib.ding.app.RequestHook;
import lib.net.HttpRequest;
import lib.platform.LimitCallbackHolder;
import lib.platform.PushSdk;

import com.beltavex.WebAct;
import com.galtedex.meditationmode.model.WebJS;

public class AppDing extends BaseApp {

    public void initSdk() {
        // SDK 初始化
        EnvironmentHolder.get().environment = Environment.RELEASE;
        AppUtils.EXECUTOR.execute(new InitTask(this));

        // 注入 js 桥
        String jsBridge = WebJS.class.getName();
        WebAct.jsInterfaceName = "android";
        WebAct.jsInterfaceClass = jsBridge;
        PushSdk.appId = "YOUR_APP_ID";
        // 微信 appId
        LimitCallbackHolder.wechatAppId = "YOUR_WECHAT_APP_ID";
        // 网络请求全局回调
        HttpRequest.callback = new RequestHook(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 满足条件时才初始化 SDK
        if (AppContext.context.canInitSdk()) {
            initSdk();
        }
    }
}
