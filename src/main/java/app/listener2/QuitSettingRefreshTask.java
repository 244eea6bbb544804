/*
 * Runnable that reloads the quit setting screen from the current session user and shows its urgent
 * count next to the urgent uses already made.
 */
package app.listener2;

import com.galtedex.meditationmode.act.QuitSettingBi;

import app.session.UserSession;

public final class QuitSettingRefreshTask implements Runnable {

    public final QuitSettingBi quitSettingBi;

    public QuitSettingRefreshTask(QuitSettingBi quitSettingBi) {
        this.quitSettingBi = quitSettingBi;
    }

    @Override
    public final void run() {
        QuitSettingBi activity = this.quitSettingBi;
        activity.userModel = UserSession.getInstance().user;
        // userModel must be non-null here; showUsageCount receives the total first and the used
        // count second.
        activity.showUsageCount(activity.userModel.getUrgentCount(), activity.userModel.getUseUrgentCount());
    }
}
