package com.galtedex.meditationmode.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.PersonalInfoBi;
import com.galtedex.meditationmode.model.Coupon;
import com.galtedex.meditationmode.server.Backend;
import com.galtedex.meditationmode.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.user.model.WechatModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.listener2.GroupVipLoginHandler;
import app.prefs.AppContext;
import app.session.UserSession;
import app.session.WeChatEventHandler;
import app.session.WeChatShare;
import app.util.DeviceUtils;

/** H4: the VIP screen, its coupons, and purchases that stay unpaid (billing stand-ins, WeChat not installed). */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    /** GroupVipBi as MineFragment opens it (GroupVipBi.launch, or with the coupon /getLastCoupon gave). */
    private GroupVipBi open(String couponId) throws Exception {
        Intent intent = new Intent(AppContext.context, GroupVipBi.class).putExtra("fromEvent", "set_click");
        if (couponId != null) {
            intent.putExtra("couponId", couponId);
        }
        GroupVipBi screen = Robolectric.buildActivity(GroupVipBi.class, intent).setup().get();
        Backend.settle();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private View plan(GroupVipBi screen, int index) {
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 1080, 4000);
        return screen.recyclerView.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a plan, then the pay method on the dialog that follows. */
    private void buy(GroupVipBi screen, int plan, int payButton) throws Exception {
        plan(screen, plan).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        assertEquals("选择支付方式", text(payment.getWindow().getDecorView(), R.id.dialog_title_text));
        payment.findViewById(payButton).performClick();
        Backend.settle();
    }

    @Test
    public void plansAreListedAndAPurchaseThroughWeChatOrAlipayStaysUnpaid() throws Exception {
        Backend.signIn("wx-buyer");
        GroupVipBi screen = open(null);
        assertEquals(3, screen.adapter.u.size());
        assertEquals("年度会员", text(plan(screen, 1), R.id.title_text_2));
        assertEquals("68.00", text(plan(screen, 1), R.id.tv_vip_item_2));
        assertTrue(plan(screen, 0).isSelected());

        buy(screen, 1, R.id.text_btn);
        String order = DeviceUtils.getConfigString("lastOrderId");
        assertTrue(order, order.startsWith("SO"));
        assertEquals(0, new org.json.JSONObject(Backend.post("https://api.server.example/api_v1/checkOrderState", "orderId", order)).getInt("json"));
        assertTrue(WeChatShare.instance.callback instanceof GroupVipLoginHandler);
        // WeChat is not installed: the pay screen started by anything else hands no answer over
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());

        buy(screen, 2, R.id.text_btn2);
        assertEquals("未安装支付宝或安装的版本不支持", ShadowToast.getTextOfLatestToast());
        assertFalse(order.equals(DeviceUtils.getConfigString("lastOrderId")));
        assertFalse(UserSession.getInstance().checkVip());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPaidAnswerFromWeChatIsCheckedWithTheServerThreeTimesAndGrantsNoVip() throws Exception {
        Backend.signIn("wx-paid");
        GroupVipBi screen = open(null);
        buy(screen, 0, R.id.text_btn);
        // what the SDK hands WXPayEntryActivity's handler when WeChat reports the payment done
        new WeChatEventHandler(WeChatShare.getInstance()).onResp(new PayResp());
        for (int i = 0; i < 3; i++) {
            Backend.settle();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        }
        Backend.settle();
        Dialog survey = ShadowDialog.getLatestDialog();
        assertTrue(text(survey.getWindow().getDecorView(), R.id.dialog_message_text).startsWith("支付失败"));
        assertFalse(UserSession.getInstance().checkVip());
        assertEquals(0, UserSession.getInstance().user.getIsVip());
    }

    @Test
    public void couponCodesAreCheckedAndAValidCouponLowersEveryPrice() throws Exception {
        Backend.signIn("wx-coupon");
        GroupVipBi screen = open(null);
        redeem(screen, "");
        assertEquals("劵码不能为空", ShadowToast.getTextOfLatestToast());
        redeem(screen, "BAD");
        assertEquals("券码无效", ShadowToast.getTextOfLatestToast());
        redeem(screen, "NEW10");
        assertEquals("NEW10", screen.coupon.getCode());
        assertEquals("2.00", text(plan(screen, 0), R.id.tv_vip_item_2));
        assertEquals("已抵扣 10元 优惠券", text(plan(screen, 0), R.id.tv_2));

        // the coupon MineFragment finds with /getLastCoupon opens the screen with its id
        Coupon last = Backend.ok("/getLastCoupon", Coupon.class);
        GroupVipBi again = open(last.getId() + "");
        assertEquals(last.getId(), again.coupon.getId());
        assertEquals("58.00", text(plan(again, 1), R.id.tv_vip_item_2));
    }

    private void redeem(GroupVipBi screen, String code) throws Exception {
        screen.findViewById(R.id.tv_input_cdk).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText(code);
        input.findViewById(R.id.text_btn).performClick();
        Backend.settle();
    }

    @Test
    public void vipLastsUntilItsEndDateAndPayingNeedsAUser() throws Exception {
        WechatModel user = Backend.signIn("wx-vip");
        // only a test sets VIP: the user as the server would send a paid one
        user.isVip = 1;
        user.vipEndTime = "2099-05-01 10:00";
        UserSession.getInstance().saveUser(user);
        assertTrue(UserSession.getInstance().checkVip());
        GroupVipBi screen = open(null);
        assertEquals("会员期至：2099-05-01", text(screen.statusText, R.id.tv_vip_status));
        assertEquals(View.VISIBLE, screen.vipBadge.getVisibility());
        assertEquals("禅定会员", text(Robolectric.buildActivity(PersonalInfoBi.class).setup().get().vipStatusText, R.id.json_vip_layout));

        user.vipEndTime = "2020-05-01 10:00";
        UserSession.getInstance().saveUser(user);
        assertFalse(UserSession.getInstance().checkVip());
        screen = open(null);
        assertEquals("会员过期，请续费", text(screen.statusText, R.id.tv_vip_status));
        assertEquals(View.GONE, screen.vipBadge.getVisibility());
        UserSession.getInstance().checkUserExpiry();
        assertEquals(0, UserSession.getInstance().user.getIsVip());

        user.isVip = 2;
        user.vipEndTime = "2099-05-01 10:00";
        UserSession.getInstance().saveUser(user);
        assertEquals("您已是尊贵终身会员", text(open(null).statusText, R.id.tv_vip_status));

        UserSession.getInstance().logout();
        screen = open(null);
        assertEquals("请先登录", text(screen.statusText, R.id.tv_vip_status));
        screen.findViewById(R.id.iv_buy).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login.findViewById(R.id.tv_confirm));
        login.findViewById(R.id.tv_none).performClick();
        assertTrue(screen.isFinishing());
    }
}
