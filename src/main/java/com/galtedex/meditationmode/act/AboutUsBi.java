/*
 * About screen. It shows the version name, the versionCode and the UMConfigure UMID string. It
 * builds titled name groups from the "aboutUser" parameter, or from a built-in default. It binds
 * two policy links. The channel button opens a confirm dialog whose buttons are handled by the two
 * listener singletons.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.links.PrivacyLinkHelper;
import app.listener2.AboutUsChannelDialogListener;
import app.listener2.AboutUsNoOpListener;
import app.listener2.UmidCopyListener;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.prefs.ParamsHolder;
import app.privacy.BaseActivity;
import app.util.DeviceUtils;

import com.umeng.commonsdk.UMConfigure;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FlowLayout;

public class AboutUsBi extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_ITEM = 0;

	@Override
	public int getLayoutId() {
		return R.layout.about_us_activity;
	}
	
	/**
	 * Fills every view of the screen in one pass; each section has its own try, so a failure in
	 * the name list does not stop the links being bound.
	 */
	@Override
	public void onTitleBarReady() {
		((TextView) findViewById(R.id.copy_channekl)).setOnClickListener(this);
		TextView versionView = (TextView) findViewById(R.id.version_app);
		// The text grows to "Version <name>  (<code>)"; for example, name 1.2 and code 5 give
		// "Version 1.2  (5)".
		StringBuilder appInfoText = new StringBuilder("Version ").append(HttpClient.getInstance().getVersionName()).append("  (");
		int versionCode;
		try {
			// If the package lookup throws, 0 is shown as the code rather than aborting the
			// screen.
			versionCode = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = 0;
		}
		versionView.setText(appInfoText.append(versionCode).append(")").toString());
		// The UMID goes on a second line of the same TextView.
		versionView.append("\n");
		versionView.append(UMConfigure.getUMIDString(AppContext.context));
		versionView.setOnClickListener(UmidCopyListener.INSTANCE);
		
        // 关于名单
        LinearLayout developerContainer = (LinearLayout) findViewById(R.id.list);
        try {
            // Groups are split on ';' and members on ','; the first entry of a group is its title.
            // For example, "A,x,y;B,z" yields item A with x and y, and item B with z.
            String maintainUsers = ParamsHolder.getInstance().getString("aboutUser", "研发团队,成员一,成员二,成员三,成员四,成员五,成员六,成员七;感谢公众号,公众号一,公众号二,公众号三,公众号四;做出贡献,贡献者一,贡献者二,贡献者三,贡献者四,贡献者五,贡献者六,贡献者七,贡献者八,贡献者九,贡献者十,贡献者十一,贡献者十二,贡献者十三,贡献者十四,贡献者十五,贡献者十六,贡献者十七,贡献者十八,贡献者十九");
            if(!TextUtils.isEmpty(maintainUsers)) {
            	String[] maintainerGroups = maintainUsers.split(";");
            	// split drops trailing empty strings, so an input such as ";" gives a zero-length
            	// array and no items.
            	if(maintainerGroups.length>0) {
            		for(int i=0; i<maintainerGroups.length; ++i) {
            			// Empty groups from adjacent separators, as in "A,x;;B,y", are skipped.
            			if(!TextUtils.isEmpty(maintainerGroups[i])) {
            				String[] groupMembers = maintainerGroups[i].split(",");
            				// A group with only a title still gets an item, with an empty flow
            				// layout.
            				if(groupMembers.length>0) {
            					// 为每个分组创建Item
            					View groupItemView = LayoutInflater.from(this).inflate(R.layout.about_us_item, null);
            					// 标题名
            					((TextView)groupItemView.findViewById(R.id.title_txt)).setText(groupMembers[0]);
            					FlowLayout memberListLayout = (FlowLayout) groupItemView.findViewById(R.id.flow_layout);
            					// 30dp is converted to pixels for both spacings, so the gaps match
            					// across screen densities.
            					memberListLayout.setHorizontalSpacing(DeviceUtils.dpToPixels(30.0f));
            					memberListLayout.setVerticalSpacing(DeviceUtils.dpToPixels(30.0f));
            					// 所有成员加入成员名单
            					if(groupMembers.length>1) {
            						for(int j=1; j<groupMembers.length; ++j) {
            							TextView memberNameText = new TextView(this);
            							// Opaque white text at 13.3sp.
            							memberNameText.setTextColor(0xFFFFFFFF);
            							memberNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
            							memberNameText.setText(groupMembers[j]);
            							memberListLayout.addView(memberNameText);
            						}
            					}
            					// Items are appended in input order.
            					developerContainer.addView(groupItemView);
            				}
            			}
            		}
            	}
            }
        } catch (Exception e) {
        	// An exception stops the remaining groups, but items already added stay on screen.
        	e.printStackTrace();
        }

        // 链接1
    	String privacyUrl = ("vivo".equals(DeviceUtils.getMetaDataString("UMENG_CHANNEL")) ?
				"http://h5.studio.example/chan/chanPrivacy_tcx.html" :
				"http://h5.studio.example/chan/chanPrivacy.html");
		// One specific UMENG_CHANNEL metadata value selects the alternate privacy page; any other
		// value, or none, uses the default page.
		PrivacyLinkHelper privacyHelper = new PrivacyLinkHelper();
		// The same TextView is passed both as the click view and as the text view.
		privacyHelper.bindLink("privacy", findViewById(R.id.privacy_out), null,
				(TextView) findViewById(R.id.privacy_out), this, privacyUrl);
    	// 链接2
    	privacyHelper.bindLink("user_privacy", findViewById(R.id.privacy_outs), null,
    			(TextView) findViewById(R.id.privacy_outs), this, "http://h5.studio.example/chan/userAgree.html");
	}

	@Override
	public void onClick(View view) {
		// Only the channel button is handled; clicks on any other view do nothing.
		if(view.getId()==R.id.copy_channekl) {
			// The dialog is built on AppContext's current activity rather than on this instance.
			CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
			builder.positiveText = "确定";
			builder.positiveListener = AboutUsChannelDialogListener.INSTANCE;
			builder.negativeText = "取消";
			builder.negativeListener = AboutUsNoOpListener.INSTANCE;
			builder.setTitle(R.string.channel_setting);
			builder.iconRes = R.drawable.ic_warn;
			builder.message = "您还不是我们的渠道合作商，可以加群，私聊技术小哥或发邮件申请渠道合作【partner@studio.example】";
			builder.messageClickListener = null;
			builder.create().show();
		}
	}
}
