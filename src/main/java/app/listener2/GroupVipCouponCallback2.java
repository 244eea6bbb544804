/*
 * Stores a coupon fetched from the server on the group VIP screen. If the screen's adapter already
 * exists, the coupon is handed to it and the list is refreshed. Errors show as a toast.
 */
package app.listener2;

import android.app.Activity;
import android.widget.Toast;

import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.model.Coupon;

import app.request.ActivityCallback;
import app.prefs.AppContext;

public class GroupVipCouponCallback2 extends ActivityCallback<Coupon> {

    public final GroupVipBi groupVip;

    public GroupVipCouponCallback2(GroupVipBi groupVip, Activity activity) {
        super(activity);
        this.groupVip = groupVip;
    }

    @Override
    public void onSuccess(Coupon result) {
        groupVip.coupon = result;
        // If the adapter is not created yet, the coupon is kept only on the activity.
        if (groupVip.adapter != null) {
            groupVip.adapter.coupon = result;
            groupVip.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int code, String message) {
        Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show();
    }
}
