/*
 * Dialog button handler that opens the system accessibility settings screen. It starts it from
 * whichever activity AppContext reports as current, not from the dialog's own context.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;

import app.prefs.AppContext;

import com.galtedex.meditationmode.act.FeedbackBi;

public class AccessibilitySettingsDialogListener implements DialogInterface.OnClickListener {

    public AccessibilitySettingsDialogListener(FeedbackBi activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
        AppContext.context.getCurrentActivity().startActivity(intent);
    }
}
