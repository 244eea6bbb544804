package app.permission;

import android.content.Intent;
import android.view.View;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.AutorunIntroBi;

public final class AutorunSettingsListener implements View.OnClickListener
{
    public static final AutorunSettingsListener INSTANCE = new AutorunSettingsListener();

    /**
     * Opens the autorun intro and logs an event. It does not set "already_autorun", which the
     * settings item reads.
     */
    public final void onClick(View view)
    {
        Intent intent = new Intent(AppContext.context, AutorunIntroBi.class);
        AppContext.context.startActivity(intent);
        MobclickAgent.onEvent(AppContext.context, "permission_autorun");
    }
}
