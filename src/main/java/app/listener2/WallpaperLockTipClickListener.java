/*
 * Shows a dialog that explains wallpaper locking. Its confirm button runs
 * WallpaperApplyClickListener.INSTANCE, and its cancel button gets no listener.
 */
package app.listener2;

import android.view.View;

import app.overlay.MessageDialog;

public final class WallpaperLockTipClickListener implements View.OnClickListener {
	
	public static final WallpaperLockTipClickListener INSTANCE = new WallpaperLockTipClickListener();
	
	@Override
	public final void onClick(View view) {
		MessageDialog dialog = new MessageDialog();
		dialog.setMessage("锁定壁纸后，壁纸不会发生变化，每次设计壁纸守护将都使用此壁纸");
		// The title is set on titleView directly instead of through a setter.
		dialog.titleView.setText("壁纸守护");
		dialog.setPositiveButton("确定", WallpaperApplyClickListener.INSTANCE);
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
}
