/*
 * Maps the four channels of the share dialog to invite shares from TiaoZhanInfoAct. The first and
 * second channels go through WeChatShare: the first as a plain link, the second with the share
 * icon and stats. The third and fourth go through QqShareManager, as a direct link and through
 * shareToQzone.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TiaoZhanInfoAct;

import app.session.QqShareManager;
import app.session.WeChatShare;

public class InviteShareListener implements ShareDialog.OnShareListener {
    public final TiaoZhanInfoAct activity;

    public InviteShareListener(TiaoZhanInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onChannelThird(Dialog shareDialog) {
        // All four channels send the same title, invite message and landing link, and none of them
        // uses the dialog argument.
        QqShareManager.getInstance().shareLinkToQq(activity, "禅定空间", "我在[禅定空间]APP等你一起参加挑战计划。", "http://h5.app.example/ding.html");
    }

    @Override
    public void onChannelFourth(Dialog shareDialog) {
        QqShareManager.getInstance().shareToQzone(activity, "禅定空间", "我在[禅定空间]APP等你一起参加挑战计划。", "http://h5.app.example/ding.html");
    }

    @Override
    public void onChannelSecond(Dialog shareDialog) {
        WeChatShare.getInstance().shareWithStats(R.drawable.share_icon, "禅定空间,一起参加挑战计划", "我在[禅定空间]APP等你一起参加挑战计划。", "http://h5.app.example/ding.html");
    }

    @Override
    public void onChannelFirst(Dialog shareDialog) {
        WeChatShare.getInstance().shareLink("禅定空间", "我在[禅定空间]APP等你一起参加挑战计划。", "http://h5.app.example/ding.html");
    }
}
