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

import c.e.a.a.RequestBuilder;
import c.h.AppContext;
import c.h.AppUtils;
import c.l.HttpCallback;
import c.l.HttpRequest;
import c.m.FloatWindowManager;
import c.p.UserSession;
import c.q.h.ActivityResultHandler;
import c.q.m.AppDialog;
import c.q.m.BaseActivity;
import c.q.m.DingUtils;
import c.r.a.x.InviteCodeListener;
import c.r.a.x.RecentUserInviteListener;
import c.r.a.x.SaveShareImageCallback;
import c.r.a.x.ShareDialogHelper;
import c.r.a.x.VipPrizeHistoryCallback;
import c.r.a.x.VipPrizesCallback;
import c.r.a.z.ShareDialog;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.PromoteInfo;
import com.galtedex.meditationmode.model.VipItemModel;
import com.galtedex.meditationmode.model.VipPrizeHistory;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Invite screen: shows the invite-code dialog, loads the user's invite stats and then the prize
 * list, shows prize history, and shares or saves a per-user share image.
 */
public class InviteDing extends BaseActivity implements View.OnClickListener {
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
    public ViewFlipper historyFlipper;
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_ding;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_share:
                try {
                    ShareDialogHelper sDialog=new ShareDialogHelper(this);
                    Dialog mDialog=null;
                    try{
                        /**设置对话框大小**/
                        Dialog dialog =new ShareDialog(this, R.style.dialog1);
                        // contentView is a static field on ShareDialog; each tap replaces it with
                        // a fresh view, which bind() then uses.
                        ShareDialog.contentView= View.inflate(getApplicationContext(), R.layout.activity_popupwindow, null);
                        LinearLayout linearlayout=(LinearLayout)ShareDialog.contentView.findViewById(R.id.popup_dialog_layout);
                        LayoutInflater.from(this).inflate(R.layout.activity_share_ding2, linearlayout);
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        // 70% of screen width, e.g. 1080 px gives 756 px; height wraps the
                        // content.
                        int dialogWidth = (int) (dm.widthPixels * 0.7f);
                        dialog.addContentView(ShareDialog.contentView, new ViewGroup.LayoutParams(dialogWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
                        sDialog.bind(ShareDialog.contentView,dialog);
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
        // Requires UserSession to hold a user.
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
                setLoading(false);
                DingUtils.shareImage(this,path);
                // Loading is hidden on a fixed 2000 ms timer, not when sharing finishes. Any
                // exception from hideLoading is swallowed.
                AppUtils.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            InviteDing.this.hideLoading();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },2000L);
            }else{
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                DingUtils.saveBitmapToAlbum(bitmap);
                showToast("成功保存到相册");
            }
        }else{
            setLoading(false);
            showWaiting();
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url = "/getUrlByQrCode";
            builder.addParam("deviceToken","");
            // Without a cached file, SaveShareImageCallback gets the close flag and does the save
            // or share once the data arrives.
            builder.build().request(PromoteInfo.class,
                    new SaveShareImageCallback(this,this,close));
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
        if(FloatWindowManager.storageRequestCode.intValue() == requestCode){
            if(Build.VERSION.SDK_INT >= 23){
                // Either storage permission denied is enough. The only button exits this screen.
                if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    try{
                        AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(this);
                        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InviteDing.this.finish();
                            }
                        };
                        builder.positiveText = "退出";
                        builder.positiveListener = exitListener;
                        builder.cancelable = true;
                        builder.title = "权限提醒";
                        builder.icon = R.drawable.icon_dialog_schedule;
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
    public void initView() {
        setTitleText("邀请得免费VIP");
        // With a user set and "commitPromote" false, the dialog shows only for accounts created
        // within the last 24 hours. With no user, or "commitPromote" true, the general invite-code
        // dialog always shows.
        if(UserSession.getInstance().user!=null&&!AppUtils.getBoolean("commitPromote",false)){
            try{
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date= sf.parse(UserSession.getInstance().user.getInsertTime());
                //判断是否为1天时间
                if(System.currentTimeMillis()-date.getTime()<=24*3600000L){
                    showInputDialog("填写邀请码",new RecentUserInviteListener(this));
                }
            }catch (ParseException e){
                e.printStackTrace();
            }
        }else{
            showInputDialog("填写邀请码",new InviteCodeListener(this));
        }
        inviteTitleText = (TextView)findViewById(R.id.text_invite);
        findViewById(R.id.text_save_share).setOnClickListener(this);
        findViewById(R.id.image_share).setOnClickListener(this);
        RelativeLayout.LayoutParams linearParams = null;
        View layout = findViewById(R.id.layout_chart);
        linearParams =(RelativeLayout.LayoutParams)layout.getLayoutParams();
        // Height = screen width * 1.5561403 plus 20 dp, e.g. 1080 px wide gives 1680 px plus
        // dp2px(20). The cast needs the parent to be a RelativeLayout.
        linearParams.height=(int)(AppUtils.getScreenWidth()*1.5561403f)+AppUtils.dp2px(20.0f);// 控件的高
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
        historyFlipper =(ViewFlipper) findViewById(R.id.flipper);
        inviteCountText=(TextView)findViewById(R.id.text_total_invite);
        shareImageView=(ImageView)findViewById(R.id.image_purple_guide);
        int height = AppUtils.getScreenHeight();
        ImageView line = (ImageView)findViewById(R.id.view_point_line);
        inviteCodeInput=(EditText)findViewById(R.id.input_invite_code);
        linearParams = (RelativeLayout.LayoutParams)line.getLayoutParams();
        // e.g. a 1920 px screen: 1920 / 1.011236 = 1898 after truncation, minus 30 gives 1868 px.
        linearParams.height = (int)(height/1.011236f)-30;
        line.setLayoutParams(linearParams);
        // The invite info and the first 20 history rows are requested independently, so either
        // callback may arrive first.
        loadInviteInfo();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getVipPrizesHistory";
        builder.addParam("page","0");
        builder.addParam("rows","20");
        builder.build().request(VipPrizeHistory.class,
                new VipPrizeHistoryCallback(this,this));
        new ActivityResultHandler().attach(this);
    }

    /**
     * Prizes are requested only inside the success callback, so VipPrizesCallback runs after
     * inviteCount, prizeIds and inviteByCode are set. On error only the loading view is hidden and
     * no prize request is made.
     */
    public void loadInviteInfo(){
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getDeviceVipByToken";
        builder.addParam("deviceToken","");
        builder.build().request(PromoteInfo.class,
                new HttpCallback(this){
                    @Override
                    public void onSuccess(Object data) {
                        InviteDing.this.hideLoading();
                        PromoteInfo promoteInfo = (PromoteInfo) data;
                        inviteCount = promoteInfo.getInviteCount();
                        inviteCountText.setText(RequestBuilder.create("已邀请").append(promoteInfo.getInviteCount()).append("人").toString());
                        inviteCodeInput.setText(promoteInfo.getInviteCode());
                        prizeIds=promoteInfo.getPrizeIds();
                        inviteByCode=promoteInfo.getInviteByCode();
                        HttpRequest.HttpRequestBuilder prizesBuilder = new HttpRequest.HttpRequestBuilder();
                        prizesBuilder.url = "/getVipPrizes";
                        prizesBuilder.addParam("page","0");
                        prizesBuilder.addParam("rows","100");
                        // requireLogin is static, so it stays set for any request built after this
                        // one too.
                        HttpRequest.requireLogin = true;
                        prizesBuilder.build().request(VipItemModel.class,
                                new VipPrizesCallback(InviteDing.this,InviteDing.this));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        InviteDing.this.hideLoading();
                    }
                });
    }

    public void openPromoteInvite() {
        // Any other value, null included, opens PromoteInviteDing with it as the extra.
        if(!"0".equals(inviteByCode)){
            Intent intent = new Intent(this,PromoteInviteDing.class);
            intent.putExtra("inviteByCode",inviteByCode);
            startActivity(intent);
        }

    }
}
