/*
 * After a successful coupon request, fetches the current user's info and hands the reply to
 * TomatoLoginCallback. That callback reaches the VIP screen through the groupVipBi field kept
 * here. Failures show the server message as a short toast.
 */
package app.listener2;

import android.app.Activity;
import android.widget.Toast;

import app.request.ActivityCallback;
import app.request.ApiClient;

import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.model.Coupon;

/** 会员页优惠券的请求回调 */
public class GroupVipCouponCallback extends ActivityCallback {

    public final GroupVipBi groupVipBi;

    public GroupVipCouponCallback(GroupVipBi groupVipBi, Activity activity) {
        super(activity);
        this.groupVipBi = groupVipBi;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to Coupon, so a reply of another type throws ClassCastException here.
        Coupon coupon = (Coupon) result;
        ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
        request.url = "/getCurrentUserInfo";
        request.build().request(String.class, new TomatoLoginCallback(this));
    }

    @Override
    public void onError(int code, String error) {
        Toast.makeText(groupVipBi.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    }
}
