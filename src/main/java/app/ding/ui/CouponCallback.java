/*
 * Fills a fragment's coupon banner from a coupon response. On success it stores the coupon on the
 * owner, shows the amount in the title and shows a view button; on error it only hides the title.
 */
package app.ding.ui;

import android.text.Html;
import android.view.View;

import app.request.ApiClient;

import com.galtedex.meditationmode.model.Coupon;

public class CouponCallback implements ApiClient.ResponseCallback {
    public final MineFragment owner;

    public CouponCallback(MineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object response) {
        Coupon result = (Coupon) response;
        owner.coupon = result;
        // The amount is divided by 100 and the int cast truncates toward zero, so a value of 1999
        // shows as 19.
        int money = (int) (result.getMoney() / 100);
        owner.titleText.setText(Html.fromHtml(String.format("￥<big><strong>%d</strong></big>优惠券即将到期", money)));
        owner.titleText.setVisibility(View.VISIBLE);
        owner.actionButton.setText("立即查看");
        owner.actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // The title is hidden only when its view exists; the action button is left as it was.
        if (owner.titleText != null) {
            owner.titleText.setVisibility(View.GONE);
        }
    }

}
