/*
 * Builds a VIP plan row with title, content, price and struck-through original price, both
 * formatted from hundredths by formatMoney. It also shows a tag and a selected state for the row
 * at selectedPosition. When a coupon is set and applies to the plan, the tag view shakes and shows
 * the coupon amount, and the price shown is reduced by the coupon.
 */
package app.adapters;

import com.galtedex.meditationmode.R;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.model.Coupon;
import com.galtedex.meditationmode.model.VipItemModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;

import java.util.List;

public class VipItemAdapter extends f_2 {

    /**
     * Compared with getAdapterPosition() of each holder, so only the matching row is selected.
     */
    public int selectedPosition;
    /**
     * When non-null, e applies it to every plan it matches.
     */
    public Coupon coupon;

    public VipItemAdapter(List<VipItemModel.ContentBean> data) {
        super(2131427590, null);
    }

    @Override
    public void e(i item, Object object) {
        VipItemModel.ContentBean content = (VipItemModel.ContentBean) object;

        item.b(2131231326).setSelected(selectedPosition == item.getAdapterPosition());


        item.g(2131231650, content.getTitle());

        item.g(2131231502, content.getContent());

        item.g(2131231575, formatMoney(content.getMoney()));

        item.g(2131231576, "￥" + formatMoney(content.getScrMoney()));

        // The original-price view is flagged only when getScrMoney() is non-zero.
        item.d(2131231576, content.getScrMoney() != 0);

        item.i(2131231628, !TextUtils.isEmpty(content.getTag()));

        TextView tvOriginalPrice = (TextView) item.b(2131231576);
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        item.g(2131231628, content.getTag());

        // A coupon whose getVipConfigId() is null applies to every plan. Otherwise it applies when
        // that value contains the plan id as text.
        if (coupon != null && (coupon.getVipConfigId() == null || coupon.getVipConfigId().contains(content.getId() + ""))) {
            try {
                // 添加颤动效果和优惠券信息
                TextView tv = (TextView) item.b(2131231628);
                Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
                tv.startAnimation(shake);

                // The cast to int truncates, so a coupon value of 1050 shows as 10.
                String formatInfo = String.format("已抵扣<big><strong> %d元 </strong></big>优惠券", (int) (coupon.getMoney() / 100));
                item.g(2131231628, Html.fromHtml(formatInfo));

                // 更新金额
                item.g(2131231575, formatMoney(content.getMoney() - coupon.getMoney()));
            } catch (Exception e) {
                // Any exception in the coupon block is reported through MobclickAgent.reportError,
                // and whatever was set before the failure stays.
                MobclickAgent.reportError(AppContext.context, e);
            }
        }


    }

    /**
     * Divides by 100.0 and keeps two decimals in the default locale, so 1999 becomes "19.99" and 5
     * becomes "0.05".
     */
    public String formatMoney(long money) {
        return String.format("%.2f", money / 100.0);
    }
}
