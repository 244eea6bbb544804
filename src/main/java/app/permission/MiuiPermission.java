/*
 * Supplies PermissionGuide behaviour for devices whose permission screens live in the
 * com.miui.securitycenter package. The integer ROM version from getRomVersion selects which editor
 * intent requestOverlayPermission and openPermissionFallback launch. Those launchers start an
 * intent only when isIntentResolvable accepts it, using PermissionGuide.overlayRequestCode as the
 * request code. getPermissionItems and getSettingItems build PermissionItem checklists whose
 * checked flags are snapshots taken at build time. Their listeners open settings screens, make a
 * runtime permission request or show a wallpaper dialog. Where a launch throws, this class mostly
 * logs it, tries a fallback intent or, on API 23 and up, falls back to the PermissionGuide
 * default.
 */
package app.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;
import app.privacy.ShareHelper;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.AutorunIntroBi;

import java.util.ArrayList;
import java.util.List;

import wallpaper.WallpaperSetting;
import com.galtedex.meditationmode.R;

public class MiuiPermission extends PermissionGuide {
    /**
     * Reads ro.miui.ui.version.name and parses everything after its first character as an int.
     * Example: "V10" gives 10, returned as 10.0f. A null value returns -1.0f. Text that fails to
     * parse, such as "V9.5", or an empty value, where substring(1) throws, also returns -1.0f,
     * because version still holds its initial value in the catch.
     */
    @Override
    public float getRomVersion(Context context) {
        String miuiVersion =
            ShareHelper.getSystemProperty("ro.miui.ui.version.name");
        if (miuiVersion == null) {
            return -1.0f;
        } else {
            float version = -1.0f;
            try {
                version =
                    Integer.parseInt(miuiVersion.substring(1));
                return version;
            } catch (Exception e) {
                Log.getStackTraceString(e);
                return version;
            }
        }
    }

    /**
     * Shows the toggle toast first, then opens the autostart management activity by explicit
     * component with FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void onGuideShown() {
        showImageToast(R.drawable.permission_toggle, false);

        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            AppContext.context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            // If the explicit component throws, the OP_AUTO_START action with the default category
            // is tried instead; a second failure is only logged.
            try {
                Intent fallback = new Intent();
                fallback.setAction("miui.intent.action.OP_AUTO_START");
                fallback.addCategory("android.intent.category.DEFAULT");
                AppContext.context.startActivity(fallback);
            } catch (Exception fallbackError) {
                fallbackError.printStackTrace();
            }
        }
    }

    /**
     * Truncates the ROM version to an int and dispatches on it. -1 and anything 8 or above go to
     * openMiuiPermEditor; 5 goes to the app details screen; 6 and 7 go to the app permission
     * editor methods. Any other value, such as 3, opens nothing, yet the background-start toast is
     * still shown. Example: "V12" gives 12, so openMiuiPermEditor runs.
     */
    public void openPermissionFallback(Context context) {
        try {
            int shift = (int) this.getRomVersion(context);
            if (shift == -1) {
                this.openMiuiPermEditor(context);
            } else if (shift == 5) {
                this.openAppDetailsPermission(context);
            } else if (shift == 6) {
                this.openMiuiAppPermEditorDetail(context);
            } else if (shift == 7) {
                this.openMiuiAppPermEditor(context);
            } else if (shift >= 8) {
                this.openMiuiPermEditor(context);
            }

            // The toast is skipped only when an opener throws, because the openers return silently
            // when their intent does not resolve.
            showImageToast(R.drawable.permission_background_start_miui, false);
        } catch (Exception e) {
            e.printStackTrace();
       
            // Only an exception from the chosen opener reaches here. On API 23 and up the
            // PermissionGuide overlay default is used instead; below that nothing opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                super.requestOverlayPermission(context);
            }

        }

    }

    /**
     * Below API 28 this uses the same version dispatch as openPermissionFallback but shows the
     * float toast afterwards. From API 28 on, the PermissionGuide default handles the request
     * directly and no securitycenter screen is tried.
     */
    @Override
    public void requestOverlayPermission(Context context) {
        int androidVersion = Build.VERSION.SDK_INT;
        // android 9.0 以下的小米手机
        if (androidVersion < Build.VERSION_CODES.P) {
            try {
                int shift = (int) this.getRomVersion(context);
                if (shift == -1) {
                    this.openMiuiPermEditor(context);
                } else if (shift == 5) {
                    this.openAppDetailsPermission(context);
                } else if (shift == 6) {
                    this.openMiuiAppPermEditorDetail(context);
                } else if (shift == 7) {
                    this.openMiuiAppPermEditor(context);
                } else if (shift >= 8) {
                    this.openMiuiPermEditor(context);
                }

                showImageToast(R.drawable.permission_float_miui, false);
            } catch (Exception e) {
                e.printStackTrace();

                // Reached only when the chosen opener throws. Below API 23 the request then ends
                // with no screen opened and no toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    super.requestOverlayPermission(context);
                }

            }
        } else {
            super.requestOverlayPermission(context);
        }

    }

    /**
     * Opens the standard app details screen for this package through startForResult with
     * overlayRequestCode, but only when the intent resolves. An intent that does not resolve
     * returns quietly; the editor fallbacks run only when something throws.
     */
    public void openAppDetailsPermission(Context context) {
        try {
            String packageName = context.getPackageName();
            Intent intent =
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (this.isIntentResolvable(intent)) {
                AppContext.context
                          .startForResult(intent, PermissionGuide.overlayRequestCode);
            }
        } catch (Exception e) {
            // The fallback order on an exception is app editor detail, then app editor, then the
            // permissions editor. An exception from the last one is not caught here and propagates
            // to the caller. In requestOverlayPermission and openPermissionFallback, that leads to
            // the PermissionGuide default on API 23 and up.
            try {
                openMiuiAppPermEditorDetail(context);
            } catch (Exception de) {
                try {
                    openMiuiAppPermEditor(context);
                } catch (Exception d) {
                    this.openMiuiPermEditor(context);
                }
            }
        }

    }

    /**
     * Starts AppPermissionsEditorActivity with the APP_PERM_EDITOR action, this package in
     * extra_pkgname and FLAG_ACTIVITY_NEW_TASK. Nothing is launched when the intent does not
     * resolve.
     */
    public void openMiuiAppPermEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (this.isIntentResolvable(intent)) {
            AppContext.context
                      .startForResult(intent, PermissionGuide.overlayRequestCode);
        }

    }

    /**
     * Launches AppPermissionsEditorActivity with the APP_PERM_EDITOR action, extra_pkgname set to
     * this package and FLAG_ACTIVITY_NEW_TASK, only when isIntentResolvable accepts the intent.
     */
    public void openMiuiAppPermEditorDetail(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname",
            context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (this.isIntentResolvable(intent)) {
            AppContext.context
                      .startForResult(intent, PermissionGuide.overlayRequestCode);
        }

    }

    /**
     * Tries the explicit PermissionsEditorActivity first. If that does not resolve, the same
     * action restricted to the securitycenter package lets the system match any activity there
     * that handles it. If neither resolves, nothing is launched and no exception is raised.
     */
    public void openMiuiPermEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname",
            context.getPackageName());
        if (this.isIntentResolvable(intent)) {
            AppContext.context
                      .startForResult(intent, PermissionGuide.overlayRequestCode);
        } else {
            Intent packageIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            packageIntent.setPackage("com.miui.securitycenter");
            packageIntent.putExtra("extra_pkgname",
                context.getPackageName());
            if (this.isIntentResolvable(packageIntent)) {
                AppContext.context.startForResult(packageIntent, PermissionGuide.overlayRequestCode);
            }
        }

    }

    /**
     * Builds the checklist in this order: overlay, autorun, battery optimisation (API 23+),
     * notification listener (API 20+) and phone state (API 23+). Each checked flag is read once
     * here, so the list must be rebuilt to reflect changes made in settings.
     */
    @Override
    public List<PermissionItem> getPermissionItems() {
        ArrayList<PermissionItem> permissions = new ArrayList<>();
        // 悬浮窗权限
        PermissionItem perm = new PermissionItem();
        perm.iconRes = R.string.perm_desc_float;
        perm.titleRes = R.string.perm_title_float;
        perm.checked =
            canDrawOverlays(AppContext.context);
        perm.listener = new View
            .OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current activity as the context for the overlay request; this item
                // logs no analytics event.
                MiuiPermission.this.requestOverlayPermission(
                    AppContext.context.getCurrentActivity());
            }
        };
        permissions.add(perm);

        // autorun
        PermissionItem autorun = new PermissionItem();
        autorun.iconRes = R.string.perm_desc_autorun;
        autorun.titleRes = R.string.perm_title_autorun;
        autorun.listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =
                    new Intent(AppContext.context, AutorunIntroBi.class);
                AppContext.context.startActivity(intent);
                MobclickAgent.onEvent(AppContext.context, "permission_autorun");
            }
        };
        // already_autorun is only read here; the autorun listener opens AutorunIntroBi and logs
        // permission_autorun but does not set the flag.
        autorun.checked =
            DeviceUtils.getConfigBoolean("already_autorun", false);
        permissions.add(autorun);
        int sdk = Build.VERSION.SDK_INT;

        // 电池白名单
        if (sdk >= Build.VERSION_CODES.M) {
            // isIgnoringBatteryOptimizations is an API 23 call, hence the guard; below 23 no
            // battery item is added at all.
            PowerManager pm =
                (PowerManager) AppContext.context
                    .getSystemService(Context.POWER_SERVICE);
            PermissionItem battery = new PermissionItem();
            battery.iconRes = R.string.perm_desc_battery;
            battery.titleRes = R.string.perm_title_battery;
            battery.listener = new View
                .OnClickListener() {
                @TargetApi(23)
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(
                            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Uri.parse("package:com.galtedex.meditationmode"));
                        AppContext.context.startActivity(intent);
                        // permission_battery is logged only when startActivity did not throw; a
                        // failure shows perm_open_failed instead.
                        MobclickAgent.onEvent(AppContext.context,
                            "permission_battery");
                    } catch (Exception e) {
                        Toast.makeText(AppContext.context,
                            R.string.perm_open_failed, Toast.LENGTH_SHORT)
                            .show();
                        e.printStackTrace();
                    }

                }
            };
            battery.checked =
                pm.isIgnoringBatteryOptimizations("com.galtedex.meditationmode");
            permissions.add(battery);
        }

        // Greater than KITKAT means API 20 and above.
        if (sdk > Build.VERSION_CODES.KITKAT) {
            PermissionItem notification = new PermissionItem();
            notification.iconRes = R.string.perm_desc_listener;
            notification.titleRes = R.string.perm_title_notification;
            notification.checked =
                PermissionGuide.isNotificationListenerEnabled();
            notification.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionGuide.openNotificationListenerSettings();
                }
            };
            permissions.add(notification);
        }

        // 读取手机状态
        if (sdk >= Build.VERSION_CODES.M) {
            PermissionItem telephoneState = new PermissionItem();
            telephoneState.iconRes = R.string.perm_desc_phone;
            telephoneState.titleRes = R.string.perm_title_phone;
            telephoneState.checked =
                androidx.core.content.ContextCompat.checkSelfPermission(AppContext.context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            telephoneState.listener = new View.OnClickListener() {
                @TargetApi(23)
                @Override
                public void onClick(View view) {
                    // The grant is re-checked at click time. If READ_PHONE_STATE is granted, the
                    // app details screen opens. Otherwise a runtime request with code 998 goes to
                    // the current activity, whose onRequestPermissionsResult receives that code.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(AppContext.context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri =
                            Uri.fromParts("package", AppContext.context.getPackageName(),
                                null);
                        intent.setData(uri);
                        AppContext.context.startActivity(intent);
                    } else {
                        String[] call =
                            new String[]{Manifest.permission.READ_PHONE_STATE};
                        androidx.core.app.ActivityCompat.requestPermissions(AppContext
                                .context.getCurrentActivity(),
                            call, 998);
                    }

                }
            };
            permissions.add(telephoneState);
        }

        return permissions;
    }

    /**
     * Builds the settings checklist: accessibility (above API 21), then wallpaper, then the guard
     * item (API 20+), whose checked flag comes from isAppOpAllowed. SettingClickListener and
     * ActionClickListener both receive this instance.
     */
    @Override
    public List<PermissionItem> getSettingItems() {
        ArrayList<PermissionItem> settings = new ArrayList<>();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem accessibility = new PermissionItem();
            accessibility.iconRes = R.string.perm_desc_accessibility;
            accessibility.titleRes = R.string.perm_title_accessibility;
            accessibility.checked =
                PermissionUtil.isAccessibilityEnabled();
            accessibility.listener = new SettingClickListener(this);
            settings.add(accessibility);
        }

        // 动态壁纸
        PermissionItem wallpaper = new PermissionItem();
        wallpaper.iconRes = R.string.perm_desc_wallpaper;
        wallpaper.titleRes = R.string.perm_title_wallpaper;
        wallpaper.checked = WallpaperSetting.isLiveWallpaperActive();
        wallpaper.listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The wallpaper state is re-read on click instead of using the checked
                    // snapshot. When it is active, a dialog offers a clear button handled by
                    // MiuiWallpaperClearListener.instance; otherwise
                    // WallpaperGuardController.applyWallpaperSettings runs.
                    if (WallpaperSetting.isLiveWallpaperActive()) {
                        try {
                            CustomDialog.Builder builder =
                                new CustomDialog.Builder(
                                    AppContext.context.getCurrentActivity());
                            builder.setPositiveButton(R.string.perm_got_it, null);
                            builder.setNegativeButton(R.string.perm_clear_wallpaper, MiuiWallpaperClearListener.instance);
                            builder.setTitle(R.string.perm_dialog_title);
                            builder.iconRes = R.drawable.great_icon;
                            builder.setMessage(R.string.perm_wallpaper_message);
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        WallpaperGuardController controller =
                            new WallpaperGuardController();
                        controller.applyWallpaperSettings();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        settings.add(wallpaper);
        if (sdk >= Build.VERSION_CODES.KITKAT_WATCH) {
            PermissionItem guard = new PermissionItem();
            guard.iconRes = R.string.perm_desc_guard;
            guard.titleRes = R.string.perm_title_guard;
            guard.checked =
                this.isAppOpAllowed(AppContext.context);
            guard.listener = new ActionClickListener(this);
            settings.add(guard);
        }

        return settings;
    }

    /**
     * Returns one fixed icon for the guide dialog, whatever the context or ROM version.
     */
    @Override
    public int getDialogIconRes(Context context) {
        return R.drawable.float_set_miui_v6;
    }
}
