/*
 * Opens the time editing screen from the app monitor settings, marking the request as the
 * "monitor" type.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import com.galtedex.meditationmode.act.AppMonitorSetBi;
import com.galtedex.meditationmode.act.EditTimeBi;

public final class EditTimeClickListener implements View.OnClickListener {

    public final AppMonitorSetBi activity;

    public EditTimeClickListener(AppMonitorSetBi bi) {
        activity = bi;
    }

    @Override
    public final void onClick(View v) {
        AppMonitorSetBi monitorSetBi = this.activity;
        // The Intent is built with the application context but started from the activity. The
        // "type" extra is what EditTimeBi receives.
        Intent intent = new Intent(monitorSetBi.getApplicationContext(), EditTimeBi.class);
        intent.putExtra("type", "monitor");
        monitorSetBi.startActivity(intent);
    }
}
