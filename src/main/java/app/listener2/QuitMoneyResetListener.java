/*
 * Dialog button listener that clears the saved quit penalty: it writes an empty quitMoney
 * preference, hides the penalty text and shows the empty-state layout.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.QuitSettingBi;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;

public final class QuitMoneyResetListener implements DialogInterface.OnClickListener {
    public final QuitSettingBi activity;

    public QuitMoneyResetListener(QuitSettingBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DingSettings.getInstance();
        SharedPreferences.Editor editor = AppContext.getPreferences().edit();
        // An empty string is stored rather than removing the key.
        editor.putString("quitMoney", "");
        // apply writes asynchronously, so the UI changes below do not wait for the disk write.
        editor.apply();
        this.activity.penaltyText.setVisibility(View.GONE);
        this.activity.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
    }
}
