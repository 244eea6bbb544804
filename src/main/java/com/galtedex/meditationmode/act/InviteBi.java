package com.galtedex.meditationmode.act;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.text.CalendarUtils;
import app.prefs.AppContext;
import app.util.DeviceUtils;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.permission.PermissionGuide;
import app.session.UserSession;
import app.permission.ActivityResultHandler;
import com.yl.ui.CustomDialog;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.listener2.InviteClickListener;
import app.listener2.InviteStartClickListener;
import app.listener2.InviteQrCallback;
import app.listener2.InviteDialogBinder;
import app.listener2.InviteHistoryCallback;
import app.listener2.InviteRewardCallback;
import com.yl.ui.ShareDialog;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.PromoteInfo;
import com.galtedex.meditationmode.model.VipItemModel;
import com.galtedex.meditationmode.model.VipPrizeHistory;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Invite screen: shows the invite-code title button, loads the user's invite stats and then the prize
 * list, shows prize history, and shares or saves a per-user share image.
 */
public class InviteBi extends BaseActivity implements View.OnClickListener {
    public TextView inviteTitleText;
    public TextView prizeText1;
    public TextView prizeText2;
    public TextView prizeText3;
    public TextView prizeText4;
    public TextView prizeText5;
    public TextView prizeText6;
    public TextView prizeText7;
    public TextView prizeText8;
    public TextView prizeText9;
    public TextView prizeText10;
    public TextView prizeText11;
    public TextView prizeText12;

    public int rewardFlagW;
    public int rewardFlagX;
    public int rewardFlagY;
    public int rewardFlagZ;
    public ViewFlipper historyContainer;
    public TextView inviteCountText;
    public ImageView shareImageView;
    public String prizeIds;
    /**
     * -1 until /getDeviceVipByToken succeeds.
     */
    public int inviteCount=-1;
    public EditText inviteCodeInput;
    public int lastInviteCount=-1;
    /**
     * "0" means no inviter; openPromoteInvite does nothing for it.
     */
    public String inviteByCode="0";
    public int rewardCount6;
    public int rewardCount7;
    public int rewardCount8;
    public int rewardCount5;
    public int rewardCount4;
    public int rewardCount3;
    public int rewardCount2;
    public int inviteCountLabel;
    /** Per tier (1-4) the invite count and VIP days, set by InviteRewardCallback from the prize list. */
    public int level1Count, level1Days, level2Count, level2Days, level3Count, level3Days, level4Count, level4Days;
    /** Tiers 1 and 2 together, shown in the rules dialog; maxRewardCount is tier 4's count. */
    public int comboCount, comboFirstDays, comboSecondDays, comboTotalDays, maxRewardCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_ding;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_share:
                try {
                    InviteDialogBinder sDialog=new InviteDialogBinder(this);
                    Dialog mDialog=null;
                    try{
                        /**设置对话框大小**/
                        Dialog dialog =new ShareDialog(this, R.style.dialog1);
                        // contentView is a static field on ShareDialog; each tap replaces it with
                        // a fresh view, which showRewardInfo() then uses.
                        ShareDialog.contentView= View.inflate(getApplicationContext(), R.layout.activity_popupwindow, null);
                        LinearLayout linearlayout=(LinearLayout)ShareDialog.contentView.findViewById(R.id.popup_dialog_layout);
                        LayoutInflater.from(this).inflate(R.layout.activity_share_ding2, linearlayout);
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        // 70% of screen width, e.g. 1080 px gives 756 px; height wraps the
                        // content.
                        int dialogWidth = (int) (dm.widthPixels * 0.7f);
                        dialog.addContentView(ShareDialog.contentView, new ViewGroup.LayoutParams(dialogWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
                        sDialog.showRewardInfo(ShareDialog.contentView,dialog);
                        dialog.setCancelable(true);
                        mDialog = dialog;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // If building the dialog throws, mDialog is still null here, show() throws,
                    // and the outer catch absorbs it, so no dialog appears.
                    mDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.text_save_share:
                saveShareImage(true);
                break;
            case R.id.image_share_save:
                saveShareImage(false);
                break;
        }
    }

    /**
     * close=true saves the image to the album; false opens sharing. The image is cached per user,
     * and the cache is checked first.
     */
    public void saveShareImage(boolean close){
        // Requires UserSession to hold a user; does nothing without one.
        if(UserSession.getInstance().user==null){
            return;
        }
        long id = UserSession.getInstance().user.getId();
        File f = new File(Environment.getExternalStorageDirectory(),AppContext.context.getFilesDir()+"/desktopDir");
        if(!f.exists()){
            f.mkdirs();
        }
        // One file per user id, e.g. id 42 gives share_42.png under desktopDir.
        String path = AppContext.context.getFilesDir()+"/desktopDir/share_"+id+".png";
        File file = new File(path);
        if(file.exists()){
            if(!close) {
                showLoadingDialog(false);
                ShareHelper.shareImage(this,path);
                // Loading is hidden on a fixed 2000 ms timer, not when sharing finishes. Any
                // exception from dismissProgressDialog is swallowed.
                DeviceUtils.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            InviteBi.this.dismissProgressDialog();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },2000L);
            }else{
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                ShareHelper.saveBitmapToGallery(bitmap);
                showToast("成功保存到相册");
            }
        }else{
            showLoadingDialog(false);
            showProgressDialog("加载中...");
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.url = "/getUrlByQrCode";
            builder.addString("deviceToken","");
            // Without a cached file, InviteQrCallback gets the close flag and does the save
            // or share once the data arrives.
            builder.build().request(PromoteInfo.class,
                    new InviteQrCallback(this,this,close));
            if(close){
                showToast("成功保存到相册");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to the storage request code, and only on API 23+, where runtime permissions
        // apply.
        if(PermissionGuide.notificationRequestCode == requestCode){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Either storage permission denied is enough. The only button exits this screen.
                if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    try{
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InviteBi.this.finish();
                            }
                        };
                        builder.positiveText = "退出";
                        builder.positiveListener = exitListener;
                        builder.cancelable = true;
                        builder.title = "权限提醒";
                        builder.iconRes = R.drawable.icon_dialog_schedule;
                        builder.message = "由于您拒绝了存储权限，将无法使用邀请功能";
                        builder.negativeText = null;
                        builder.create().show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("邀请得免费VIP");
        // With a user set and "commitPromote" false, the button (startInvite) shows only for accounts
        // created within the last 24 hours. With no user, or "commitPromote" true, the button
        // (openPromoteInvite, the code already given) always shows.
        if(UserSession.getInstance().user!=null&&!DeviceUtils.getConfigBoolean("commitPromote",false)){
            try{
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date= sf.parse(UserSession.getInstance().user.getInsertTime());
                //判断是否为1天时间
                if(System.currentTimeMillis()-date.getTime()<=24*3600000L){
                    setTitleBarRightButton("填写邀请码",new InviteStartClickListener(this));
                }
            }catch (ParseException e){
                e.printStackTrace();
            }
        }else{
            setTitleBarRightButton("填写邀请码",new InviteClickListener(this));
        }
        inviteTitleText = (TextView)findViewById(R.id.text_invite);
        findViewById(R.id.text_save_share).setOnClickListener(this);
        findViewById(R.id.image_share).setOnClickListener(this);
        RelativeLayout.LayoutParams linearParams = null;
        View layout = findViewById(R.id.layout_chart);
        linearParams =(RelativeLayout.LayoutParams)layout.getLayoutParams();
        // Height = screen width * 1.5561403 plus 20 dp, e.g. 1080 px wide gives 1680 px plus
        // dp2px(20). The cast needs the parent to be a RelativeLayout.
        linearParams.height=(int)(DeviceUtils.getScreenWidth()*1.5561403f)+DeviceUtils.dpToPixels(20.0f);// 控件的高
        layout.setLayoutParams(linearParams);
        prizeText1=(TextView)findViewById(R.id.text_prize1);
        prizeText2=(TextView)findViewById(R.id.text_prize2);
        prizeText3=(TextView)findViewById(R.id.text_prize3);
        prizeText4=(TextView)findViewById(R.id.text_prize4);
        prizeText5=(TextView)findViewById(R.id.text_prize5);
        prizeText6=(TextView)findViewById(R.id.text_prize6);
        prizeText7=(TextView)findViewById(R.id.text_prize7);
        prizeText8=(TextView)findViewById(R.id.text_prize8);
        prizeText9=(TextView)findViewById(R.id.text_prize9);
        prizeText10=(TextView)findViewById(R.id.text_prize10);
        prizeText11=(TextView)findViewById(R.id.text_prize11);
        prizeText12=(TextView)findViewById(R.id.text_prize12);
        findViewById(R.id.image_share_save).setOnClickListener(this);
        findViewById(R.id.image_purple_guide).setOnClickListener(this);
        historyContainer =(ViewFlipper) findViewById(R.id.flipper);
        inviteCountText=(TextView)findViewById(R.id.text_total_invite);
        shareImageView=(ImageView)findViewById(R.id.image_purple_guide);
        int height = DeviceUtils.getRealScreenHeight();
        ImageView line = (ImageView)findViewById(R.id.view_point_line);
        inviteCodeInput=(EditText)findViewById(R.id.input_invite_code);
        linearParams = (RelativeLayout.LayoutParams)line.getLayoutParams();
        // e.g. a 1920 px screen: 1920 / 1.011236 = 1898 after truncation, minus 30 gives 1868 px.
        linearParams.height = (int)(height/1.011236f)-30;
        line.setLayoutParams(linearParams);
        // The invite info and the first 20 history rows are requested independently, so either
        // callback may arrive first.
        loadInviteInfo();
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getVipPrizesHistory";
        builder.addString("page","0");
        builder.addString("rows","20");
        builder.build().request(VipPrizeHistory.class,
                new InviteHistoryCallback(this,this));
        new ActivityResultHandler().attach(this);
    }

    /**
     * Prizes are requested only inside the success callback, so InviteRewardCallback runs after
     * inviteCount, prizeIds and inviteByCode are set. On error only the loading view is hidden and
     * no prize request is made.
     */
    public void loadInviteInfo(){
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getDeviceVipByToken";
        builder.addString("deviceToken","");
        builder.build().request(PromoteInfo.class,
                new ActivityCallback(this){
                    @Override
                    public void onSuccess(Object data) {
                        InviteBi.this.dismissProgressDialog();
                        PromoteInfo promoteInfo = (PromoteInfo) data;
                        inviteCount = promoteInfo.getInviteCount();
                        inviteCountText.setText(CalendarUtils.toBuilder("已邀请").append(promoteInfo.getInviteCount()).append("人").toString());
                        inviteCodeInput.setText(promoteInfo.getInviteCode());
                        prizeIds=promoteInfo.getPrizeIds();
                        inviteByCode=promoteInfo.getInviteByCode();
                        ApiClient.RequestBuilder prizesBuilder = new ApiClient.RequestBuilder();
                        prizesBuilder.url = "/getVipPrizes";
                        prizesBuilder.addString("page","0");
                        prizesBuilder.addString("rows","100");
                        // showProgress is static; the next RequestBuilder resets it to false.
                        ApiClient.showProgress = true;
                        prizesBuilder.build().request(VipItemModel.class,
                                new InviteRewardCallback(InviteBi.this,InviteBi.this));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        InviteBi.this.dismissProgressDialog();
                    }
                });
    }

    /**
     * The title-bar button for an account under a day old that has not given a code yet: opens
     * PromoteInviteBi with no code, to enter the inviter's code.
     */
    public void startInvite() {
        startActivity(new Intent(this,PromoteInviteBi.class));
    }

    public void openPromoteInvite() {
        // Any other value, null included, opens PromoteInviteBi with it as the extra.
        if(!"0".equals(inviteByCode)){
            Intent intent = new Intent(this,PromoteInviteBi.class);
            intent.putExtra("inviteByCode",inviteByCode);
            startActivity(intent);
        }

    }
}
