/*
 * Dialog button handler that does nothing; the AutorunIntroBi given to its constructor is neither
 * stored nor used.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AutorunIntroBi;

public class NoopClickListener implements DialogInterface.OnClickListener {

    public NoopClickListener(AutorunIntroBi autorunIntroBi) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
