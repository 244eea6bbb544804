/*
 * Gates a pending action behind a chain of permission checks and sets up the wallpaper guard.
 * runPendingAction and checkPermission test, in order: the MIUI background pop-up app op, the
 * accessibility service when DingSettings forces it, and an active live wallpaper when
 * DingSettings requires it. Each ensure method that fails shows a dialog or a system request and
 * returns false. The screens opened this way report back through onPermissionResult, which resumes
 * the chain, usually after a 500 ms main-thread delay. pendingAction, currentDialog and
 * awaitingPermissionResult carry state between these calls.
 */
package app.meditation.prompt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ShareBi;

import java.util.ArrayList;

import app.util.DeviceUtils;
import app.guard.EnableOverlayView;
import app.ding.alarm.DingSettings;
import app.permission.MiuiPermission;
import app.permission.PermissionGuide;
import app.permission.PermissionHelper;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import wallpaper.WallpaperSetting;

public class WallpaperGuardController {
	/**
	 * The "ding_finish" config value acts as a flag: only the value 1 leads to a record. While
	 * saving, the value is set to 2, and it is set to 0 once the record is stored. A current ding
	 * that is null or marked ignoreRecord is skipped.
	 */
	public static synchronized void recordFinishedDing() {
		if (DeviceUtils.getConfigInt("ding_finish", 0) == 1) {
			final Ding ding = DingSettings.getInstance().getCurrentDing();
			if (ding == null || ding.ignoreRecord) {
				return;
			}

			if (!TextUtils.isEmpty(ding.title)) {
				if (DeviceUtils.getConfigInt("ding_finish", 0) == 0) {
					return;
				}

				// type 6 also updates the habit record and its widget
				if (ding.dingType == 6) {
					HabitManager.getInstance().recordSuccess(ding.dingId);
					HabitManager.getInstance().refreshWidget();
				}

				DeviceUtils.putConfigInt("ding_finish", 2);
				MeditationHelper.getInstance().saveDingRecord(
						ding.title, ding.originDuration, ding.dingOutTime
				);
				ding.isAlreadyRecord = true;
				DeviceUtils.putConfigInt("ding_finish", 0);
			} else {
				// A ding with an empty title saves no record and opens the share screen instead.
				final Intent intent = new Intent(AppContext.context, ShareBi.class);
				AppContext.context.startActivity(intent);
			}
		}
	}

	/**
	 * The hooks are installed only when storage permission is already granted. Otherwise
	 * ensureStoragePermission requests it, and the answer returns through the notification request
	 * code branch of onPermissionResult, which calls this method again.
	 */
	public void applyWallpaperSettings() {
		MobclickAgent.onEvent(AppContext.context, "wallpaper_alert_ok");
		if (ensureStoragePermission()) {
			try {
				WallpaperSetting.notifyWallpaperChanged();
				// The hooks installed here are run later by WallpaperSetting. The stop-preview
				// hook removes the overlay, the preview hook runs WallpaperUnlockTask, and the
				// start hook clears these hooks again.
				WallpaperSetting.stopPreviewRunnable = EnableOverlayView::dismiss;
				WallpaperSetting.previewRunnable = WallpaperUnlockTask.instance;
				WallpaperSetting.startRunnable = ResetWallpaperRunnable.instance;
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(AppContext.context, e);
			}
		}
	}

	/**
	 * The gates short-circuit, so a later check, with its dialog, is reached only after every
	 * earlier one passes. A null pendingAction makes a full pass do nothing.
	 */
	public void runPendingAction() {
		try {
			if (ensureAccessibilityEnabled()) {
				if (!DingSettings.getInstance().isForceAcc() || ensureAccessibilityService()) {
					if (!DingSettings.getInstance().isRequireWallpaperServer() || ensureStorageGuard()) {
						if (pendingAction != null) {
							pendingAction.run();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The checks of runPendingAction without the action: true only when every required one passes.
	 */
	public boolean checkPermission() {
		return ensureAccessibilityEnabled()
				&& (!DingSettings.getInstance().isForceAcc() || ensureAccessibilityService())
				&& (!DingSettings.getInstance().isRequireWallpaperServer() || ensureStorageGuard());
	}

	/**
	 * On devices below M, or when the permission strategy is not MIUI's, no check is needed and
	 * the method returns true.
	 */
	public boolean ensureAccessibilityEnabled() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		if (!isAccessibilityBlocked()) {
			return true;
		}

		if (!PermissionHelper.getInstance().strategy.isAppOpAllowed(AppContext.context)) {
			try {
				final View view = View.inflate(AppContext.context.getCurrentActivity(), R.layout.miui_accessibility_guide_layout, null);
				((ImageView) view.findViewById(R.id.gestureIcon))
						.setImageResource(R.drawable.gesture);
				final CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
				dialogBuilder.customView = view;
				dialogBuilder.setNegativeButton(R.string.permission_info, null);
				dialogBuilder.setPositiveButton(R.string.miui_set_later, new StabilityConfirmListener(this));
				dialogBuilder.setTitle(R.string.warning_title);
				dialogBuilder.iconRes = R.drawable.ic_launcher;
				dialogBuilder.setMessage(R.string.miui_stability_info);
				dialogBuilder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(AppContext.context, e);
			}
			// Returns false even when building the dialog failed, so the chain stops until the
			// user acts.
			return false;
		}

		return true;
	}

	public boolean ensureAccessibilityService() {
		if (PermissionUtil.isAccessibilityEnabled()) {
			return true;
		}

		// The callback is set before the guide opens, so RestartAppRunnable is ready when the
		// accessibility result comes back.
		PermissionUtil.callback = RestartAppRunnable.INSTANCE;
		PermissionHelper.getInstance().strategy.showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
		return false;
	}

	/**
	 * Returns true below M or when read and write storage are both granted. Otherwise it asks only
	 * for the missing permissions and returns false. With no foreground activity it returns false
	 * without asking.
	 */
	public boolean ensureStoragePermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		final Activity activity = AppContext.context.getCurrentActivity();
		if (activity == null) {
			return false;
		}

		final ArrayList<String> permissionsNeeded = new ArrayList<>();
		if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (permissionsNeeded.size() == 0) {
			return true;
		}

		final String[] permissions = new String[permissionsNeeded.size()];
		for(int j = 0; j < permissionsNeeded.size(); ++j) {
			permissions[j] = permissionsNeeded.get(j);
		}

		// The request reuses notificationRequestCode, so its result is handled by the notification
		// and app-details branch of onPermissionResult.
		ActivityCompat.requestPermissions(activity, permissions, PermissionGuide.notificationRequestCode);
		return false;
	}

	/**
	 * Returns true only when a live wallpaper is active. Otherwise it shows the guard dialog and
	 * always returns false. The dialog's positive button retries applyWallpaperSettings, and its
	 * close action goes through CancelIfLiveWallpaperListener.
	 */
	public final boolean ensureStorageGuard() {
		if (WallpaperSetting.isLiveWallpaperActive()) {
			return true;
		}

		final Activity activity = AppContext.context.getCurrentActivity();
		if (activity == null) {
			return false;
		}

		try {
			View view = null;
			// The give-up link is added only when read or write storage is missing. With both
			// granted, customView stays null.
			if (!(ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			) {
				view = createNeverAskAgainView();
			}

			MobclickAgent.onEvent(AppContext.context, "wallpaper_alert_show");
			final CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(activity);
			dialogBuilder.iconRes = R.drawable.logo_55ca9b_bg;
			dialogBuilder.customView = view;
			dialogBuilder.negativeText = "更多壁纸";
			dialogBuilder.negativeListener = CustomWallpaperListener.instance;
			dialogBuilder.closeListener = CancelIfLiveWallpaperListener.instance;
			dialogBuilder.positiveText = "开启守护";
			dialogBuilder.positiveListener = new RetryGuardListener(this);
			dialogBuilder.message = "为了在禅定过程中避免中断，请开启<strong><font color='#55CA9B'>壁纸守护</font></strong>，使用外部存储权限绑定<strong><font color='#55CA9B'>桌面壁纸</font></strong>增强禅定稳定性。";
			dialogBuilder.messageClickListener = null;
			dialogBuilder.title = "温馨提示";
			final CustomDialog dlg = dialogBuilder.create();
			if (dlg != null) {
				dlg.show();
			}
			// Stored even when create returned null, so currentDialog may be null afterwards.
			currentDialog = dlg;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Builds a new grey hint row each call, because one view cannot sit in two dialogs. Tapping it
	 * hands control to GiveUpStabilityListener with this controller.
	 */
	public final View createNeverAskAgainView() {
		final TextView tv = new TextView(AppContext.context);
		tv.setTextColor(Color.parseColor("#999999"));
		tv.setText("不再提示壁纸守护，放弃稳定性");
		tv.setPadding(DeviceUtils.dpToPx(25.0F), 0, 0, DeviceUtils.dpToPx(10.0F));
		tv.setTextSize(12);
		tv.setCompoundDrawablePadding(DeviceUtils.dpToPx(5.0F));
		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hint, 0, 0, 0);
		tv.setOnClickListener(new GiveUpStabilityListener(this));
		return tv;
	}

	/**
	 * The work that runPendingAction runs once every required check passes.
	 */
	public Runnable pendingAction;
	/**
	 * The last dialog shown by ensureStorageGuard or by the storage never-ask branch.
	 */
	public Dialog currentDialog;
	/**
	 * Must be true for the overlay request code to be handled at all. It is reset to false at the
	 * end of every onPermissionResult call.
	 */
	public boolean awaitingPermissionResult = false;

	/**
	 * True only when the permission strategy is MIUI's, which is the only case that needs the
	 * background pop-up app op check.
	 */
	public boolean isAccessibilityBlocked() {
		return PermissionHelper.getInstance().strategy instanceof MiuiPermission;
	}

	/**
	 * Dispatches on the request code of the screen that just returned. Successful results mostly
	 * resume runPendingAction after 500 ms, and failures post a dialog after the same delay.
	 */
	public void onPermissionResult(int requestCode) {
		if (PermissionGuide.accessibilityRequestCode.intValue() == requestCode) {
			if (PermissionUtil.isAccessibilityEnabled()) {
				MobclickAgent.onEvent(AppContext.context, "accessibility_set_success");
				DeviceUtils.putConfigBoolean("already_accessibility_permission", true);
				DeviceUtils.mainHandler.postDelayed(this::runPendingAction, 500L);
			} else {
				MobclickAgent.onEvent(AppContext.context, "accessibility_set_fail");
				DeviceUtils.mainHandler.postDelayed(new ShowAccessibilityDialogRunnable(this), 500L);
			}
		} else if (PermissionGuide.usageRequestCode.intValue() == requestCode) {
			if (!WallpaperSetting.isLiveWallpaperActive()) {
				MobclickAgent.onEvent(AppContext.context, "wallpaper_set_fail");
				DeviceUtils.mainHandler.postDelayed(new ShowRemoteFailDialogTask(this), 500L);
			} else {
				MobclickAgent.onEvent(AppContext.context, "wallpaper_set_success");
				// When a live wallpaper is set but accessibility is forced and still off,
				// WallpaperStarter runs next instead of the pending action.
				if (!PermissionUtil.isAccessibilityEnabled() && DingSettings.getInstance().isForceAcc()) {
					DeviceUtils.mainHandler.postDelayed(WallpaperStarter.instance, 500L);
				} else {
					DeviceUtils.mainHandler.postDelayed(this::runPendingAction, 500L);
				}
			}
		} else if (PermissionGuide.overlayRequestCode.intValue() == requestCode && awaitingPermissionResult) {
			// On MIUI with the app op still denied, the user is asked to confirm they enabled
			// background pop-ups. In every other case the chain resumes at once, without a delay.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && isAccessibilityBlocked()
					&& !PermissionHelper.getInstance().strategy.isAppOpAllowed(AppContext.context)) {
				try {
					final View view = View.inflate(AppContext.context.getCurrentActivity(), R.layout.miui_accessibility_guide_layout, null);
					((ImageView) view.findViewById(R.id.gestureIcon))
							.setImageResource(R.drawable.gesture);
					final CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
					dialogBuilder.iconRes = R.drawable.logo_55ca9b_bg;
					dialogBuilder.customView = view;
					dialogBuilder.positiveText = "已经开启";
					dialogBuilder.positiveListener = new BackgroundPermissionListener(this);
					dialogBuilder.setNegativeButton(R.string.settings_text, OpenSettingsFallbackListener.instance);
					dialogBuilder.setTitle(R.string.warning_title);
					dialogBuilder.message = "是否确定已经开启来后台弹出权限？";
					dialogBuilder.messageClickListener = null;
					dialogBuilder.create().show();
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(AppContext.context, e);
				}
			} else {
				runPendingAction();
			}
		} else if (PermissionGuide.notificationRequestCode.intValue() == requestCode ||
				PermissionGuide.appDetailsRequestCode.intValue() == requestCode) {
			// Only read storage decides success here, and success retries applyWallpaperSettings.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (AppContext.context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					MobclickAgent.onEvent(AppContext.context, "storage_set_success");
					applyWallpaperSettings();
				} else {
					MobclickAgent.onEvent(AppContext.context, "storage_set_fail");
					if (AppContext.context.getCurrentActivity() != null) {
						// A false rationale after a denial is taken to mean the user chose not to
						// be asked again, so only the settings screen can grant storage now.
						if (!ActivityCompat.shouldShowRequestPermissionRationale(AppContext.context.getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							MobclickAgent.onEvent(AppContext.context, "storage_set_never");
							try {
								final CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
								dialogBuilder.customView = createNeverAskAgainView();
								dialogBuilder.setNegativeButton(R.string.cancel_text, null);
								dialogBuilder.positiveText = "去设置";
								dialogBuilder.positiveListener = new OpenSettingsDialogListener(this);
								dialogBuilder.setTitle(R.string.warning_title);
								dialogBuilder.message = "需要获取当前桌面壁纸来实现『壁纸守护』功能，由于您已勾选『不再提示』授权，您需要手动开启存储权限，才能使用『壁纸守护』功能。";
								dialogBuilder.messageClickListener = null;
								final CustomDialog dlg = dialogBuilder.create();
								dlg.show();
								currentDialog = dlg;
							} catch (Exception e) {
								e.printStackTrace();
								MobclickAgent.reportError(AppContext.context, e);
							}
						}
					}
				}
			}
		}

		// Runs for every request code, including codes matching no branch.
		awaitingPermissionResult = false;
	}
}
