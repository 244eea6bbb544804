package app.listener2;

import android.app.Dialog;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.prefs.AppPreferences;
import com.galtedex.meditationmode.act.BlackAppAct;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.ParseException;

/**
 * Stores the limit window for black-listed apps.
 */
public class BlackAppTimeConfirmListener implements AddLimitDialog.OnLimitConfirmListener {

    public final BlackAppAct blackApp;

    public BlackAppTimeConfirmListener(BlackAppAct blackApp) {
        this.blackApp = blackApp;
    }

    @Override
    public void onConfirm(Dialog dialog, String start, String finish) {
        try {
            // Start and end are parsed before anything is persisted. If either parse throws,
            // neither preference nor label is updated, but startTime may already hold the new
            // value.
            blackApp.startTime = blackApp.dateFormat.parse(start).getTime();
            blackApp.endTime = blackApp.dateFormat.parse(finish).getTime();
            DingSettings.getInstance();
            AppPreferences.EditorImpl startEditor =
                    (AppPreferences.EditorImpl) ((AppPreferences) AppContext.getPreferences()).edit();
            startEditor.putLong("BlackAppEditStartTime", blackApp.startTime);
            startEditor.apply();
            DingSettings.getInstance();
            AppPreferences.EditorImpl endEditor =
                    (AppPreferences.EditorImpl) ((AppPreferences) AppContext.getPreferences()).edit();
            endEditor.putLong("BlackAppEditEndTime", blackApp.endTime);
            endEditor.apply();
            blackApp.startView.setText(start);
            blackApp.endView.setText(finish);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The dialog is dismissed whether or not parsing succeeded.
        dialog.dismiss();
    }
}
