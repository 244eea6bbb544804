/*
 * Builds the About screen. initView shows a version line and the app open count, then builds one
 * credit section per entry of a config string and binds the two agreement text views through
 * ImageLoader. Testers also get a long-click handler on the title bar. Tapping the source text
 * opens a channel-partnership dialog through the onClick handler that this activity registers.
 */
package com.galtedex.meditationmode.act;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.base.ui.AppDialog;
import lib.base.ui.BaseActivity;
import lib.common.AppConfig;
import lib.common.AppContext;
import lib.common.AppUtils;
import lib.common.HttpClient;
import lib.ding.app.act.CancelAction;
import lib.ding.app.act.ConfirmAction;
import lib.ding.app.act.VersionLongClickListener;
import lib.ding.app.manager.VipManager;
import lib.image.ImageLoader;
import lib.platform.UserSession;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FlowLayout;

/**
 * 关于我们
 */
public class AboutUsDing extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in initView and onClick.
        return R.layout.act_about_us;
    }

    @Override
    public void initView() {
        // 仅测试用户可长按
        if (UserSession.get().isTester()) {
            // Only testers get this handler; for other users nothing here registers a long-click
            // on the title.
            findViewById(R.id.layout_title).setOnLongClickListener(new VersionLongClickListener(this));
        }

        TextView tvSource = findViewById(R.id.tv_source);
        tvSource.setOnClickListener(this);
        TextView tv = findViewById(R.id.tv_version);
        // Example: with version "1.2", versionCode 5 and SDK 30, the text becomes "Version 1.2
        // (5_30)", followed by a newline, the open-count line and a trailing newline.
        StringBuilder version = new StringBuilder("Version ").append(HttpClient.get().getVersion()).append("  (");
        int versionCode;
        try {
            versionCode = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to 0 when the package lookup throws, so the line still renders, for
            // example "(0_30)".
            versionCode = 0;
        }
        tv.setText(version.append(versionCode).append("_").append(Build.VERSION.SDK_INT).append(")").toString());
        tv.append("\n");
        tv.append("启动次数：" + AppContext.context.getOpenCount());
        tv.append("\n");

        LinearLayout layoutContent = findViewById(R.id.layout_content);
        try {
            // Sections are separated by ';'. Within a section, the first comma-separated item is
            // the title and the rest are members. The default string applies when the config has
            // no "aboutUser" value, giving three sections; the first has four members.
            String aboutUser =
                    AppConfig.get().getString("aboutUser", "研发团队,阿甲,阿乙,阿丙,阿丁;" +
                            "感谢公众号,评测号一,评测号二,评测号三;" +
                            "做出贡献,用户一,用户二,用户三,用户四");
            if (!TextUtils.isEmpty(aboutUser)) {
                // String.split drops trailing empty segments, and empty segments between two ';'
                // are skipped by the check below.
                String[] array = aboutUser.split(";");
                if (array.length > 0) {
                    for (int i = 0; i < array.length; i++) {
                        if (!TextUtils.isEmpty(array[i])) {
                            String[] innerArray = array[i].split(",");
                            // A segment made only of commas, such as ",,", splits to an empty
                            // array and produces no section.
                            if (innerArray.length > 0) {
                                // 添加模块
                                View viewModule =
                                        LayoutInflater.from(AboutUsDing.this).inflate(R.layout.item_about_module, null);
                                // 模块标题
                                TextView tvTitle = viewModule.findViewById(R.id.tv_title);
                                tvTitle.setText(innerArray[0]);
                                // 模块内容
                                FlowLayout layoutFlowLayout = viewModule.findViewById(R.id.flow_layout);
                                // Spacing is given in dp and converted to pixels by AppUtils.dp.
                                layoutFlowLayout.setHorizontalSpacing(AppUtils.dp(30f));
                                layoutFlowLayout.setVerticalSpacing(AppUtils.dp(30f));
                                // 成员
                                if (innerArray.length > 1) {
                                    for (int j = 1; j < innerArray.length; j++) {
                                        TextView textView = new TextView(this);
                                        textView.setTextColor(Color.WHITE);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
                                        textView.setText(innerArray[j]);
                                        layoutFlowLayout.addView(textView);
                                    }
                                }
                                // Sections are appended in the same order as in the config string.
                                layoutContent.addView(viewModule);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 配置隐私协议
        String privacyUrl = VipManager.get().getPrivacyUrl();
        // The privacy link URL comes from VipManager, while the user agreement uses a fixed
        // address. Each text view is passed in two argument slots, with its own key.
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.bind(
                "privacy", findViewById(R.id.tv_agree),
                null, findViewById(R.id.tv_agree), this, privacyUrl
        );
        imageLoader.bind(
                "user_privacy", findViewById(R.id.tv_user_agree),
                null, findViewById(R.id.tv_user_agree), this, "http://h5.company.example/chan/userAgree.html"
        );
    }

    @Override
    public void onClick(View v) {
        // tv_source is the only view this class registers with this listener, so any other id
        // falls through to default.
        switch (v.getId()) {
            case R.id.tv_source: {
                // 渠道合作
                AppDialog.AlertDialogBuilder builder =
                        new AppDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
                builder.positiveText = "确定";
                builder.positiveListener = ConfirmAction.INSTANCE;
                builder.negativeText = "取消";
                builder.negativeListener = CancelAction.INSTANCE;
                builder.setImageRes(2131558441);
                builder.iconRes = R.drawable.ic_home_logo;
                builder.message = "您还不是我们的渠道合作商，可以加群，私聊技术小哥或发邮件申请渠道合作【partner@company.example】";
                // No dismiss callback is attached, so closing the dialog does nothing beyond the
                // button listeners.
                builder.dismissListener = null;
                builder.build().show();
            }
            break;

            default:
                break;
        }
    }
}
