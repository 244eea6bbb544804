/*
 * Login screen with three modes held in loginType: 1 requests a code and posts it to
 * "/loginByWechat", 2 starts QqLoginHelper and opens QQEntryActivity, and any other value posts
 * the account and password to "/login". Choosing a mode updates the three icons' selected state,
 * the submit button text and, through switchLoginMode, which input block is shown. initView binds
 * views, restores the mode saved under "lastLoginType" and wires the privacy and agreement links.
 * Submit requires the agreement box to be checked and then disables the button until onResume or a
 * validation failure re-enables it. onDestroy releases the LimitCallbackHolder singleton used by
 * mode 1. loadDingSet and loadDingCollect fetch settings and stats with no extra login step.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import c.b.ImageLoader;
import c.h.AppContext;
import c.h.AppUtils;
import c.l.HttpRequest;
import c.p.LimitCallbackHolder;
import c.p.LimitRequestListener;
import c.p.QqLoginHelper;
import c.q.f.r2.DingSettings;
import c.q.m.AppDialog;
import c.q.m.BaseActivity;
import c.r.a.d0.VipManager;
import c.r.a.x.AccountClickListener;
import c.r.a.x.DingSetCallback;
import c.r.a.x.PasswordClickListener;
import c.r.a.x.PasswordLoginCallback;
import c.r.a.x.SafeKeyboardInitTask;
import c.r.a.x.WechatLoginCallback;

import com.beltavex.QQEntryActivity;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.DingCollectModel;
import com.galtedex.meditationmode.widget.SafeKeybordView;

public class LoginDing extends BaseActivity implements View.OnClickListener{
    /**
     * Set to 0 in the static block; the mode 1 code callback copies it into a local.
     */
    public static final int DEFAULT_VALUE;
    /**
     * The account and password live in the view tags, not the displayed text; initView sets both
     * tags to "" and submit reads them back.
     */
    public TextView accountInput;
    public TextView passwordInput;
    public CheckBox agreementCheckBox;
    /**
     * Any value other than 1 or 2 falls to the account login branch on submit.
     */
    public int loginType;//1-wechat,2-qq,3-account
    public TextView loginButton;
    public ImageView wechatIcon;
    public ImageView qqIcon;
    public ImageView phoneIcon;
    public SafeKeybordView safeKeyboardView;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_ding;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_qq_login:{
                loginType=2;
                wechatIcon.setSelected(false);
                qqIcon.setSelected(true);
                phoneIcon.setSelected(false);
                loginButton.setText("QQ登录");
                // Passing false shows the password-view block and hides the other one; the phone
                // case below passes true for the opposite.
                switchLoginMode(false);
                break;
            }
            case R.id.text_wechat_login:{
                loginType=1;
                //微信
                wechatIcon.setSelected(true);
                qqIcon.setSelected(false);
                phoneIcon.setSelected(false);
                loginButton.setText("微信登录");
                switchLoginMode(false);
                break;
            }
            case R.id.text_phone_login:{
                loginType=3;
                //手机
                loginButton.setText("账号登录");
                wechatIcon.setSelected(false);
                qqIcon.setSelected(false);
                phoneIcon.setSelected(true);
                switchLoginMode(true);
                break;
            }
            case R.id.text_phone_login_other:{
                //其他登录
                startActivity(new Intent(AppContext.context, LoginEmailActDing.class));
                // Closing this screen after opening the alternative login screen means back
                // navigation does not return here.
                finish();
                break;
            }
            case R.id.text_login_submit:{
                //赞同隐私
                if(!agreementCheckBox.isChecked()){
                    //播放 下方私有框 抖动动画
                    findViewById(2131231339).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
                    //显示需要勾选
                    showToast("请先阅读《隐私政策》与《用户协议》后，点击同意");
                    return;
                }
                //登录
                loginButton.setClickable(false);
                setLoading(true);
                switch (loginType){
                    case 1:{
                           //微信
                        LimitCallbackHolder limitCallbackHolder = LimitCallbackHolder.getInstance();
                        // onCodeReceived builds the mode 1 request with the received code, isNew
                        // fixed to "1" and the stored "promoteCode" as invite code; onError only
                        // toasts and hides loading.
                        LimitCallbackHolder.LimitCallback wechatCallback = new LimitCallbackHolder.LimitCallback() {
                            @Override
                            public void onCodeReceived(String code) {
                                int defaultValue = LoginDing.DEFAULT_VALUE;
                                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                                builder.url = "/loginByWechat";
                                builder.addParam("code",code);
                                builder.addParam("isNew","1");
                                builder.addParam("inviteCode", AppUtils.getString("promoteCode"));
                                // The static requireLogin flag is set immediately before each of
                                // the two login requests on this screen.
                                HttpRequest.requireLogin = true;
                                builder.build().request(String.class,
                                        new WechatLoginCallback(LoginDing.this,LoginDing.this));
                            }

                            @Override
                            public void onError(String msg) {
                                //微信调用失败
                                LoginDing.this.showToast("调用微信失败，请检查是否安装");
                                LoginDing.this.hideLoading();
                            }
                        };
                        // The listener wraps both the holder and the callback; the holder is
                        // released again in onDestroy.
                        limitCallbackHolder.request(AppContext.context, new LimitRequestListener(limitCallbackHolder, wechatCallback));
                        break;
                    }
                    case 2:{
                        //qq登录
                        //跳转到登陆界面
                        QqLoginHelper qqLoginHelper = QqLoginHelper.getInstance();
                        QqLoginHelper.QqLoginCallback qqCallback = new QqLoginHelper.QqLoginCallback() {};
                        // Resets activeListener to the helper's defaultListener and installs a
                        // fresh callback before start, so state from an earlier attempt on the
                        // singleton is replaced.
                        qqLoginHelper.activeListener = qqLoginHelper.defaultListener;
                        qqLoginHelper.callback = qqCallback;
                        qqLoginHelper.start();
                        AppContext.context.startActivity(new Intent(AppContext.context,QQEntryActivity.class));
                        break;
                    }
                    default:{
                              //账号登录
                        if(TextUtils.isEmpty((String)accountInput.getTag())){
                            //账号不能为空
                            showToast("账号不能为空");
                            // Each validation failure undoes the loading state and button lock
                            // itself, since no request will run to do it.
                            hideLoading();
                            loginButton.setClickable(true);
                            return;
                        }
                        if(TextUtils.isEmpty((String)passwordInput.getTag())){
                            //密码不能为空
                            showToast("密码不能为空");
                            hideLoading();
                            loginButton.setClickable(true);
                            return;
                        }
                        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                        builder.url = "/login";
                        // Both tags were checked non-empty above, so toString here works on the
                        // entered values.
                        builder.addParam("mobile",accountInput.getTag().toString());
                        builder.addParam("password",passwordInput.getTag().toString());
                        HttpRequest.requireLogin = true;
                        builder.build().request(String.class,new PasswordLoginCallback(this,this));
                        break;
                    }
                }
                break;
            }
            case R.id.text_register:{
                //无手机账号
                AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(this);
                builder.setView(2131558465,null);
                builder.setTitle(2131558441);
                builder.icon = R.drawable.button_notification;
                builder.message = "手机号注册或登录，需要先使用微信或QQ登录后才可绑定注册手机登录。";
                // Only the message, title, icon and custom view are set; the negative button text
                // is left null.
                builder.negativeText = null;
                builder.create().show();
                break;
            }
        }
    }

    /**
     * 8 and 0 are View.GONE and View.VISIBLE: true hides R.id.view_password and shows the other
     * block, false does the reverse.
     */
    public void switchLoginMode(boolean phoneLogin){
        findViewById(R.id.view_password).setVisibility(phoneLogin?8:0);
        findViewById(2131230763).setVisibility(phoneLogin?0:8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        LimitCallbackHolder.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the submit button after returning to this screen, which covers the mode 2 path
        // that never re-enables it itself.
        loginButton.setClickable(true);
    }

    @Override
    public void initView() {
        setTitleText("登录");
        safeKeyboardView=(SafeKeybordView)findViewById(R.id.block_bottom);
        // Keyboard setup is handed to AppUtils.handler instead of running inline in initView.
        AppUtils.handler.post(new SafeKeyboardInitTask(this));
        agreementCheckBox=(CheckBox)findViewById(R.id.checkbox_agree);
        accountInput=(TextView)findViewById(R.id.input_account);
        passwordInput=(TextView)findViewById(R.id.input_password);
        // Initialising the tags keeps submit's String casts and emptiness checks working before
        // any input has been entered.
        passwordInput.setTag("");
        accountInput.setTag("");
        //绑定键盘
        passwordInput.setOnClickListener(
                new PasswordClickListener(LoginDing.this));
        accountInput.setOnClickListener(
                new AccountClickListener(LoginDing.this));
        wechatIcon=(ImageView)findViewById(R.id.text_wechat_login);
        qqIcon=(ImageView)findViewById(R.id.text_qq_login);
        phoneIcon=(ImageView)findViewById(R.id.text_phone_login);
        //登录
        loginButton=(TextView)findViewById(R.id.text_login_submit);
        loginButton.setOnClickListener(this);
        findViewById(R.id.text_phone_login_other).setOnClickListener(this);
        findViewById(R.id.text_qq_login).setOnClickListener(this);
        findViewById(R.id.text_wechat_login).setOnClickListener(this);
        findViewById(R.id.text_phone_login).setOnClickListener(this);
        //同意本协议
        findViewById(R.id.text_protocol_ding).setOnClickListener(this);
        findViewById(R.id.text_privacy_ding).setOnClickListener(this);

        ImageLoader imageLoader = new ImageLoader();
        String url = VipManager.getInstance().getPrivacyUrl();
        // The privacy link uses a URL fetched from VipManager, while the user agreement link below
        // uses a fixed URL.
        imageLoader.bindClickable("privacy",findViewById(R.id.text_privacy_ding),null,
                (TextView) findViewById(R.id.text_agree_content),this,url);
        imageLoader.bindClickable("user_privacy",findViewById(R.id.text_protocol_ding),
                null,null,this,"http://h5.example/chan/userAgree.html");
        // Defaults to "", which reaches the final else and selects mode 1; for example "email"
        // also selects mode 1 and only differs by showing the email badge.
        String lastLoginType = AppUtils.getString("lastLoginType","");
        if(lastLoginType.equals("qq")){
            loginType=2;
            loginButton.setText("QQ登录");
            qqIcon.setSelected(true);
            (findViewById(R.id.text_last_login_qq)).setVisibility(View.VISIBLE);
        }else if(lastLoginType.equals("wx")){
            (findViewById(R.id.text_last_login_wechat)).setVisibility(View.VISIBLE);
            loginType=1;
            loginButton.setText("微信登录");
            wechatIcon.setSelected(true);
        }else if(lastLoginType.equals("email")){
            (findViewById(R.id.text_last_login_email)).setVisibility(View.VISIBLE);
            loginType=1;
            loginButton.setText("微信登录");
            wechatIcon.setSelected(true);
        }else if(lastLoginType.equals("phone")){
            (findViewById(R.id.text_last_login_phone)).setVisibility(View.VISIBLE);
            loginType=3;
            loginButton.setText("账号登录");
            phoneIcon.setSelected(true);
            // Only the "phone" case calls switchLoginMode, so the other cases keep whatever block
            // the layout shows initially.
            switchLoginMode(true);
        }else{
            loginType=1;
            loginButton.setText("微信登录");
            wechatIcon.setSelected(true);
        }
        ((TextView)findViewById(R.id.text_register)).setOnClickListener(this);
    }

    /**
     * Static, so it can be called with any instance; the instance is passed only to
     * DingSetCallback.
     */
    public static void loadDingSet(LoginDing ding){
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getDingSet";
        builder.build().request(String.class,new DingSetCallback(ding));
    }

    /**
     * On success the count, day total and duration from the response are stored under
     * "ding_count", "ding_days_num" and "ding_duration_time"; on error the server message is shown
     * as a toast.
     */
    public void loadDingCollect(){
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getMyDingCollect";
        builder.build().request(DingCollectModel.class,new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(Object data) {
                DingCollectModel collectModel = (DingCollectModel)data;
                DingSettings.getInstance();
                AppUtils.putInt("ding_count", collectModel.getDingCount());
                DingSettings.getInstance();
                AppUtils.putInt("ding_days_num", collectModel.getDingDay());
                DingSettings.getInstance();
                AppUtils.putLong("ding_duration_time", collectModel.getDingDuration());
            }

            @Override
            public void onError(int code, String msg) {
                LoginDing.this.showToast(msg);
            }
        });
    }
}
