/*
 * Acts on a payment result code for GroupVipBi, treating only 9000 as success; any other code
 * shows the pay-failed dialog. On success, if waitingForceExistPage is set, DingOverlay
 * force-quits and QuitSettingBi opens, then a loading dialog shows while user info is refreshed.
 */
package app.listener2;

import android.content.Intent;
import android.text.TextUtils;

import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.QuitSettingBi;

import app.guard.DingOverlay;
import app.prefs.AppContext;

public class PayResultTask implements Runnable {
    public final GroupVipBi groupVipBi;
    public final String resultCode;

    public PayResultTask(GroupVipBi groupVipBi, String resultCode) {
        this.groupVipBi = groupVipBi;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (TextUtils.equals(resultCode, "9000")) {
            // Errors in the force-exit branch are printed and swallowed, so the loading dialog and
            // user refresh still run.
            try {
                if (groupVipBi.waitingForceExistPage) {
                    DingOverlay.getInstance().forceQuitDing();
                    Intent intent = new Intent(AppContext.context, QuitSettingBi.class);
                    groupVipBi.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            groupVipBi.showLoadingDialog(true);
            groupVipBi.refreshUserInfo();
        } else {
            groupVipBi.showPayFailedDialog();
        }
    }
}
