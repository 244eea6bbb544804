/*
 * Copies the Umeng device id to the clipboard as plain text.
 */
package app.listener2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.prefs.AppContext;
import com.umeng.commonsdk.UMConfigure;

public final class UmidCopyListener implements View.OnClickListener {
    /**
     * Holds no state, so one shared instance serves every view.
     */
    public static final UmidCopyListener INSTANCE = new UmidCopyListener();

    @Override
    public final void onClick(View view)
    {
      // The id is read from the app-wide context each time, so the copy reflects its value at
      // click time.
      String umid = UMConfigure.getUMIDString(AppContext.context);
      ((ClipboardManager)AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", umid));
    }
}
