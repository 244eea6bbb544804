/*
 * Result callback for the VIP screen's WeChatShare flow. On success it refreshes user info and, if
 * a forced quit was waiting, ends the current Ding and opens the quit settings screen. On error it
 * shows the payment-failure dialog. Both paths clear needRefresh.
 */
package app.listener2;

import android.content.Intent;

import app.guard.DingOverlay;
import app.prefs.AppContext;
import app.session.WeChatShare;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.QuitSettingBi;

/**
 * VIP 页面的结果回调
 */
public class GroupVipLoginHandler extends WeChatShare.ShareCallback {

    private final GroupVipBi groupVip;

    public GroupVipLoginHandler(GroupVipBi groupVipBi) {
        this.groupVip = groupVipBi;
    }

    @Override
    public void onSuccess(String str) {
        this.groupVip.refreshUserInfo();
        this.groupVip.needRefresh = false;
        try {
            if (this.groupVip.waitingForceExistPage) {
                DingOverlay.getInstance().forceQuitDing();
                this.groupVip.startActivity(new Intent(AppContext.context, QuitSettingBi.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String str) {
        this.groupVip.showPayFailedDialog();
        this.groupVip.needRefresh = false;
    }
}
