/*
 * Shows the signed-in user's profile (nickname, account id, avatar, mobile, VIP state) and routes
 * each tappable row through one onClick switch: copy id, log out, rename, cancel account, bind
 * mobile, VIP pages, change avatar or set up the launch password. initViews copies
 * UserSession.user into userModel and finishes the activity when it is null, and the click
 * handlers rely on it being set. Changing the avatar is a chain: the picker answers under request
 * code 1, onActivityResult passes the image to startCrop, and the crop result under code 2 is read
 * from tempImageUri, shown, and uploaded on a background thread by UploadAvatarTask.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import common.promo.ImageLoader;
import common.util.AppConfig;
import common.util.AppContext;
import common.util.AppUtils;
import common.net.HttpRequest;
import common.window.FloatWindowManager;
import common.account.UserSession;
import common.module.helper.ActivityResultHandler;
import common.module.ui.AlertDialogBuilder;
import common.module.ui.BaseActivity;
import common.module.ui.DialogHelper;
import common.module.ui.DingUtils;
import common.app.main.manager.VipManager;
import common.app.main.act.ClearPasswordListener;
import common.app.main.act.EnableRestrictionListener;
import common.app.main.act.NicknameCallback;
import common.app.main.act.ReasonConfirmListener;
import common.app.main.act.ReasonSelectListener;
import common.app.main.act.SettingsPermissionListener;
import common.app.main.act.UploadAvatarTask;
import common.app.main.act.VipItemAction;

import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

public class PersonalInfoDing extends BaseActivity implements View.OnClickListener {

    public TextView nicknameView, vipStatusView;
    public ImageView avatarView;

    /**
     * Set in initViews; onClick dereferences it without a null check, relying on the finish() call
     * when the session has no user.
     */
    public WechatModel userModel;

    @Override
    public void initViews() {
        setRightText("VIP", new VipItemAction(PersonalInfoDing.this));

        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_nickname).setOnClickListener(this);
        findViewById(R.id.re_cancel).setOnClickListener(this);
        findViewById(R.id.tv_version).setOnClickListener(this);
        findViewById(R.id.re_account_id).setOnClickListener(this);
        findViewById(R.id.re_clear_launch_password).setOnClickListener(this);

        View vipRe = findViewById(R.id.re_vip);
        vipRe.setOnClickListener(this);

        avatarView = findViewById(R.id.img_avatar);
        avatarView.setOnClickListener(this);

        nicknameView = findViewById(R.id.tv_nickname);

        TextView accountIdView = findViewById(R.id.tv_account_id);

        vipStatusView = findViewById(R.id.tv_vip);
        vipStatusView.setOnClickListener(this);

        // Lifetime VIP is checked first so it takes precedence over plain VIP; when neither holds,
        // the layout's text stays.
        if (UserSession.getInstance().isLifetimeVip()) {
            vipStatusView.setText("终身大会员");
        } else if (UserSession.getInstance().isVip()) {
            vipStatusView.setText("禅定会员");
        }

        userModel = UserSession.getInstance().user;
        if (userModel != null) {
            nicknameView.setText(userModel.getNickname());
            accountIdView.setText("账号ID（" + userModel.getId() + "）");

            Glide.with(AppContext.context).load(userModel.getHeadimgurl()).into(avatarView);

            // The VIP row is only ever made visible here, for getIsVip() of 1 or more; the code
            // never hides it.
            if (userModel.getIsVip() >= 1) {
                vipRe.setVisibility(View.VISIBLE);
            }

            // Both branches register the same click listener, and only a non-empty number is also
            // written into tv_mobile; onClick chooses between binding and modifying.
            if (TextUtils.isEmpty(userModel.getMobile())) {
                findViewById(R.id.re_bind_mobile).setOnClickListener(this);
            } else {
                TextView tel = findViewById(R.id.tv_mobile);
                tel.setText(userModel.getMobile());
                findViewById(R.id.re_bind_mobile).setOnClickListener(this);
            }
        } else {
            // finish() does not return from initViews, so the promotion loading below still runs.
            finish();
        }

        //推广图
        try {
            // Two promotion slots load with identical arguments apart from key and views; any
            // exception is printed and skipped so the screen still opens.
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadRecommend("app_recommend",
                    findViewById(R.id.re_recommend),
                    (ImageView) findViewById(R.id.img_recommend),
                    null, PersonalInfoDing.this, null, false, 500L, null, 0);

            imageLoader.loadRecommend("app_recommend_1",
                    findViewById(R.id.re_recommend_1),
                    (ImageView) findViewById(R.id.img_recommend_1),
                    null, PersonalInfoDing.this, null, false, 500L, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts taps on the version label for the life of the activity and is never reset, so once
     * past 10 every further tap (11th, 12th, and so on) opens LogInfoDing again.
     */
    public int clickCount;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_account_id: {//点击账号ID
                // Copies the id as text, then vibrates and repeats the id in a toast as feedback.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(userModel.getId() + "");
                DingUtils.vibrate(PersonalInfoDing.this);
                Toast.makeText(PersonalInfoDing.this, "复制成功（" + userModel.getId() + "）", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.tv_version: {//查看日志
                clickCount += 1;
                if (clickCount > 10) {
                    Intent intent1 = new Intent(PersonalInfoDing.this, LogInfoDing.class);
                    startActivity(intent1);
                }
                break;
            }
            case R.id.tv_logout: {//退出登录
                // The loading indicator stays until the server answers; the session is cleared and
                // the screen closed only on success, while an error only hides the indicator and
                // shows the server's message.
                showLoading();
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                builder.path = "/logout";

                HttpRequest httpRequest = builder.build();
                httpRequest.request(String.class, new HttpRequest.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        UserSession.getInstance().logout();
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onError(int i, String s) {
                        hideLoading();
                        showToast(s);
                    }
                });
                break;
            }
            case R.id.tv_nickname: {//修改昵称
                // Prefills the current nickname; NicknameCallback handles the entered value.
                DialogHelper.InputDialogBuilder inputDialogBuilder = new DialogHelper.InputDialogBuilder(this);
                inputDialogBuilder.text = userModel.getNickname();
                inputDialogBuilder.hint = "请输入新昵称";
                inputDialogBuilder.callback = new NicknameCallback(this);
                inputDialogBuilder.create().show();
                break;
            }
            case R.id.re_cancel: {//申请注销
                String[] reasonList = {"太多BUG", "多余的账号", "换其他APP", "重置数据", "已经自律", "锁不住我"};
                // ReasonSelectListener fills this set from taps on the reason grid, and
                // ReasonConfirmListener reads it together with otherEditText when the user
                // confirms.
                final HashSet<String> selectedSet = new HashSet<>();
                View reasonDialog = View.inflate(AppContext.context, R.layout.dialog_cancel_reason, null);
                RecyclerView recyclerView = reasonDialog.findViewById(R.id.rv_nodes);
                VipManager.ReasonAdapter adapter = new VipManager.ReasonAdapter(Arrays.asList(reasonList));
                recyclerView.setAdapter(adapter);
                adapter.f = new ReasonSelectListener(this, adapter, selectedSet);
                final EditText otherEditText = reasonDialog.findViewById(R.id.tv_other_reason);
                otherEditText.setHint("请输入其他注销原因~");

                recyclerView.setLayoutManager(new GridLayoutManager(AppContext.context, 2));
                // Runs before the dialog is shown; text typed later is read through the
                // otherEditText reference handed to ReasonConfirmListener.
                if (!TextUtils.isEmpty(otherEditText.getText().toString())) {
                    selectedSet.add(otherEditText.getText().toString());
                }

                AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
                builder.contentView = reasonDialog;
                builder.setPositiveButton(R.string.yes, new ReasonConfirmListener(this, otherEditText, selectedSet));
                builder.setNegativeButton(R.string.cancel, null);
                builder.setMessageRes(R.string.message_cancel_account);
                builder.create().show();
                break;
            }
            case R.id.re_bind_mobile: {
                // Without a mobile number the bind screen opens; with one, the modify screen.
                if (TextUtils.isEmpty(userModel.getMobile())) {
                    startActivity(new Intent(this, MobileBindDing.class));
                    break;
                }
                startActivity(new Intent(this, MobileModifyDing.class));
                break;
            }
            case R.id.tv_vip: {//开通VIP
                GroupVipDing.startWithEvent(this, "personal_click");
                break;
            }
            case R.id.img_avatar: {//修改头像
                ActivityResultHandler activityResultHandler = new ActivityResultHandler();
                // When checkPermission returns false the method returns without opening the
                // picker; onRequestPermissionsResult can open it once read permission is granted.
                boolean result = activityResultHandler.checkPermission(PersonalInfoDing.this);
                if (!result) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 marks a picked image; onActivityResult passes it on to startCrop.
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.re_vip: {
                VipManager.getInstance().joinQqGroup(AppConfig.getInstance().getString("vip_qq", "YOUR_QQ_GROUP_KEY"));
                break;
            }
            case R.id.re_clear_launch_password: {
                // A non-empty stored launchPassword switches this row to the clear dialog and
                // returns early; without one the dialog offers to enable the launch password. Both
                // dialogs set htmlMessage, and only the second message contains markup.
                String password = AppUtils.getPrefString("launchPassword", null);
                if (!TextUtils.isEmpty(password)) {
                    AlertDialogBuilder.DialogBuilder b = new AlertDialogBuilder.DialogBuilder(AppContext.context.getCurrentActivity());
                    b.iconRes = R.drawable.ic_dialog_tip;
                    b.htmlMessage = true;
                    b.negativeText = "取消";
                    b.negativeListener = null;
                    // ClearPasswordListener receives the currently stored password.
                    ClearPasswordListener clearPasswordListener = new ClearPasswordListener(this, password);
                    b.positiveText = "清除";
                    b.positiveListener = clearPasswordListener;
                    b.message = "你已设置了启动码，是否需要清除后重新设置？";
                    b.messageClickListener = null;
                    b.title = "温馨提示";
                    b.create().show();
                    return;
                }
                try {
                    AlertDialogBuilder.DialogBuilder b = new AlertDialogBuilder.DialogBuilder(AppContext.context.getCurrentActivity());
                    b.iconRes = R.drawable.ic_dialog_tip;
                    b.htmlMessage = true;
                    b.negativeText = "取消";
                    b.negativeListener = null;
                    EnableRestrictionListener enableRestrictionListener = new EnableRestrictionListener(this);
                    b.positiveText = "使用";
                    b.positiveListener = enableRestrictionListener;
                    b.message = "如果使用<big><strong><font color='#F45075'>启动密码</font></strong></big>将会在每次启动APP时弹出输入正确密码才能进入App，用于隐私保护或密码交于他人管理、防止他人恶作剧！";
                    b.messageClickListener = null;
                    b.title = "警告提示";
                    b.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two FloatWindowManager request codes are handled, and only on Android M or
        // later, where runtime permissions exist; on older versions this does nothing.
        if (FloatWindowManager.REQUEST_CODE_READ == requestCode ||
                FloatWindowManager.REQUEST_CODE_WRITE == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Check if we have permission
                int hasPermission = AppContext.context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                // Granted: reopen the picker with the same request code 1 the avatar click uses.
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                } else {
                    // No dialog appears when there is no current activity or when the system would
                    // show a rationale for the write permission; otherwise a dialog offers to open
                    // settings through SettingsPermissionListener.
                    if (AppContext.context.getCurrentActivity() == null || ActivityCompat.shouldShowRequestPermissionRationale(AppContext.context.getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //没有存储权限
                    } else {
                        try {
                            AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(AppContext.context.getCurrentActivity());
                            builder.setNegativeButton(R.string.not_now, null);
                            SettingsPermissionListener settingsPermissionListener = new SettingsPermissionListener(PersonalInfoDing.this);
                            builder.positiveText = "去设置";
                            builder.positiveListener = settingsPermissionListener;
                            builder.setTitleRes(R.string.title_tip);
                            builder.message = "修改头像需要获取相册权限，请先设置权限。";
                            builder.messageClickListener = null;
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Built once when the class loads, from the external storage directory; the crop writes its
     * output here and request code 2 reads it back.
     */
    public static final String TEMP_IMAGE_PATH = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/temp.png";
    public Uri tempImageUri = Uri.parse(TEMP_IMAGE_PATH);

    public void startCrop(Uri uri) {
        // Asks a crop activity for a square 300x300 PNG; with return-data false the image does not
        // come back in the result intent but is written to tempImageUri through EXTRA_OUTPUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        // Request code 2 routes the result to the decode-and-upload branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored for both request
        // codes.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    try {
                        // A null result intent throws here and is only printed, so no crop starts.
                        startCrop(data.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        ContentResolver cr = this.getContentResolver();
                        Bitmap bitmap;
                        // try-with-resources closes the stream after decoding; the bitmap is shown
                        // before the upload so the new avatar appears at once.
                        try (InputStream in = cr.openInputStream(tempImageUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        avatarView.setImageBitmap(bitmap);

                        // The upload runs on a new thread with this activity passed to
                        // UploadAvatarTask; this method does not hide the loading indicator
                        // itself.
                        showLoading();
                        Thread uploadImageThread = new Thread(new UploadAvatarTask(this));
                        uploadImageThread.start();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_personal_info;
    }
}
