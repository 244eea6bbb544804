/*
 * Click handler that clears the wallpaper guard cache and then shows a follow-up dialog saying
 * whether a cache was found. Both follow-up dialogs give their positive button a new
 * WallpaperAlertListener built on the same owning WallpaperGuardController, so the user can start
 * the guard straight away. Only the icon and the message differ between the two dialogs.
 */
package app.meditation.prompt;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import app.prefs.AppContext;
import wallpaper.WallpaperSetting;

public final class CacheClearResultListener implements DialogInterface.OnClickListener {
	public final WallpaperGuardController owner;

	public CacheClearResultListener(WallpaperGuardController wallpaperGuardController) {
		owner = wallpaperGuardController;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The boolean from this single clear call picks the dialog. True tells the user the
			// cache was removed and that they must set the wallpaper again. False says no cache
			// existed.
			if (WallpaperSetting.clearWallpaperCache()) {
				final CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
				dialogBuilder.iconRes = R.drawable.ic_launcher;
				dialogBuilder.negativeText = "知道了";
				dialogBuilder.negativeListener = null;
				dialogBuilder.positiveText = "立即守护";
				dialogBuilder.positiveListener = new WallpaperAlertListener(owner);
				dialogBuilder.setTitle(R.string.warning_title);
				dialogBuilder.message = "壁纸守护缓存已清理成功，请重新设置壁纸后再设置壁纸守护！";
				dialogBuilder.messageClickListener = null;
				dialogBuilder.create().show();
			} else {
				final CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
				dialogBuilder.iconRes = R.drawable.logo_55ca9b_bg;
				dialogBuilder.negativeText = "知道了";
				dialogBuilder.negativeListener = null;
				dialogBuilder.positiveText = "立即守护";
				dialogBuilder.positiveListener = new WallpaperAlertListener(owner);
				dialogBuilder.setTitle(R.string.warning_title);
				dialogBuilder.message = "未找到壁纸守护缓存，您可以开启『壁纸守护』让护眼更加稳定！";
				dialogBuilder.messageClickListener = null;
				dialogBuilder.create().show();
			}
		} catch (Exception e) {
			// Any failure while clearing the cache or building the dialog is printed and reported
			// to Umeng analytics, so it does not escape the click callback.
			e.printStackTrace();
			MobclickAgent.reportError(AppContext.context, e);
		}
	}
}
