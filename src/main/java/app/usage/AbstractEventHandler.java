package app.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the close-system-dialogs broadcast: the home key goes to onTick and the recent-apps key
 * to onEvent. Other actions are ignored, since the accessibility dispatcher forwards all of its
 * broadcasts here.
 */
public abstract class AbstractEventHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            onTick();
        } else if ("recentapps".equals(reason)) {
            onEvent();
        }
    }

    public abstract void onTick();

    public abstract void onEvent();
}
