/*
 * Shares one fixed challenge invitation on four channels using the same text and link. The third
 * and fourth go to QQ and Qzone through QqShareManager, the second and first to WeChat through
 * WeChatShare.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TiaoZhanDetailAct;

import app.session.QqShareManager;
import app.session.WeChatShare;

public class TiaoZhanShareListener implements ShareDialog.OnShareListener {

	public final TiaoZhanDetailAct activity;
	
	@Override
	public void onChannelThird(Dialog dialog) {
		QqShareManager qq = QqShareManager.getInstance();
		qq.shareLinkToQq(activity, "禅定空间", "我在[禅定空间]APP等你一起参加挑战计划。", "http://share.example/ding.html");
	}

	@Override
	public void onChannelFourth(Dialog dialog) {
		QqShareManager qq = QqShareManager.getInstance();
		qq.shareToQzone(activity, "禅定空间", "我在[禅定空间]APP等你一起参加挑战计划。", "http://share.example/ding.html");
	}

	@Override
	public void onChannelSecond(Dialog dialog) {
		WeChatShare wc = WeChatShare.getInstance();
		// Only this channel sends an image resource, uses a longer title and goes through
		// shareWithStats.
		wc.shareWithStats(R.drawable.dingspace_share, "禅定空间-暂别手机享受生活", "我在[禅定空间]APP等你一起参加挑战计划。", "http://share.example/ding.html");
	}

	@Override
	public void onChannelFirst(Dialog dialog) {
		WeChatShare wc = WeChatShare.getInstance();
		wc.shareLink("禅定空间", "我在[禅定空间]APP等你一起参加挑战计划。", "http://share.example/ding.html");
	}

	public TiaoZhanShareListener(TiaoZhanDetailAct act){
		activity = act;
	}
}
