package app.listener2;

import android.view.View;

import app.overlay.MessageDialog;

public final class WallpaperLockTipClickListener implements View.OnClickListener {
	
	/**
	 * Stateless, so one shared instance serves every view.
	 */
	public static final WallpaperLockTipClickListener INSTANCE = new WallpaperLockTipClickListener();
	
	@Override
	public final void onClick(View arg0) {
		MessageDialog md = new MessageDialog();
		md.setMessage("锁定壁纸后，壁纸不会发生变化，每次设计壁纸守护将都使用此壁纸");
		md.titleView.setText("壁纸守护");
		// Confirming hands off to WallpaperApplyClickListener; cancel has no listener.
		md.setPositiveButton("确定", WallpaperApplyClickListener.INSTANCE);
		md.setNegativeButton("取消", null);
		md.show();
	}
}
