/*
 * Records in config that the quit intro was seen, then opens the quit settings screen from the
 * owner fragment.
 */
package app.ding.ui;

import android.content.DialogInterface;
import android.content.Intent;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.act.QuitSettingBi;

public class QuitIntroClickListener implements DialogInterface.OnClickListener {
    public final MineFragment owner;


    public QuitIntroClickListener(MineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The flag is written before the screen opens, whichever button index i was pressed.
        DeviceUtils.putConfigBoolean("intro_quit", true);
        owner.startActivity(new Intent(AppContext.context, QuitSettingBi.class));
    }
}
