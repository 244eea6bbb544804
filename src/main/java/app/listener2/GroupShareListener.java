/*
 * Maps the four share-dialog channels for a group to MeditationHelper calls. Each call shares the
 * bean's name plus a text built by CalendarUtils.appendContent from the bean into a fresh
 * StringBuilder.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.act.GroupListBi;
import com.galtedex.meditationmode.model.RoomModel;

import app.meditation.prompt.MeditationHelper;
import app.text.CalendarUtils;

public class GroupShareListener implements ShareDialog.OnShareListener {

	public final GroupListBi activity;
	public final RoomModel.ContentBean bean;
	
	public GroupShareListener(GroupListBi act, RoomModel.ContentBean bn){
		activity = act;
		bean = bn;
	}
	
	@Override
	public void onChannelThird(Dialog dialog) {
		MeditationHelper.getInstance().shareInvitation(activity, bean.getName(), CalendarUtils.appendContent(bean, new StringBuilder(), ""));
	}

	@Override
	public void onChannelFourth(Dialog dialog) {
		MeditationHelper.getInstance().shareInvitationToPlatform(activity, bean.getName(), CalendarUtils.appendContent(bean, new StringBuilder(), ""));
	}

	@Override
	public void onChannelSecond(Dialog dialog) {
		// The second and first channels use the same call and differ only in the last argument, 1
		// versus 0.
		MeditationHelper.getInstance().shareDingInvitation(bean.getName(), CalendarUtils.appendContent(bean, new StringBuilder(), ""), 1);
	}

	@Override
	public void onChannelFirst(Dialog dialog) {
		MeditationHelper.getInstance().shareDingInvitation(bean.getName(), CalendarUtils.appendContent(bean, new StringBuilder(), ""), 0);
	}

}
