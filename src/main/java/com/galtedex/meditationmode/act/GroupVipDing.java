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

import c.g.a.a.a.f_2;
import core.image.ImageLoader;
import core.module.main.action.ComplaintListener;
import core.module.main.action.CouponCodeCallback;
import core.module.main.action.CouponConvertCallback;
import core.module.main.action.CouponLoadCallback;
import core.module.main.action.ForceExitCheckTask;
import core.module.main.action.LoginDialogListener;
import core.module.main.action.PayDismissListener;
import core.module.main.action.PayListener;
import core.module.main.action.RefreshRetryTask;
import core.module.main.action.VipConfigCallback;
import core.module.main.action.VipRefreshedTask;
import core.module.main.adapter.VipItemAdapter;
import core.module.main.dialog.LoginDialog;
import core.module.main.dialog.PayDialog;
import core.module.main.survey.SurveyDialog;
import core.net.HttpRequest;
import core.ui.base.AlertDialogHelper;
import core.ui.base.BaseActivity;
import core.ui.base.DialogHelper;
import core.ui.service.PayService;
import core.ui.service.SessionManager;
import core.user.LimitCallbackHolder;
import core.user.UserSession;
import core.util.AppConfig;
import core.util.AppContext;
import core.util.AppUtils;

import com.beltavex.WebAct;
import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Coupon;
import com.galtedex.meditationmode.model.VipItemModel;

/**
 * This page lists VIP plans, redeems coupons, opens payment and then polls the user record until
 * membership shows up or three attempts pass.
 */
public class GroupVipDing extends BaseActivity implements View.OnClickListener, f_2.c_2 {
    /**
     * Opens the page with only the event name, so no coupon lookup runs in initViews.
     */
    public static void startWithEvent(Activity activity, String fromEvent) {
        TextUtils.isEmpty(fromEvent);
        Intent intent = new Intent(activity, GroupVipDing.class);
        intent.putExtra("fromEvent", fromEvent);
        activity.startActivity(intent);
    }

    /**
     * couponId and couponCode are read back in initViews, where either one being non-empty
     * triggers a coupon lookup.
     */
    public static void startWithCoupon(Activity activity, String fromEvent, String couponId, String couponCode) {
        TextUtils.isEmpty(fromEvent);
        Intent intent = new Intent(activity, GroupVipDing.class);
        intent.putExtra("fromEvent", fromEvent);
        intent.putExtra("couponId", couponId);
        intent.putExtra("couponCode", couponCode);
        activity.startActivity(intent);
    }

    /**
     * Defaults to false, so the limit callbacks are kept on destroy unless this is set.
     */
    public boolean shouldStopService = false;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (shouldStopService) {
            LimitCallbackHolder.getInstance().clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.vip_group_ding;
    }

    @Override
    public void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.B1(OrientationHelper.VERTICAL);
        vipAdapter = new VipItemAdapter(null);
        vipAdapter.w(false);
        vipAdapter.v_2 = true;
        vipAdapter.f = this;
        recyclerView.setAdapter(vipAdapter);

        View item_header = View.inflate(AppContext.context, R.layout.vip_group_ding_header, null);
        item_header.findViewById(R.id.iv_buy).setOnClickListener(this);
        item_header.findViewById(R.id.tv_tips).setOnClickListener(this);
        item_header.findViewById(R.id.tv_input_cdk).setOnClickListener(this);
        item_header.findViewById(R.id.tv_buy_records).setOnClickListener(this);
        item_header.findViewById(R.id.buy_card_by_user_promotion).setOnClickListener(this);

        // A missing key falls back to "1", so the promotion button shows unless the config says
        // "0" or the page is waiting for the force-exit check.
        if (waitingForceExist || AppConfig.getInstance().getString("vipPromoteBtn", "1").equals("0")) {
            item_header.findViewById(R.id.buy_card_by_user_promotion).setVisibility(View.GONE);
        }

        ImageView article_img = (ImageView) item_header.findViewById(R.id.article_img);
        new ImageLoader().load("img_vip_info", article_img, article_img, null, this, null);

        // Replace an existing header instead of stacking a second one
        if (vipAdapter.o != null && vipAdapter.o.getChildCount() > 0) {
            vipAdapter.o.removeViewAt(0);
            vipAdapter.o.addView(item_header, 0);
        } else {
            vipAdapter.c(item_header, 0, GridLayout.VERTICAL);
        }
        View itemFooter = View.inflate(AppContext.context, R.layout.vip_group_ding_footer, null);
        // On the Google channel this help entry is hidden, so its complaint dialog cannot be
        // reached there.
        if (PayService.isGoogleChannel()) {
            itemFooter.findViewById(R.id.v_google_desp).setVisibility(View.GONE);
        }

        itemFooter.findViewById(R.id.v_google_desp).setOnClickListener(this);
        nameText = (TextView) itemFooter.findViewById(R.id.tv_nick_name);
        statusText = (TextView) itemFooter.findViewById(R.id.tv_vip_status);
        vipBadge = (ImageView) itemFooter.findViewById(R.id.iv_user_vip);
        avatarView = (ImageView) itemFooter.findViewById(R.id.iv_header_portrait);
        avatarView.setOnClickListener(this);
        nameText.setOnClickListener(this);


        if (vipAdapter.n != null && vipAdapter.n.getChildCount() > 0) {
            vipAdapter.n.removeViewAt(0);
            vipAdapter.n.addView(itemFooter, 0);
        } else {
            vipAdapter.d(itemFooter, 0, GridLayout.VERTICAL);
        }
        // Both extras are sent even when one of them is null. Any failure here is only logged, so
        // the page still opens.
        try {
            String couponId = getIntent().getStringExtra("couponId");
            String couponCode = getIntent().getStringExtra("couponCode");
            if (!TextUtils.isEmpty(couponId) || !TextUtils.isEmpty(couponCode)) {
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                builder.url = "/getCoupons";
                builder.putString("id", couponId);
                builder.putString("couponCode", couponCode);
                // showLoading is a static flag on HttpRequest, set just before each enqueue in
                // this class.
                HttpRequest.showLoading = true;
                builder.build().enqueue(Coupon.class, new CouponLoadCallback(this, this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ImageView avatarView;
    public TextView nameText;
    public TextView statusText;
    public ImageView vipBadge;
    public boolean needRefresh;
    public VipItemAdapter vipAdapter;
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
        if(UserSession.getInstance().isVip()){
            if(!wasVip){
                showPaySuccessDialog();
                return;
            }
        }
        // Incremented before the request, so the third request runs with retryCount at 3.
        retryCount++;
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getCurrentUserInfo";
        builder.build().enqueue(String.class, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                UserSession.getInstance().update((String) response);
                if (UserSession.getInstance().isVip()) {
                    AppUtils.handler.postDelayed(new VipRefreshedTask(this), 100L);
                } else {
                    // When the third request comes back without membership, calling again hits the
                    // limit at once and shows the failure survey. Earlier attempts wait 4000 ms
                    // before retrying.
                    if(retryCount == 3){
                        refreshUserInfo();
                    }else{
                        AppUtils.handler.postDelayed(new RefreshRetryTask(this), 4000L);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String errorString) {
                // A failed request clears the session and retries straight away, still counting
                // toward the three-attempt limit.
                UserSession.getInstance().clear();
                refreshUserInfo();
            }
        });
    }
    /**
     * Stays 0 until a plan is tapped.
     */
    public Long selectedVipId = 0L;
    public boolean waitingForceExist = false;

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

                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                builder.url = "/convertVipByCoupon";
                builder.put("couponId", coupon.getId());
                builder.putString("fromEvent", getIntent().getStringExtra("fromEvent"));
                builder.put("vipId", selectedVipId);
                HttpRequest.showLoading = true;
                builder.build().enqueue(Coupon.class, new CouponConvertCallback(this, this));
                return;
            }
        }
        // Paying requires a user; without one, only the login dialog opens.
        if (UserSession.getInstance().user == null) {
            try {
                LoginDialog.Builder loginBuilder = new LoginDialog.Builder(this);
                loginBuilder.listener = new LoginDialogListener(this);
                loginBuilder.build().show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        SessionManager.getInstance().pauseChecks(5500L);
        // Captured before paying so the poll can tell a new membership from an extension.
        // oldVipEndTime is set only in that case and read only when wasVip is true.
        wasVip = UserSession.getInstance().isVip();
        if(wasVip){
            oldVipEndTime = UserSession.getInstance().user.getVipEndTime();
        }
        PayDialog dialog = new PayDialog();
        dialog.payListener = new PayListener(this);
        dialog.dismissListener = new PayDismissListener(this);
        dialog.show(i(), "pay");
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
            hideLoading();
            SurveyDialog.show(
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
            hideLoading();
            hideLoading();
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
            SurveyDialog.show(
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
                if (!UserSession.getInstance().isLogin()) {
                    startActivity(new Intent(AppContext.context, LoginDing.class));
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
                    startActivity(new Intent(AppContext.context, InviteDing.class));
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
                DialogHelper.InputDialogBuilder inputDialogBuilder = new DialogHelper.InputDialogBuilder(this);
                inputDialogBuilder.title = "请输入劵码";
                inputDialogBuilder.listener = new DialogHelper.InputListener() {
                    @Override
                    public void onInput(Dialog p1, final String text) {
                        // Empty input only shows a toast, and no request is sent.
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(AppContext.context, "劵码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                            builder.url = "/getCoupons";
                            builder.putString("couponCode", text);
                            HttpRequest.showLoading = true;
                            builder.build().enqueue(Coupon.class, new CouponCodeCallback(GroupVipDing.this, GroupVipDing.this));
                        }
                    }
                };
                inputDialogBuilder.build().show();
                break;
            case R.id.v_google_desp:
                AlertDialogHelper.AlertDialogBuilder alertDialog = new AlertDialogHelper.AlertDialogBuilder(this);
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
                alertDialog.build().show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Read after super.onCreate; a missing extra means false.
            waitingForceExist = getIntent().getBooleanExtra("isWaitingGoForceExistPage", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Coupon coupon;

    @Override
    public void onPause() {
        super.onPause();
        // Any loading indicator is hidden whenever the page leaves the foreground.
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            WechatModel user = UserSession.getInstance().user;

            if (!UserSession.getInstance().isLogin()) {
                statusText.setText("请先登录");
            } else {
                if (UserSession.getInstance().isLifetimeVip()) {
                    statusText.setText("您已是尊贵终身会员");
                } else if (UserSession.getInstance().isVip()) {
                    String expireDate = user.getVipEndTime();
                    // Only the text before the first space is shown, so an end time with a clock
                    // part shows just its date part.
                    String[] expArray = expireDate.split(" ");
                    statusText.setText("会员期至：" + expArray[0]);
                } else if (!UserSession.getInstance().isVip()) {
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
                c.f.a.b_2.e(AppContext.context).n(user.getHeadimgurl()).u(avatarView);
                nameText.setText(user.getName());
            }
            if (UserSession.getInstance().isVip()) {
                vipBadge.setVisibility(View.VISIBLE);
            } else {
                vipBadge.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppUtils.putLong("getCurrentUserInfo", 0L);
        // A pending refresh resets the attempt count, so each payment gets a full three attempts.
        if (needRefresh) {
            retryCount = 0;
            needRefresh = false;
            showLoading(false);
            refreshUserInfo();
        }
        if (waitingForceExist) {
            AppUtils.executor.execute(new ForceExitCheckTask(this));
        }
        needRefresh = false;
        // Plans are fetched only while vipAdapter is null or its u is empty, so later resumes
        // reuse the loaded list.
        if (vipAdapter == null || vipAdapter.u.isEmpty()) {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url = "https://mgr.vendor.example/api_v1/getVipConfig";
            builder.putString("test", null);
            HttpRequest.showLoading = true;
            builder.build().enqueue(VipItemModel.class, new VipConfigCallback(this, this));
        }
    }

    @Override
    public void e(f_2 adapter, View view, int position) {
        try {
            final VipItemModel.ContentBean item = (VipItemModel.ContentBean) vipAdapter.m(position);

            selectedMoney = item.getMoney();
            selectedVipId = item.getId();
            // Stored one above the tapped position, so tapping position 0 stores 1.
            vipAdapter.selectedPosition = position + 1;
            vipAdapter.notifyDataSetChanged();
            // Tapping a plan starts payment right away, the same as iv_buy.
            startPayment();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
