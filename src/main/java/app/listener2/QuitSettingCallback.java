/*
 * Handles the reply to a quit setting request: the response is saved as user data and the current
 * month recorded under "edit_month", and in either outcome the progress dialog is then dismissed.
 */
package app.listener2;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.QuitSettingBi;

import java.util.Calendar;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.session.UserSession;
import app.util.DeviceUtils;

public class QuitSettingCallback extends ActivityCallback {

    public final QuitSettingBi quitSettingBi;

    public QuitSettingCallback(QuitSettingBi quitSettingBi, Activity activity) {
        super(activity);
        this.quitSettingBi = quitSettingBi;
    }

    @Override
    public void onSuccess(Object obj) {
        String response = (String) obj;
        // If saving throws, it is printed and reported and the later steps in the block are
        // skipped, but the dialog is still dismissed below.
        try {
            UserSession.getInstance().saveUserData(response);
            DingSettings.getInstance();
            // Calendar.MONTH is zero-based, so a change made in March stores 2.
            DeviceUtils.putConfigInt("edit_month", Calendar.getInstance().get(Calendar.MONTH));
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
        quitSettingBi.dismissProgressDialog();
    }

    @Override
    public void onError(int code, String msg) {
        quitSettingBi.dismissProgressDialog();
    }
}
