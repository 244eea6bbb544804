/*
 * Click handler that clears the guard cache, tells the user to set a wallpaper, and makes
 * ShowLockTipRunnable the start hook so that the next wallpaper pass offers to lock it.
 */
package app.meditation.prompt;

import android.view.View;
import android.widget.Toast;

import app.prefs.AppContext;
import wallpaper.WallpaperSetting;

public final class UnlockWallpaperListener
		implements View.OnClickListener {
	public static final UnlockWallpaperListener instance = new UnlockWallpaperListener();

	@Override
	public final void onClick(View v) {
		WallpaperSetting.clearWallpaperCache();
		Toast.makeText(AppContext.context, "解除锁定，请点击设置壁纸", Toast.LENGTH_SHORT).show();
		WallpaperSetting.startRunnable = ShowLockTipRunnable.instance;
	}
}
