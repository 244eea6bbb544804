/*
 * Stateless dialog button handler that calls ShareHelper.clearTheme. Because the class holds no
 * state, the single INSTANCE can serve every dialog.
 */
package app.listener2;

import android.content.DialogInterface;

import app.privacy.ShareHelper;

public final class StarDetailCancelListener implements DialogInterface.OnClickListener {
    public static final StarDetailCancelListener INSTANCE = new StarDetailCancelListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ShareHelper.clearTheme();
    }
}
