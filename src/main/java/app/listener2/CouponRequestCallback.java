/*
 * Receives the result of a coupon request for GroupVipBi. A success stores the coupon on the
 * activity and, when an adapter exists, on the adapter before redrawing it. An error shows the
 * server message as a short toast.
 */
package app.listener2;

import android.app.Activity;
import android.widget.Toast;

import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.model.Coupon;

import app.request.ActivityCallback;

public class CouponRequestCallback extends ActivityCallback {

	public final GroupVipBi activity;
	
	public CouponRequestCallback(GroupVipBi ac, Activity act) {
		super(act);
		activity = ac;
	}
	
	@Override
	public void onSuccess(Object result) {
		Coupon coupon = (Coupon) result;
		activity.coupon = coupon;
		// The adapter may not exist yet; the coupon is still kept on the activity.
		if(activity.adapter != null) {
			activity.adapter.coupon = coupon;
			activity.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onError(int errno, String msg) {
		Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

}
