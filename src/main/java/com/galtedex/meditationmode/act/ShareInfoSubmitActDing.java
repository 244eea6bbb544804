/*
 * Lets the user pick a picture for a submission screen and shows the processed result in place.
 * onPostCreate binds the views, loads two fixed remote images into the header and logo, and
 * attaches the pick, back and submit listeners, each given this activity. A later result with code
 * 2001 is resolved to a file path and handed, with a desktopDir target under the app's files
 * directory, to a builder. The builder's callback shows the delivered file in pictureView and
 * keeps its absolute path as that view's tag.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import c.f.a.g;
import com.app.main.listener.BackClickListener;
import com.app.main.listener.PickPictureClickListener;
import com.app.main.listener.SubmitClickListener;
import com.app.main.manager.VipManager;
import com.base.ui.BaseActivity;
import com.common.AppContext;
import com.common.AppUtils;
import com.galtedex.meditationmode.R;

import e.a.a.e_2;
import e.a.a.f_2;

import java.io.File;

/**
 * 上传图片   更改描述
 */
public class ShareInfoSubmitActDing extends BaseActivity {


    /**
     * Its tag holds the absolute path of the last file delivered to the callback and stays unset
     * until one arrives.
     */
    public ImageView pictureView;
    public TextView actionText;
    public EditText contentInput,contactInput;
    @Override
    public int getLayoutId() {
        return R.layout.activity_share_info_submit_ding;
    }


    /**
     * 获取内存卡下的图片地址并压缩
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled pick, any other request code and a missing
        // intent are all ignored.
        if (resultCode == -1) {
            if (requestCode == 2001 && data != null) {
                try {
                    final Uri uri = data.getData();
                    //通过uri拿到真实图片地址的逻辑
                    try {
                        final String path = AppUtils.getPathFromUri(this.getApplicationContext(), uri);
                        // mkdirs returns false when the directory already exists; that result is
                        // ignored, so repeated picks reuse the same directory.
                        final String compressPath = AppContext.context.getFilesDir().getAbsolutePath() + File.separator + "desktopDir";
                        //创建文件夹
                        new File(compressPath).mkdirs();
                        e_2.a builder = new e_2.a(this);
                        builder.b(path);
                        builder.b = compressPath;

                        // The callback fields must be set before builder.a() runs, or its outcomes
                        // would have nowhere to go.
                        builder.d = new f_2() {

                            @Override
                            public void a() {
                            }

                            @Override
                            public void b(File file) {
                                // The delivered file, not the original path, is what gets
                                // displayed and remembered as the tag.
                                g cUrl = c.f.a.b_2.e(AppContext.context).k();
                                cUrl.G = file;
                                cUrl.J = true;
                                cUrl.u(pictureView);
                                pictureView.setTag(file.getAbsolutePath());
                            }

                            @Override
                            public void c(Throwable e) {
                                // Only the failure path dismisses the loading indicator; success
                                // leaves it untouched.
                                e.printStackTrace();
                                //图片压缩出错
                                showToast("图片压缩出错");
                                dismissLoading();
                            }
                        };
                        builder.a();


                    } catch (Exception e) {
                        // A failure while resolving the path or setting up the builder shows a
                        // message and dismisses the loading indicator.
                        e.printStackTrace();
                        showToast("图片加载出错");
                        dismissLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached only by errors outside the inner try, such as from data.getData();
                    // the comma split yields 11 phone-brand choices for the report.
                    VipManager.showErrorReport("静态壁纸守护出错", "设置壁纸守护出错，请选择您的手机型号，便于技术小哥排查问题~~", "请输入你觉得可能是什么错误", "OPPO,VIVO,华为,小米,魅族,坚果,锤子,酷派,三星,360,小辣椒".split(","), 3, null);
                }
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionText = findViewById(R.id.action_bt);
        contentInput = findViewById(R.id.content_input);
        contactInput = findViewById(R.id.contact);
        pictureView = findViewById(R.id.bac_image);

        ImageView header = findViewById(R.id.coordinator_iv);
        ImageView logo = findViewById(R.id.logo);

        // Header and logo are loaded the same way, each with its own request object.
        g headerRequest = c.f.a.b_2.c(this).h(this).k();
        headerRequest.G = "http://images.cdn.example/asdfasdfasdfasdf.png";
        headerRequest.J = true;
        headerRequest.u(header);
        g logoRequest = c.f.a.b_2.c(this).h(this).k();
        logoRequest.G = "http://images.cdn.example/feiji_icon.png";
        logoRequest.J = true;
        logoRequest.u(logo);

        pictureView.setOnClickListener(new PickPictureClickListener(this));
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        actionText.setOnClickListener(new SubmitClickListener(this));

    }

}
