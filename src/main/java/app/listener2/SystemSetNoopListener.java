/*
 * Shared dialog button handler whose onClick is empty, for buttons that need a listener but no
 * action.
 */
package app.listener2;

import android.content.DialogInterface;

/** 系统设置页不做任何事的对话框监听器 */
public final class SystemSetNoopListener implements DialogInterface.OnClickListener {

    public static final SystemSetNoopListener INSTANCE = new SystemSetNoopListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
