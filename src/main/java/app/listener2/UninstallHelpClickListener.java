/*
 * Dialog button handler that opens an external help web page. It starts a VIEW intent from the
 * uninstall settings activity, so whatever app handles web links shows the page. The dialog and
 * button index are not read.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galtedex.meditationmode.act.UninstallSetBi;

public final class UninstallHelpClickListener implements DialogInterface.OnClickListener {
    public final UninstallSetBi activity;

    public UninstallHelpClickListener(UninstallSetBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("https://jingyan.baidu.com/article/aa6a2c14a0a4c00d4c19c490.html");
        activity.startActivity(new Intent("android.intent.action.VIEW", uri));
    }
}
