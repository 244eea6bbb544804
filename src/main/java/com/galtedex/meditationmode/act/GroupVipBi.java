package com.galtedex.meditationmode.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.a.f_2;
import app.links.PrivacyLinkHelper;
import app.listener2.ComplaintListener;
import app.listener2.CouponRequestCallback;
import app.listener2.GroupVipCouponCallback;
import app.listener2.GroupVipCouponCallback2;
import app.listener2.CheckOrderStateTask2;
import app.listener2.LoginDialogCallback;
import app.listener2.AliPayClickListener;
import app.listener2.WxPayClick;
import app.listener2.GroupVipRefreshTask2;
import app.listener2.GroupVipCallback;
import app.listener2.GroupVipRefreshTask;
import app.adapters.VipItemAdapter;
import com.galtedex.meditationmode.dialog.LoginDialog;
import app.meditation.prompt.MeditationHelper;
import app.request.ApiClient;
import com.yl.ui.CustomDialog;
import app.privacy.BaseActivity;
import com.yl.ui.InputDialog;
import app.guard.AppBlockMonitor;
import app.session.WeChatShare;
import app.session.UserSession;
import app.prefs.ParamsHolder;
import app.prefs.AppContext;
import app.util.DeviceUtils;
import com.bumptech.glide.Glide;

import com.beltavex.WebAct;
import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Coupon;
import com.galtedex.meditationmode.model.VipItemModel;

/**
 * This page lists VIP plans, redeems coupons, opens payment and then polls the user record until
 * membership shows up or three attempts pass.
 */
public class GroupVipBi extends BaseActivity implements View.OnClickListener, f_2.c_2 {
    /**
     * Opens the page with only the event name, so no coupon lookup runs in initViews.
     */
    public static void launch(Activity activity, String fromEvent) {
        TextUtils.isEmpty(fromEvent);
        Intent intent = new Intent(activity, GroupVipBi.class);
        intent.putExtra("fromEvent", fromEvent);
        activity.startActivity(intent);
    }

    /**
     * couponId and couponCode are read back in initViews, where either one being non-empty
     * triggers a coupon lookup.
     */
    public static void startWithCoupon(Activity activity, String fromEvent, String couponId, String couponCode) {
        TextUtils.isEmpty(fromEvent);
        Intent intent = new Intent(activity, GroupVipBi.class);
        intent.putExtra("fromEvent", fromEvent);
        intent.putExtra("couponId", couponId);
        intent.putExtra("couponCode", couponCode);
        activity.startActivity(intent);
    }

    /**
     * Defaults to false, so the limit callbacks are kept on destroy unless this is set.
     */
    public boolean needStopService = false;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (needStopService) {
            WeChatShare.getInstance().release();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.vip_group_ding;
    }

    @Override
    public void onTitleBarReady() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        adapter = new VipItemAdapter(null);
        adapter.v(false);
        adapter.v = true;
        adapter.f = this;
        recyclerView.setAdapter(adapter);

        View item_header = View.inflate(AppContext.context, R.layout.vip_group_ding_header, null);
        item_header.findViewById(R.id.iv_buy).setOnClickListener(this);
        item_header.findViewById(R.id.tv_tips).setOnClickListener(this);
        item_header.findViewById(R.id.tv_input_cdk).setOnClickListener(this);
        item_header.findViewById(R.id.tv_buy_records).setOnClickListener(this);
        item_header.findViewById(R.id.buy_card_by_user_promotion).setOnClickListener(this);

        // A missing key falls back to "1", so the promotion button shows unless the config says
        // "0" or the page is waiting for the force-exit check.
        if (waitingForceExistPage || ParamsHolder.getInstance().getString("vipPromoteBtn", "1").equals("0")) {
            item_header.findViewById(R.id.buy_card_by_user_promotion).setVisibility(View.GONE);
        }

        ImageView article_img = (ImageView) item_header.findViewById(R.id.article_img);
        new PrivacyLinkHelper().bindLink("img_vip_info", article_img, article_img, null, this, null);

        // Replace an existing header instead of stacking a second one
        if (adapter.n != null && adapter.n.getChildCount() > 0) {
            adapter.n.removeViewAt(0);
            adapter.n.addView(item_header, 0);
        } else {
            adapter.c(item_header, 0, GridLayout.VERTICAL);
        }
        View itemFooter = View.inflate(AppContext.context, R.layout.vip_group_ding_footer, null);
        // On the Google channel this help entry is hidden, so its complaint dialog cannot be
        // reached there.
        if ("google".equals(DeviceUtils.getMetaDataString("UMENG_CHANNEL"))) {
            itemFooter.findViewById(R.id.v_google_desp).setVisibility(View.GONE);
        }

        itemFooter.findViewById(R.id.v_google_desp).setOnClickListener(this);
        nameText = (TextView) itemFooter.findViewById(R.id.tv_nick_name);
        statusText = (TextView) itemFooter.findViewById(R.id.tv_vip_status);
        vipBadge = (ImageView) itemFooter.findViewById(R.id.iv_user_vip);
        avatarView = (ImageView) itemFooter.findViewById(R.id.iv_header_portrait);
        avatarView.setOnClickListener(this);
        nameText.setOnClickListener(this);


        if (adapter.o != null && adapter.o.getChildCount() > 0) {
            adapter.o.removeViewAt(0);
            adapter.o.addView(itemFooter, 0);
        } else {
            adapter.b(itemFooter, 0, GridLayout.VERTICAL);
        }
        // Both extras are sent even when one of them is null. Any failure here is only logged, so
        // the page still opens.
        try {
            String couponId = getIntent().getStringExtra("couponId");
            String couponCode = getIntent().getStringExtra("couponCode");
            if (!TextUtils.isEmpty(couponId) || !TextUtils.isEmpty(couponCode)) {
                ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                builder.url = "/getCoupons";
                builder.addString("id", couponId);
                builder.addString("couponCode", couponCode);
                // showProgress is a static flag on ApiClient, set just before each request in
                // this class.
                ApiClient.showProgress = true;
                builder.build().request(Coupon.class, new GroupVipCouponCallback2(this, this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** The user-info callback of refreshUserInfo; GroupVipRefreshTask2 reaches the page through it. */
    public abstract class Listener implements ApiClient.ResponseCallback {
        public final GroupVipBi activity = GroupVipBi.this;
    }

    /** Handed to GroupVipRefreshTask, which shows the success dialog on owner. */
    public class RefreshTask {
        public final GroupVipBi owner = GroupVipBi.this;
    }

    public ImageView avatarView;
    public TextView nameText;
    public TextView statusText;
    public ImageView vipBadge;
    public boolean needRefresh;
    public VipItemAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Each call counts one attempt before sending. A first-time member who has turned VIP ends
     * polling with the success dialog. An existing member falls through to another request, and
     * the success dialog later checks whether the end time moved.
     */
    public void refreshUserInfo(){
        // Give up after three attempts and ask why the payment failed
        if(retryCount >= 3){
            retryCount=0;
            showPayFailedDialog();
            return;
        }
        if(UserSession.getInstance().checkVip()){
            if(!wasVip){
                showPaySuccessDialog();
                return;
            }
        }
        // Incremented before the request, so the third request runs with retryCount at 3.
        retryCount++;
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getCurrentUserInfo";
        builder.build().request(String.class, new Listener() {
            @Override
            public void onSuccess(Object response) {
                UserSession.getInstance().saveUserData((String) response);
                if (UserSession.getInstance().checkVip()) {
                    DeviceUtils.mainHandler.postDelayed(new GroupVipRefreshTask(new RefreshTask()), 100L);
                } else {
                    // When the third request comes back without membership, calling again hits the
                    // limit at once and shows the failure survey. Earlier attempts wait 4000 ms
                    // before retrying.
                    if(retryCount == 3){
                        refreshUserInfo();
                    }else{
                        DeviceUtils.mainHandler.postDelayed(new GroupVipRefreshTask2(this), 4000L);
                    }
                }

            }

            @Override
            public void onError(int statusCode, String errorString) {
                // A failed request retries straight away, still counting toward the three-attempt
                // limit.
                refreshUserInfo();
            }
        });
    }
    /**
     * Stays 0 until a plan is tapped.
     */
    public Long selectedVipId = 0L;
    public boolean waitingForceExistPage = false;

    /**
     * A value of 0 skips the coupon path in startPayment.
     */
    public long selectedMoney = 0;

    /**
     * Coupon conversion is tried first. It needs a chosen plan and an unused coupon (state 0)
     * whose vipConfigId text contains the plan id. The plan price must also be no higher than the
     * coupon's money: price 30 with coupon 30 converts, while price 30 with coupon 20 falls
     * through to normal payment.
     */
    public void startPayment() {
        if (selectedMoney != 0L && coupon != null && !TextUtils.isEmpty(coupon.getVipConfigId())
                && coupon.getVipConfigId().contains("" + selectedVipId) && coupon.getState() == 0) {
            if (selectedMoney <= coupon.getMoney()) {

                ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                builder.url = "/convertVipByCoupon";
                builder.addLong("couponId", coupon.getId());
                builder.addString("fromEvent", getIntent().getStringExtra("fromEvent"));
                builder.addLong("vipId", selectedVipId);
                ApiClient.showProgress = true;
                builder.build().request(Coupon.class, new GroupVipCouponCallback(this, this));
                return;
            }
        }
        // Paying requires a user; without one, only the login dialog opens.
        if (UserSession.getInstance().user == null) {
            try {
                LoginDialog.Builder loginBuilder = new LoginDialog.Builder(this);
                loginBuilder.listener = new LoginDialogCallback(this);
                loginBuilder.build().show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        AppBlockMonitor.getInstance().suppressFor(5500L);
        // Captured before paying so the poll can tell a new membership from an extension.
        // oldVipEndTime is set only in that case and read only when wasVip is true.
        wasVip = UserSession.getInstance().checkVip();
        if(wasVip){
            oldVipEndTime = UserSession.getInstance().user.getVipEndTime();
        }
        // The pay-method choice: WeChat (WxPayClick) or Alipay (AliPayClickListener), neither reads the view.
        CustomDialog.Builder payBuilder = new CustomDialog.Builder(this);
        payBuilder.title = "选择支付方式";
        payBuilder.positiveText = "微信支付";
        payBuilder.positiveListener = (d, which) -> new WxPayClick(this).onClick(null);
        payBuilder.negativeText = "支付宝支付";
        payBuilder.negativeListener = (d, which) -> new AliPayClickListener(this).onClick(null);
        payBuilder.create().show();
    }
    public String oldVipEndTime;
    public boolean wasVip;
    public int retryCount = 0;
    /**
     * Shown once the three refresh attempts run out. Its survey has no close action, so the page
     * stays open.
     */
    public void showPayFailedDialog() {
        try {
            dismissProgressDialog();
            MeditationHelper.showFeedbackDialogDefault(
                    "支付失败 ",
                    "<strong><big><font color='#D74040'>支付失败</font></big></strong>能告诉我们为什么取消支付吗？很希望能为您带了更好的服务，我们不会停止前行的~",
                    "填写其他原因", "没有合适的套餐,再考虑考虑,免费版够用了,还有很多BUG,点错了,我是高中生,我是初中生,我在考公,我是大学生,我的上班族,我是家长,我在考研".split(","), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The text depends on membership. Lifetime members get no end date, an extension shows the new
     * end time, and a first purchase shows the end time.
     */
    public void showPaySuccessDialog() {
        try {
            dismissProgressDialog();
            dismissProgressDialog();
            String addLen = "";
            if (UserSession.getInstance().isLifetimeVip()) {
                addLen = "<big><strong><font color='#1DA633'>恭喜您</font></strong></big>已成功开通VIP服务，";
            } else {
                if (wasVip) {
                    // Nothing changed yet for an existing member
                    if (oldVipEndTime.equals(UserSession.getInstance().user.getVipEndTime())) {
                        return;
                    }
                    addLen = "<big><strong><font color='#1DA633'>恭喜您</font></strong></big>已成功开通VIP服务，有效期将延长至" + UserSession.getInstance().user.getVipEndTime() + "，";
                } else {
                    addLen = "<big><strong><font color='#1DA633'>恭喜您</font></strong></big>已成功开通VIP服务，有效期将至" + UserSession.getInstance().user.getVipEndTime() + "，";
                }
            }
            // Unlike the failure survey, closing this one finishes the page.
            MeditationHelper.showFeedbackDialogDefault(
                    "支付成功", addLen + "是什么触动你开通会员的呢？",
                    "填写其他原因", "需要应急退出,习惯打卡,番茄钟，懒人闹钟,锁机功能,应用监督,定时锁机,专注排行榜,数据分析,为了解锁,精美的皮肤".split(","), this::finish);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_portrait:
            case R.id.tv_nick_name:
                // Tapping the avatar or name opens login only when logged out; otherwise nothing
                // happens.
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(AppContext.context, LoginAbi.class));
                }
                break;
            case R.id.iv_buy:
                startPayment();
                break;
            case R.id.buy_card_by_user_promotion:
                // The promotion page needs a user; without one, only a toast is shown.
                if (UserSession.getInstance().user == null) {
                    showToast("请先登录！！！");
                } else {
                    startActivity(new Intent(AppContext.context, InviteBi.class));
                }
                break;
            case R.id.tv_tips:
                Intent intent = new Intent(getApplicationContext(), WebAct.class);
                intent.putExtra("url", "https://h5.vendor.example/orderHistory/ieyes/pages/tips.html");
                intent.putExtra("title", "购买须知");
                startActivity(intent);
                break;
            case R.id.tv_buy_records:
                intent = new Intent(getApplicationContext(), WebAct.class);
                intent.putExtra("url", "https://h5.vendor.example/orderHistory/ieyes/index.html");
                intent.putExtra("title", "购买记录");
                startActivity(intent);
                break;
            case R.id.tv_input_cdk:
                InputDialog.Builder inputDialogBuilder = new InputDialog.Builder(this);
                inputDialogBuilder.title = "请输入劵码";
                inputDialogBuilder.confirmListener = new InputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog p1, final String text) {
                        // Empty input only shows a toast, and no request is sent.
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(AppContext.context, "劵码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                            builder.url = "/getCoupons";
                            builder.addString("couponCode", text);
                            ApiClient.showProgress = true;
                            builder.build().request(Coupon.class, new CouponRequestCallback(GroupVipBi.this, GroupVipBi.this));
                        }
                    }
                };
                inputDialogBuilder.create().show();
                break;
            case R.id.v_google_desp:
                CustomDialog.Builder alertDialog = new CustomDialog.Builder(this);
                alertDialog.iconRes = R.drawable.info_prompt_24;
                ComplaintListener complaintListener = new ComplaintListener(this);
                alertDialog.positiveText = "投诉";
                alertDialog.positiveListener = complaintListener;
                alertDialog.negativeText = "取消";
                alertDialog.negativeListener = null;
                alertDialog.cancelable = true;
                alertDialog.message = "如果会员未生效，可能是服务器延迟，请<font color='#F45075'>重新登录</font>即可。如果开通很久后登录出现会员消失的情况都是<font color='#F45075'>账号登录错了</font>，可QQ、微信都登录看看，或者是<font color='#F45075'>App登错了</font>，也可将付款凭证<font color='#55CA9B'>截图私发技术小哥</font>帮你查一下。开通会员前请阅读购买须知，重复支付的可将<font color='#55CA9B'>用户ID私发技术小哥</font>。";
                alertDialog.closeListener = null;
                alertDialog.title = "友情提醒";
                alertDialog.create().show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Read after super.onCreate; a missing extra means false.
            waitingForceExistPage = getIntent().getBooleanExtra("isWaitingGoForceExistPage", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Coupon coupon;

    @Override
    public void onPause() {
        super.onPause();
        // Any loading indicator is hidden whenever the page leaves the foreground.
        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            WechatModel user = UserSession.getInstance().user;

            if (!UserSession.getInstance().isLoggedIn()) {
                statusText.setText("请先登录");
            } else {
                if (UserSession.getInstance().isLifetimeVip()) {
                    statusText.setText("您已是尊贵终身会员");
                } else if (UserSession.getInstance().checkVip()) {
                    String expireDate = user.getVipEndTime();
                    // Only the text before the first space is shown, so an end time with a clock
                    // part shows just its date part.
                    String[] expArray = expireDate.split(" ");
                    statusText.setText("会员期至：" + expArray[0]);
                } else if (!UserSession.getInstance().checkVip()) {
                    // A non-member with no end time keeps whatever status text is already there.
                    if (!TextUtils.isEmpty(user.getVipEndTime())) {
                        statusText.setText("会员过期，请续费");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            WechatModel user = UserSession.getInstance().user;
            if (user != null) {
                Glide.with(AppContext.context).load(user.getHeadimgurl()).into(avatarView);
                nameText.setText(user.getName());
            }
            if (UserSession.getInstance().checkVip()) {
                vipBadge.setVisibility(View.VISIBLE);
            } else {
                vipBadge.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DeviceUtils.putConfigLong("getCurrentUserInfo", 0L);
        // A pending refresh resets the attempt count, so each payment gets a full three attempts.
        if (needRefresh) {
            retryCount = 0;
            needRefresh = false;
            showLoadingDialog(false);
            refreshUserInfo();
        }
        if (waitingForceExistPage) {
            DeviceUtils.executor.execute(new CheckOrderStateTask2(this));
        }
        needRefresh = false;
        // Plans are fetched only while adapter is null or its u is empty, so later resumes
        // reuse the loaded list.
        if (adapter == null || adapter.u.isEmpty()) {
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.url = "https://mgr.vendor.example/api_v1/getVipConfig";
            builder.addString("test", null);
            ApiClient.showProgress = true;
            builder.build().request(VipItemModel.class, new GroupVipCallback(this, this));
        }
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        try {
            final VipItemModel.ContentBean item = (VipItemModel.ContentBean) this.adapter.l(position);

            selectedMoney = item.getMoney();
            selectedVipId = item.getId();
            // Stored one above the tapped position, so tapping position 0 stores 1.
            this.adapter.selectedPosition = position + 1;
            this.adapter.notifyDataSetChanged();
            // Tapping a plan starts payment right away, the same as iv_buy.
            startPayment();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
