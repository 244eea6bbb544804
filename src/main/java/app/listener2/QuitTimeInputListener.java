/*
 * Saves a start and end time confirmed in the add-limit dialog for the quit settings screen. Both
 * strings are parsed with the screen's timeFormat into millisecond values. Each value is stored on
 * the screen and in preferences under "QuitCountEditStartTime" and "QuitCountEditEndTime", and
 * both labels are updated. The dialog is dismissed whether or not parsing works.
 */
package app.listener2;

import android.app.Dialog;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import com.galtedex.meditationmode.act.QuitSettingBi;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.ParseException;

public class QuitTimeInputListener
// 设置停用起止时间监听器
        implements AddLimitDialog.OnConfirmListener {

    public final QuitSettingBi activity;

    public QuitTimeInputListener(QuitSettingBi bi) {
        activity = bi;
    }

    @Override
    public void onConfirm(Dialog dlg, String startTime, String endTime) {
        try {
            // If the start parses but the end does not, editStartTime has already changed while
            // nothing is written to preferences and the labels stay as they were.
            activity.editStartTime = activity.timeFormat.parse(startTime).getTime();
            activity.editEndTime = activity.timeFormat.parse(endTime).getTime();
            DingSettings.getInstance();
            // Each key is written with its own editor and applied asynchronously, start before
            // end.
            SharedPreferences.Editor startEditor =
                    AppContext.getPreferences().edit();
            startEditor.putLong("QuitCountEditStartTime", activity.editStartTime);
            startEditor.apply();
            DingSettings.getInstance();
            SharedPreferences.Editor endEditor =
                    AppContext.getPreferences().edit();
            endEditor.putLong("QuitCountEditEndTime", activity.editEndTime);
            endEditor.apply();
            activity.startTimeText.setText(startTime);
            activity.endTimeText.setText(endTime);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // This is outside the try, so a bad time string still closes the dialog.
        dlg.dismiss();
    }
}
