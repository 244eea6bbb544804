/*
 * Click handler that opens a confirm dialog explaining that clearing the lock makes the wallpaper
 * guard follow the desktop wallpaper. Confirming runs UnlockWallpaperListener; cancelling only
 * closes the dialog.
 */
package app.meditation.prompt;

import android.view.View;

import app.overlay.MessageDialog;

public final class ShowGuardInfoListener
		implements View.OnClickListener {
	public static final ShowGuardInfoListener instance = new ShowGuardInfoListener();

	@Override
	public final void onClick(View v) {
		final MessageDialog messageDialog = new MessageDialog();
		messageDialog.setMessage("清除锁定后，壁纸守护将跟随桌面壁纸");
		messageDialog.titleView.setText("壁纸守护");
		messageDialog.setPositiveButton("确定", UnlockWallpaperListener.instance);
		messageDialog.setNegativeButton("取消", null);
		messageDialog.show();
	}
}
