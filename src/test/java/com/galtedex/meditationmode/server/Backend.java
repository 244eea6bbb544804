package com.galtedex.meditationmode.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.user.model.WechatModel;

import org.apache.http.message.BasicNameValuePair;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.prefs.HttpClient;
import app.request.ApiClient;
import app.session.UserSession;
import app.util.DeviceUtils;
import server.BackendServer;

/**
 * Test support: starts the backend stand-in on a free port and points the app at it, and runs the
 * app's requests (ApiClient's executor made single-threaded, so a test can wait for them).
 */
public final class Backend {
    /** A reply as the callback got it: code 1 with the value, or the error code and message. */
    public static final class Result {
        public int code;
        public String msg;
        public Object value;
    }

    /** A JUnit rule: a fresh server for each test; afterwards it stops, and the property and clock are reset. */
    public static final class Running extends ExternalResource {
        public BackendServer server;

        @Override
        protected void before() throws Exception {
            server = start();
        }

        @Override
        protected void after() {
            BackendServer.clock = System::currentTimeMillis;
            System.clearProperty("meditation.server");
            server.stop();
        }
    }

    public static BackendServer start() throws Exception {
        System.setProperty("meditation.server", "http://127.0.0.1:" + BackendServer.start(0));
        BackendServer.clock = System::currentTimeMillis;
        DeviceUtils.executor = Executors.newSingleThreadExecutor();
        UserSession.instance = null;
        HttpClient.instance = null;
        return BackendServer.current;
    }

    /** Waits for the requests sent so far and runs their callbacks (and the requests they send). */
    public static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            DeviceUtils.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Sends url with the params (name, value, ...) through ApiClient, as the signed-in user. */
    public static Result call(String url, Class<?> type, String... params) throws Exception {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = url;
        for (int i = 0; i < params.length; i += 2) {
            builder.addString(params[i], params[i + 1]);
        }
        final Result result = new Result();
        builder.build().request(type, new ApiClient.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                result.code = 1;
                result.value = value;
            }

            @Override
            public void onError(int code, String msg) {
                result.code = code;
                result.msg = msg;
            }
        });
        settle();
        return result;
    }

    /** As call, for a request that must succeed. */
    public static <T> T ok(String url, Class<T> type, String... params) throws Exception {
        Result result = call(url, type, params);
        assertEquals(url + ": " + result.msg, 1, result.code);
        return type.cast(result.value);
    }

    /** Signs in through WeChat with the given code (one account per code) and keeps the user. */
    public static WechatModel signIn(String wechatCode) throws Exception {
        UserSession.getInstance().saveUserData(ok("/loginByWechat", String.class, "code", wechatCode));
        return UserSession.getInstance().user;
    }

    /** Posts straight through HttpClient, as the app's order, upload and record tasks do. */
    public static String post(String url, String... params) throws Exception {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        for (int i = 0; i < params.length; i += 2) {
            pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
        }
        pairs.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
        return HttpClient.getInstance().post(url, pairs);
    }

    public static WechatModel user(String json) {
        return new Gson().fromJson(json, WechatModel.class);
    }
}
