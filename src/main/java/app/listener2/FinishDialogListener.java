/*
 * Dialog-button handler that finishes the Activity given at construction, which closes that screen
 * whichever button the listener is attached to.
 */
package app.listener2;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 点击后关闭界面
 */
public class FinishDialogListener implements DialogInterface.OnClickListener {

    private final Activity groupUiList;

    public FinishDialogListener(Activity groupUiListBi) {
        this.groupUiList = groupUiListBi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.groupUiList.finish();
    }
}
