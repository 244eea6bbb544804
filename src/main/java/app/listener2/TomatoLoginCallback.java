/*
 * Handles the refreshed user info requested by GroupVipCouponCallback. On success, the data is
 * saved to the session, and the pay success dialog shows if checkVip passes. On error, user expiry
 * is checked and the VIP screen refreshes its user info.
 */
package app.listener2;

import app.request.ApiClient;
import app.session.UserSession;

/** 刷新用户信息的请求回调 */
public class TomatoLoginCallback implements ApiClient.ResponseCallback<String> {

    public final GroupVipCouponCallback tomatoBinding;

    public TomatoLoginCallback(GroupVipCouponCallback tomatoBinding) {
        this.tomatoBinding = tomatoBinding;
    }

    @Override
    public void onSuccess(String result) {
        UserSession.getInstance().saveUserData(result);
        if (UserSession.getInstance().checkVip()) {
            tomatoBinding.groupVipBi.showPaySuccessDialog();
        }
    }

    @Override
    public void onError(int code, String error) {
        UserSession.getInstance().checkUserExpiry();
        tomatoBinding.groupVipBi.refreshUserInfo();
    }
}
