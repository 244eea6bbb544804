/*
 * Applies loaded group info to StarDetailBi. It stores the info and derives joined from
 * getIsJoin() == 1. Members get a share action in the title bar and others a DeclareInputClick
 * join action. It then adjusts the white-app count by VIP status and sets the action button text.
 */
package app.listener2;

import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.model.GroupInfoSimple;

import app.request.ApiClient;
import app.session.UserSession;

public class StarDetailLoadCallback implements ApiClient.ResponseCallback {

	public final StarDetailBi activity;
	
	public StarDetailLoadCallback(StarDetailBi sb){
		activity = sb;
	}
	
	@Override
	public void onSuccess(Object result) {
		GroupInfoSimple gi = (GroupInfoSimple) result;
		// A null result changes nothing, and onError does nothing either.
		if(gi != null){
			activity.groupInfo = gi;
			activity.joined = gi.getIsJoin() == 1;
			if (activity.joined) {
				StarDetailShareClickListener refresh = new StarDetailShareClickListener(activity);
				if (activity.titleBar != null) {
					activity.titleBar.setActionText("邀请", refresh);
				}
			} else {
				DeclareInputClick join = new DeclareInputClick(activity);
				if (activity.titleBar != null) {
					activity.titleBar.setActionText("加入", join);
				}
			}
			
			// VIP users get at least 20 white apps, keeping higher values; non-VIP users get
			// exactly 3. For example, 25 stays 25 for VIP but becomes 3 otherwise.
			if (UserSession.getInstance().checkVip()) {
				if (gi.getWhiteAppCount() < 20) {
					gi.setWhiteAppCount(20);
				}
			} else {
				gi.setWhiteAppCount(3);
			}

			activity.actionButton.setText(!activity.joined ? "加入星球" : "邀请加入");
		}
	}

	@Override
	public void onError(int errno, String msg) {
	}

}
