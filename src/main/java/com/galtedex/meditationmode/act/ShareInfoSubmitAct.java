/*
 * Collects share content, a contact and an optional picture on one screen. onPostCreate binds the
 * views, loads two remote images with Glide, and gives click handling to three listener objects
 * that each receive this activity. The picked picture returns through onActivityResult. There the
 * Uri is turned into a file path and a "desktopDir" folder under the app files directory is
 * created. Both are handed to an e_2.a builder together with a callback, which shows the resulting
 * file in pictureView and stores its absolute path as the view's tag.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener2.ShareInfoImagePickListener;
import app.listener2.ShareInfoSubmitListener;
import app.listener2.SharePlatformPickClickListener;
import app.meditation.prompt.MeditationHelper;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.R;

import g.a.a.e_2;
import g.a.a.f_2;

import java.io.File;

public class ShareInfoSubmitAct extends BaseActivity {

    /**
     * Public, so the listener objects that are handed this activity can reach these views
     * directly.
     */
    public TextView titleView;
    public EditText contentEdit;
    public EditText contactEdit;
    public ImageView pictureView;

    @Override
    public int getLayoutId() {
        return R.layout.act_share_info_submit;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.titleHeader);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        contactEdit = (EditText) findViewById(R.id.contactEdit);
        pictureView = (ImageView) findViewById(R.id.imagePreview);

        ImageView backgroundView = (ImageView) findViewById(R.id.titleBackground);
        Glide.with(this).load("http://images.cdn.example/asdfasdfasdfasdf.png").into(backgroundView);

        ImageView submitView = (ImageView) findViewById(R.id.lanternView);
        Glide.with(this).load("http://images.cdn.example/feiji_icon.png").into(submitView);

        pictureView.setOnClickListener(new ShareInfoImagePickListener(this));

        View submitButton = findViewById(R.id.startButton);
        submitButton.setOnClickListener(new ShareInfoSubmitListener(this));

        titleView.setOnClickListener(new SharePlatformPickClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns here, before the request code is even checked.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only results for request code 0x7d1 are handled; any other code falls through and does
        // nothing.
        if (requestCode == 0x7d1) {
            // A null Intent carries no Uri, so there is nothing to resolve.
            if (data == null) {
                return;
            }
            try {
                final Uri uri = data.getData();
                try {
                    String iconPath = ShareHelper.getFilePathFromUri(
                            getApplicationContext(),
                            uri);

                    String targetDir = AppContext.context
                            .getFilesDir().getAbsolutePath()
                            + File.separator
                            + "desktopDir";

                    File desktopImageFile = new File(targetDir);
                    // The return value of mkdirs is ignored; it is also false when the folder
                    // already exists, so no check is done here.
                    desktopImageFile.mkdirs();

                    e_2.a compressBuilder = new e_2.a(this);
                    compressBuilder.b(iconPath);
                    // The method b(...) and the field b are separate members; the path goes
                    // through the method and the target directory through the field.
                    compressBuilder.b = targetDir;
                    compressBuilder.d = new f_2() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void a(File newFile) {
                            Glide.with(AppContext.context).load(newFile)
                                    .into(pictureView);
                            // The tag is set only in this success callback, so any later reader of
                            // the picture path gets a value only after a completed pick.
                            pictureView.setTag(newFile.getAbsolutePath());
                        }

                        @Override
                        public void b(Throwable e) {
                            e.printStackTrace();
                            showToast("图片压缩出错");
                            dismissProgressDialog();
                        }
                    };
                    compressBuilder.a();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("图片加载出错");
                    dismissProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MeditationHelper.showFeedbackDialog(
                        "静态壁纸守护出错",
                        "设置壁纸守护出错，请选择您的手机型号，便于技术小哥排查问题~~",
                        "请输入你觉得可能是什么错误",
                        "OPPO,VIVO,华为,小米,魅族,坚果,锤子,酷派,三星,360,小辣椒".split(","),
                        3,
                        null
                );
            }
        }
    }

}
