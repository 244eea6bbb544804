package app.session;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.user.model.WechatModel;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import app.prefs.AppContext;
import app.prefs.ParamsHolder;
import app.request.ApiClient;
import app.util.DeviceUtils;

/**
 * The signed-in user, kept as JSON in the "config" preferences under "user".
 */
public class UserSession {
    public static UserSession instance;
    public WechatModel user;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            String json = AppContext.getPreferences().getString("user", null);
            if (!TextUtils.isEmpty(json)) {
                instance.user = new Gson().fromJson(json, WechatModel.class);
            }
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public String getToken() {
        return user == null ? "" : user.getToken();
    }

    public String getUserId() {
        return user == null ? null : user.getId() + "";
    }

    /** 会员：VIP 标记且到期时间未过 */
    public boolean checkVip() {
        return user != null && user.getIsVip() >= 1 && vipEndMillis() > System.currentTimeMillis();
    }

    public boolean isLifetimeVip() {
        return checkVip() && user.getIsVip() == 2;
    }

    public boolean isAdmin() {
        String admins = ParamsHolder.getInstance().getString("admin", "");
        return user != null && Arrays.asList(admins.split(",")).contains(getUserId());
    }

    /** 本月剩余紧急退出次数 */
    public int getRemainingUrgentCount() {
        return user == null ? 0 : user.getUrgentCount() - user.getUseUrgentCount();
    }

    /** Parses the server's user JSON and keeps it. */
    public void saveUserData(String json) {
        saveUser(new Gson().fromJson(json, WechatModel.class));
    }

    public void saveUser(WechatModel model) {
        user = model;
        AppContext.getPreferences().edit().putString("user", new Gson().toJson(model)).apply();
    }

    public void logout() {
        user = null;
        AppContext.getPreferences().edit().remove("user").apply();
    }

    /** A VIP whose end time has passed is kept as a plain user. */
    public void checkUserExpiry() {
        if (user != null && user.getIsVip() >= 1 && vipEndMillis() <= System.currentTimeMillis()) {
            user.setIsVip(0);
            saveUser(user);
        }
    }

    /** Fetches the user from the server; the callback, if any, runs after a successful refresh. */
    public void refreshUserInfo(final Runnable callback) {
        if (user == null) {
            return;
        }
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getCurrentUserInfo";
        builder.build().request(String.class, new ApiClient.ResponseCallback<String>() {
            @Override
            public void onSuccess(String value) {
                saveUserData(value);
                DeviceUtils.putConfigLong("getCurrentUserInfo", System.currentTimeMillis());
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public long vipEndMillis() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(user.getVipEndTime()).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }
}
