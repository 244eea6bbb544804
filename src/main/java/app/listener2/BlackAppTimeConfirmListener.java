/*
 * Receives the start and end times confirmed in the add-limit dialog and parses them with the
 * activity's time format. It saves both as milliseconds in shared preferences and shows the
 * original text on the activity's two labels.
 */
package app.listener2;

import android.app.Dialog;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import com.galtedex.meditationmode.act.BlackAppAct;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.ParseException;

public class BlackAppTimeConfirmListener implements AddLimitDialog.OnConfirmListener {

    public final BlackAppAct blackApp;

    public BlackAppTimeConfirmListener(BlackAppAct blackApp) {
        this.blackApp = blackApp;
    }

    @Override
    public void onConfirm(Dialog dialog, String start, String finish) {
        try {
            // Start and end are parsed before anything is persisted. If either parse throws,
            // neither preference nor label is updated, but editStartTime may already hold the
            // new value.
            blackApp.editStartTime = blackApp.timeFormat.parse(start).getTime();
            blackApp.editEndTime = blackApp.timeFormat.parse(finish).getTime();
            DingSettings.getInstance();
            SharedPreferences.Editor startEditor =
                    AppContext.getPreferences().edit();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so later reads in this process see the new value.
            startEditor.putLong("BlackAppEditStartTime", blackApp.editStartTime);
            startEditor.apply();
            DingSettings.getInstance();
            SharedPreferences.Editor endEditor =
                    AppContext.getPreferences().edit();
            endEditor.putLong("BlackAppEditEndTime", blackApp.editEndTime);
            endEditor.apply();
            // Labels show the strings as entered, not a reformatted version of the parsed times.
            blackApp.startTimeView.setText(start);
            blackApp.endTimeView.setText(finish);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Placed outside the try so a bad time string still closes the dialog.
        dialog.dismiss();
    }
}
