package com.galtedex.meditationmode.act;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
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

import app.meditation.prompt.MeditationHelper;
import app.listener2.PersonalInfoAvatarUploader;
import app.listener2.PersonalInfoPayListener;
import app.listener2.LogoffApplyClickListener;
import app.listener2.AppSettingsClickListener;
import app.listener2.PersonalInfoNameInputCallback;
import app.permission.PermissionGuide;
import app.prefs.AppContext;
import app.prefs.ParamsHolder;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.links.PrivacyLinkHelper;
import app.session.UserSession;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.user.model.WechatModel;
import com.yl.ui.CustomDialog;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class PersonalInfoBi extends BaseActivity implements View.OnClickListener {

    public WechatModel user; // 用户数据对象
    public ImageView avatarView; // 头像View
    public TextView nicknameText; // 昵称Text
    public TextView vipStatusText; // 是否vip的Text
    public int logoClickCount;

    public static final String tempImagePath = new StringBuilder("file:///").append(Environment.getExternalStorageDirectory().getPath()).append("/temp.png").toString();
    public Uri outputUri = Uri.parse(tempImagePath);

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        // Asks for a square 300×300 PNG. With return-data false, the image arrives only through
        // outputUri, not inside the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        this.startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Request 1 is the
        // gallery pick, which leads to cropping. Request 2 is the finished crop, which is shown
        // and then uploaded.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;
            if (requestCode != 1) {
                if (requestCode == 2) {
                    try {
                        InputStream fileInputStream;
                        fileInputStream = getContentResolver().openInputStream(outputUri);
                        bitmap = BitmapFactory.decodeStream(fileInputStream);
                        fileInputStream.close();
                        avatarView.setImageBitmap(bitmap);
                        // The upload runs on a new thread. The loading dialog can be cancelled by
                        // the user.
                        showLoadingDialog(true);
                        new Thread(new PersonalInfoAvatarUploader(this)).start();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(AppContext.context, e);
                    }
                    return;
                }
                return;
            }
            try {
                // If the picker returns no Intent, the exception is caught here and reported to
                // analytics.
                Uri imageUri = data.getData();
                cropImage(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.personal_avatar_text: {
                boolean canPick = false;
                // From API 23, only the storage permissions not yet granted are requested. The
                // picker opens only when both are already held; otherwise it opens from
                // onRequestPermissionsResult. If there is no current activity, nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Activity activity = (AppContext.context).getCurrentActivity();
                    if (activity != null) {
                        ArrayList<String> deniedPermissions = new ArrayList<String>();
                        // 0 is PackageManager.PERMISSION_GRANTED.
                        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                            deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                            deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (deniedPermissions.size() != 0) {
                            String[] permissions = new String[deniedPermissions.size()];
                            for (int i = 0; i < deniedPermissions.size(); ++i) {
                                permissions[i] = String.valueOf(deniedPermissions.get(i));
                            }
                            ActivityCompat.requestPermissions(activity, permissions, PermissionGuide.notificationRequestCode);
                        } else {
                            canPick = true;
                        }
                    }
                } else {
                    canPick = true;
                }
                if (canPick) {
                    Intent intent = new Intent("android.intent.action.PICK", null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                }
                break;
            }
            case R.id.personal_logoClick_layout:
                // The count is never reset, so the 11th click and every later one open the log
                // screen.
                if (++logoClickCount > 10) { // 点击11。才能启动
                    Intent logcatActivity = new Intent(this, LogInfoKK.class);
                    startActivity(logcatActivity);
                }
                break;
            case R.id.personal_logout_text:
                UserSession.getInstance().logout();
                finish();
                MobclickAgent.onEvent(AppContext.context, "logout");
                break;
            case R.id.personal_nickname_text: {
                InputDialog.Builder builder = new InputDialog.Builder(this);
                builder.text = user.getNickname();
                builder.title = "请输入新昵称";
                builder.confirmListener = new PersonalInfoNameInputCallback(this);
                builder.create().show();
                break;
            }
            case R.id.cancel_text_Personal_Bi: {
                final View dialogView = View.inflate(this, R.layout.ui_input_password_dialog, null);
                final EditText mobileEdit = (EditText) dialogView.findViewById(R.id.mobileEdit);
                final EditText passwordEdit = (EditText) dialogView.findViewById(R.id.passwordEdit);
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon;
                builder.customView = dialogView;
                builder.setPositiveButton(R.string.confirm, new LogoffApplyClickListener(this, mobileEdit, passwordEdit));
                builder.setNegativeButton(R.string.cancel, null);
                builder.setTitle(R.string.alert);
                builder.iconRes = R.drawable.ic_cancel;
                builder.setMessage(R.string.note_text_long);
                builder.create().show();
                MobclickAgent.onEvent(AppContext.context, "logoff");
                break;
            }
            case R.id.user_copy_id_layout: { // 复制
                final ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                manager.setText("" + this.user.getId());
                ShareHelper.showPopupDefault(this);
                Toast.makeText(this, "复制成功（" + this.user.getId() + "）", Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(AppContext.context, "copy_user_id");
                break;
            }
            case R.id.json_vip_layout:
                GroupVipBi.launch(this, "personal_click");
                MobclickAgent.onEvent(AppContext.context, "user_pay_user_info");
                break;
            case R.id.join_vip_qq:
                MeditationHelper.openQqGroupWithKey(ParamsHolder.getInstance().getString("vip_qq", "QQ_GROUP_KEY_PLACEHOLDER"));
                MobclickAgent.onEvent(AppContext.context, "join_vip_qq");
                break;
            case R.id.personal_bindPhone_text:
                startActivity(new Intent(this, MobileBindBi.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permission request codes lead to the same handling. Only the read permission
        // decides whether the picker opens.
        if (PermissionGuide.notificationRequestCode.intValue() == requestCode || PermissionGuide.appDetailsRequestCode.intValue() == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((AppContext.context).checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                    MobclickAgent.onEvent(AppContext.context, "storage_set_success");
                    Intent intent = new Intent("android.intent.action.PICK", null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                } else {
                    MobclickAgent.onEvent(AppContext.context, "storage_set_fail");
                    if ((AppContext.context).getCurrentActivity() != null) {
                        // When no rationale is to be shown for the write permission, asking again
                        // is pointless, so the user is sent to the settings page instead.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale((AppContext.context).getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            MobclickAgent.onEvent(AppContext.context, "storage_set_never");
                            try {
                                CustomDialog.Builder builder = new CustomDialog.Builder((AppContext.context).getCurrentActivity());
                                builder.setNegativeButton(R.string.setting_cancel, null);
                                builder.positiveText = "去设置";
                                builder.positiveListener = new AppSettingsClickListener(this);
                                builder.setTitle(R.string.alert);
                                builder.message = "修改头像需要获取相册权限，请先设置权限。";
                                builder.messageClickListener = null;
                                builder.create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                MobclickAgent.reportError(AppContext.context, e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_personal_info;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarRightButton("VIP", new PersonalInfoPayListener(this)); // vip 会员按钮

        this.findViewById(R.id.personal_logout_text).setOnClickListener(this); // 退出登录
        this.findViewById(R.id.personal_nickname_text).setOnClickListener(this); // 昵称
        this.findViewById(R.id.cancel_text_Personal_Bi).setOnClickListener(this); //注销
        this.findViewById(R.id.personal_logoClick_layout).setOnClickListener(this); // 隐藏的日志入口
        this.findViewById(R.id.user_copy_id_layout).setOnClickListener(this); // 复制uid
        View join_vip_qq = this.findViewById(R.id.join_vip_qq); // 加群
        join_vip_qq.setOnClickListener(this);
        avatarView = this.findViewById(R.id.personal_avatar_text); // 头像
        avatarView.setOnClickListener(this);
        this.nicknameText = this.findViewById(R.id.personal_nickname_text); // 昵称
        final TextView userUidText = this.findViewById(R.id.user_uid_text); // 账号
        this.vipStatusText = this.findViewById(R.id.json_vip_layout);
        this.vipStatusText.setOnClickListener(this);
        // Lifetime VIP takes priority over regular VIP. For non-VIP users, the layout's own text
        // stays.
        if (UserSession.getInstance().isLifetimeVip()) {
            this.vipStatusText.setText("终身大会员");
        } else if (UserSession.getInstance().checkVip()) {
            this.vipStatusText.setText("禅定会员");
        }
        user = (UserSession.getInstance()).user;
        if (user != null) { // 加載用戶信息基本信息
            nicknameText.setText(user.getNickname());
            userUidText.setText(new StringBuilder().append("账号ID（").append(user.getId()).append("）").toString());
            Glide.with(AppContext.context).load(user.getHeadimgurl()).into(avatarView);
            // The group-join row is revealed only for users whose VIP value is at least 1.
            if (user.getIsVip() >= 1) { // 如果是VIP則顯示加群按鈕
                join_vip_qq.setVisibility(View.VISIBLE);
            }
            // The bind-phone click is wired only when no mobile number is stored; otherwise the
            // number is shown.
            if (TextUtils.isEmpty(user.getMobile())) {
                this.findViewById(R.id.personal_bindPhone_text).setOnClickListener(this);  // 綁定手機
            } else {
                ((TextView) this.findViewById(R.id.personal_mobile_text)).setText(user.getMobile());
            }
        } else {
            // finish() does not return, so the recommendation code below still runs.
            finish();
        }
        try {
            PrivacyLinkHelper recommend = new PrivacyLinkHelper();
            recommend.showAlert("app_recommend", this.findViewById(R.id.start_layout), (ImageView) this.findViewById(R.id.app_avatar), null, this, null, false, 500L, null, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
