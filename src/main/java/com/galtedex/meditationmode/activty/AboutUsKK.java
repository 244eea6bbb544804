/*
 * Builds the About screen from three sources: the version label, team sections parsed from the
 * "aboutUser" config string, and two policy links. onAfterTitleBar does all the work in one pass,
 * inflating one item_about_us view per non-empty section into the _kk_linear_about container. The
 * config string packs sections separated by ";", and each section is a comma list whose first
 * entry is the heading and whose later entries are names. The click handler is empty, so only the
 * links set up through AdManager respond to taps.
 */
package com.galtedex.meditationmode.activty;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FlowLayout;

import ui.splash.AdManager;
import core.app.AppConfig;
import core.app.AppContext;
import core.app.AppVersion;
import app.base.BaseActivity;
import core.utils.common.AppUtils;

public class AboutUsKK extends BaseActivity implements View.OnClickListener{

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onAfterTitleBar() {
        //设置版本号
        TextView aboutUsVerText = findViewById(R.id._kk_text_version);

        // The label reads "Version <name>  (<code>)", for example "Version 1.2  (12)"; if the
        // package lookup throws, the code shows as 0 instead.
        StringBuilder versionBuilder = new StringBuilder("Version ").append(AppVersion.getInstance().getVersionName()).append("  (");
        int versionCode;
        try {
            versionCode = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 0;
        }
        aboutUsVerText.setText(versionBuilder.append(versionCode).append(")").toString());

        //设置关于我们头部内容
        LinearLayout linearLayout = findViewById(R.id._kk_linear_about);

        try {
            // The default value shows the format: "研发团队,青松,明月,清风" becomes the heading 研发团队 with
            // three name labels. A missing key gives the default, and an empty stored value adds
            // no sections.
            String aboutUsData = AppConfig.getInstance().getString("aboutUser", "研发团队,青松,明月,清风;" +
                    "感谢公众号,山水评测,星河评测;" +
                    "做出贡献,白云,流水,远山,静心");

            if (!TextUtils.isEmpty(aboutUsData)) {
                String[] aboutUsArr = aboutUsData.split(";");
                if (aboutUsArr.length > 0){
                    for(int i = 0; i < aboutUsArr.length; i++){
                        // Empty sections, such as the one after a trailing ";", are skipped so no
                        // blank heading is inflated.
                        if (!TextUtils.isEmpty(aboutUsArr[i])){
                            String[] titleArr = aboutUsArr[i].split(",");
                            if (titleArr.length > 0) {
                                // Each section gets a fresh view whose FlowLayout wraps the names
                                // with 30dp gaps both ways; a section with only a heading adds the
                                // heading and an empty flow.
                                View rootView = LayoutInflater.from(this).inflate(R.layout.item_about_us, null);
                                TextView rankTitle = rootView.findViewById(R.id.item_about_us_rank_title);
                                FlowLayout flowLayout = rootView.findViewById(R.id.item_about_us_flow_view);
                                rankTitle.setText(titleArr[0]);
                                flowLayout.setHorizontalSpacing(AppUtils.dp(30));
                                flowLayout.setVerticalSpacing(AppUtils.dp(30));
                                if (titleArr.length > 1) {
                                    for (int j = 1; j < titleArr.length; j++) {
                                        TextView textView = new TextView(AboutUsKK.this);
                                        textView.setTextColor(Color.WHITE);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.3f);
                                        textView.setText(titleArr[j]);
                                        flowLayout.addView(textView);
                                    }
                                }
                                linearLayout.addView(rootView);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // 隐私协议设置
        String privacyUrl = "http://h5.meditation.example/chan/chanPrivacy.html";
        // Builds on the "vivo" UMENG_CHANNEL get a different privacy page; every other channel, or
        // a missing value, keeps the default.
        if("vivo".equals(AppUtils.getMetaData("UMENG_CHANNEL"))){
            privacyUrl = "http://h5.meditation.example/chan/chanPrivacy_tcx.html";
        }
        AdManager adManager = new AdManager();
        adManager.showLink("privacy", findViewById(R.id.tv_privacy),null,findViewById(R.id.tv_privacy), this,privacyUrl);
        adManager.showLink("user_privacy", findViewById(R.id.tv_user_privacy),null,findViewById(R.id.tv_user_privacy), this,"http://h5.meditation.example/chan/userAgree.html");

    }


    @Override
    public void onClick(View view) {
    }
}
