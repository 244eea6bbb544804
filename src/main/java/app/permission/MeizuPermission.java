/*
 * Supplies PermissionGuide behaviour for devices whose security screens live in the com.meizu.safe
 * package. It launches those screens, builds the permission and setting checklists, and parses a
 * ROM version string. Each checklist entry is a PermissionItem whose checked flag is read once,
 * when the list is built, and whose listener opens a settings screen, makes a runtime permission
 * request or shows a dialog. Launches go through the shared AppContext.context using startActivity
 * or startForResult. Many of them are wrapped in try/catch, so a failed launch becomes a fallback
 * intent, a Toast or a logged stack trace. AccessibilityClickListener and WallpaperClearListener
 * are the listeners this class hands to its accessibility entry and its wallpaper dialog.
 */
package app.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import app.text.CalendarUtils;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;
import app.privacy.ShareHelper;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.AutorunIntroBi;
import com.galtedex.meditationmode.service.ToastSer;

import java.util.ArrayList;
import java.util.List;

import wallpaper.WallpaperSetting;
import com.galtedex.meditationmode.R;

public class MeizuPermission extends PermissionGuide {
    /**
     * Shows the toggle image toast before any launch is attempted, so it appears even when nothing
     * opens. It then walks the candidate intents in array order, SmartBGActivity first and
     * PermissionMainActivity second, each started with request code 0.
     */
    @Override
    public void onGuideShown() {
        showImageToast(R.drawable.permission_toggle, false);
        Intent[] intents = new Intent[]{
            CalendarUtils.withComponent("com.meizu.safe",
                "com.meizu.safe.permission.SmartBGActivity", new Intent()),
            CalendarUtils.withComponent("com.meizu.safe",
                "com.meizu.safe.permission.PermissionMainActivity", new Intent())};
        Intent[] candidates = intents;
        int count = intents.length;
        // The index advances only in the catch branch; a direct launch that does not throw falls
        // through to the return below the try block.
        int index = 0;

        // Stop at the first security screen that can be launched
        while (index < count) {
            Intent intent = candidates[index];

            try {
                AppContext.context.startForResult(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();

                // After each failed direct launch, the generic app-security action is also tried
                // for this package. A successful fallback ends the guide; otherwise the next
                // candidate is attempted. If every candidate throws, only the toast has been
                // shown.
                try {
                    Intent fallback =
                        new Intent("com.meizu.safe.security.SHOW_APPSEC");

                    // The packageName extra is the fixed application id, whereas
                    // requestOverlayPermission passes context.getPackageName() with the same
                    // action.
                    fallback.addCategory("android.intent.category.DEFAULT");
                    fallback.putExtra("packageName",
                        "com.galtedex.meditationmode");
                    AppContext.context.startForResult(fallback, 0);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Example: if both direct launches throw and the fallback throws each time, index
                // goes 0, 1, 2 and the loop ends with no screen opened, after trying the fallback
                // twice.
                ++index;
                continue;
            }

            return;
        }

    }

    /**
     * Tries AppSecActivity first and then AdaptLegacyActivity. Both use the SHOW_APPSEC action,
     * put this app's package name in the packageName extra and set FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when startActivity is called from a non-Activity context.
     */
    @Override
    public void requestOverlayPermission(Context context) {
        Intent intent=null;
        try {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.setClassName("com.meizu.safe",
                "com.meizu.safe.security.AppSecActivity");
            intent.putExtra("packageName",
                context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The toggle toast comes after startActivity, so it is shown only when that launch did
            // not throw.
            showImageToast(R.drawable.permission_toggle, false);
        } catch (Exception e) {
            try {
                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.setClassName("com.meizu.safe",
                    "com.meizu.safe.newpermission.ui.AdaptLegacyActivity");
                intent.putExtra("packageName",
                    context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                showImageToast(R.drawable.permission_toggle, false);
            } catch (Exception e1) {
                // Last resort after both explicit screens fail. On API 23 and up the
                // PermissionGuide default runs; below API 23 nothing further happens and no toast
                // appears.
                try {
                    int androidVersion = Build.VERSION.SDK_INT;
                    if (androidVersion >= Build.VERSION_CODES.M) {
                        super.requestOverlayPermission(context);
                    }
                } catch (Exception e2) {
                    // Only an exception from the PermissionGuide default reaches this fixed long
                    // Toast message.
                    Toast.makeText(context, "请手动设置悬浮窗权限",
                        Toast.LENGTH_LONG).show();
                    e2.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the checklist in this order: overlay, then either battery optimisation (API 23+) or
     * the power screen (below 23), then notification listener (above API 19), then phone state
     * (API 23+). Each checked flag is a snapshot taken here, so a change made in a settings screen
     * shows only after the list is rebuilt.
     */
    @Override
    public List<PermissionItem> getPermissionItems() {
        ArrayList<PermissionItem> items = new ArrayList<>();
        PermissionItem overlay = new PermissionItem();
        overlay.iconRes = R.string.perm_desc_float;
        overlay.titleRes = R.string.perm_title_float;
        overlay.checked =
            canDrawOverlays(AppContext.context);
        // Passes AppContext's current activity to requestOverlayPermission, which catches its own
        // exceptions, so the permission_float event is always logged after it returns.
        overlay.listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeizuPermission.this.requestOverlayPermission(
                    AppContext.context.getCurrentActivity());
                MobclickAgent.onEvent(AppContext.context, "permission_float");
            }
        };
        items.add(overlay);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PowerManager.isIgnoringBatteryOptimizations is an API 23 call, which is why this
            // branch is guarded and the older branch relies on a stored flag.
            PowerManager powerManager =
                (PowerManager) AppContext.context.getSystemService(
                    Context.POWER_SERVICE);
            PermissionItem battery = new PermissionItem();
            battery.iconRes = R.string.perm_desc_battery;
            battery.titleRes = R.string.perm_title_battery;
            battery.listener = new View.OnClickListener() {
                @TargetApi(23)
                @Override
                public void onClick(View view) {
                    // Asks the system to exempt this package from battery optimisation. A failed
                    // launch shows perm_open_failed, and permission_battery is logged in either
                    // case.
                    try {
                        Intent intent =
                            new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:com.galtedex.meditationmode"));
                        AppContext.context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(AppContext.context,
                            R.string.perm_open_failed, Toast.LENGTH_SHORT)
                             .show();
                        e.printStackTrace();
                    }

                    MobclickAgent.onEvent(AppContext.context,
                        "permission_battery");
                }
            };
            battery.checked =
                powerManager.isIgnoringBatteryOptimizations("com.galtedex.meditationmode");
            items.add(battery);
        } else {
            PermissionItem power = new PermissionItem();
            power.iconRes = R.string.perm_desc_battery;
            power.titleRes = R.string.perm_title_battery;
            // Below API 23 the item's state comes from the already_powersafe config flag, which
            // this item's listener sets after opening the power screen.
            power.checked =
                DeviceUtils.getConfigBoolean("already_powersafe", false);
            power.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.meizu.safe",
                            "com.meizu.safe.powerui.PowerAppPermissionActivity"));
                        // The flag is written only when startForResult did not throw, so it
                        // records that the screen opened, not that the user changed anything. The
                        // toast and the permission_power event follow whether or not the launch
                        // worked.
                        AppContext.context.startForResult(intent, 0);
                        DeviceUtils.putConfigBoolean("already_powersafe",
                            true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MeizuPermission.this.showImageToast(
                        R.drawable.permission_toggle, false);
                    MobclickAgent.onEvent(AppContext.context,
                        "permission_power");
                }
            };
            items.add(power);
        }

        int sdk = Build.VERSION.SDK_INT;
        // A value greater than KITKAT means API 20 and above.
        if (sdk > Build.VERSION_CODES.KITKAT) {
            PermissionItem notification = new PermissionItem();
            notification.iconRes = R.string.perm_desc_listener;
            notification.titleRes = R.string.perm_title_notification;
            notification.checked = PermissionGuide.isNotificationListenerEnabled();
            notification.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionGuide.openNotificationListenerSettings();
                }
            };
            items.add(notification);
        }

        if (sdk >= Build.VERSION_CODES.M) {
            PermissionItem phone = new PermissionItem();
            phone.iconRes = R.string.perm_desc_phone;
            phone.titleRes = R.string.perm_title_phone;
            boolean granted;
            if (androidx.core.content.ContextCompat.checkSelfPermission(AppContext.context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                granted = true;
            else
                granted = false;
            phone.checked = granted;
            phone.listener = new View.OnClickListener() {
                @TargetApi(23)
                @Override
                public void onClick(View view) {
                    // The grant is checked again at click time rather than read from the snapshot.
                    // If READ_PHONE_STATE is already granted, the app details screen opens.
                    // Otherwise a runtime request with code 998 is made on the current activity,
                    // whose onRequestPermissionsResult receives that code.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(AppContext.context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri =
                            Uri.fromParts("package", AppContext.context.getPackageName(), null);
                        intent.setData(uri);
                        AppContext.context.startActivity(intent);
                    } else {
                        String[] call =
                            {Manifest.permission.READ_PHONE_STATE};
                        androidx.core.app.ActivityCompat.requestPermissions(AppContext.context.getCurrentActivity(),
                            call, 998);
                    }

                }
            };
            items.add(phone);
        }

        return items;
    }

    /**
     * Builds the settings checklist: accessibility (above API 21), then autorun, then wallpaper.
     * As in getPermissionItems, each checked value is read once at build time.
     */
    @Override
    public List<PermissionItem> getSettingItems() {
        ArrayList<PermissionItem> settings = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem accessibility = new PermissionItem();
            accessibility.iconRes = R.string.perm_desc_accessibility;
            accessibility.titleRes = R.string.perm_title_accessibility;
            accessibility.checked = PermissionUtil.isAccessibilityEnabled();
            // AccessibilityClickListener sends the click back to showAccessibilityGuideDialog on
            // this instance, using the activity that is current at click time.
            accessibility.listener = new AccessibilityClickListener(this);
            settings.add(accessibility);
        }

        PermissionItem autorun = new PermissionItem();
        autorun.iconRes = R.string.perm_desc_autorun;
        autorun.titleRes = R.string.perm_title_autorun;
        autorun.listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppContext.context, AutorunIntroBi.class);
                AppContext.context.startActivity(intent);
                MobclickAgent.onEvent(AppContext.context,
                    "permission_autorun");
            }
        };
        // already_autorun is only read here; this item's listener opens AutorunIntroBi and logs
        // permission_autorun but does not set the flag.
        autorun.checked =
            DeviceUtils.getConfigBoolean("already_autorun", false);
        settings.add(autorun);
        PermissionItem wallpaper = new PermissionItem();
        wallpaper.iconRes = R.string.perm_desc_wallpaper;
        wallpaper.titleRes = R.string.perm_title_wallpaper;
        wallpaper.checked = WallpaperSetting.isLiveWallpaperActive();
        wallpaper.listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The wallpaper state is re-read on click instead of using the checked
                    // snapshot. When it is active, a dialog offers a button that clears the
                    // wallpaper through WallpaperClearListener; otherwise
                    // WallpaperGuardController.applyWallpaperSettings runs.
                    if (WallpaperSetting.isLiveWallpaperActive()) {
                        try {
                            CustomDialog.Builder builder =
                                new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                            builder.setPositiveButton(R.string.perm_got_it, null);
                            builder.setNegativeButton(R.string.perm_clear_wallpaper,
                                WallpaperClearListener.INSTANCE);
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
        return settings;
    }

    /**
     * Reads the ro.build.version.emui property and keeps the text after the first "_", or after
     * the first space if there is no "_". Example: "abc_4.1" has "_" at 3, which leaves "4.1" and
     * returns 4.1f. Example: "abc 3.0" has a space at 3, which leaves "3.0"; that contains "3.",
     * so it becomes "3.1" and returns 3.1f.
     */
    @Override
    public float getRomVersion(Context context) {
        try {
            String version =ShareHelper.getSystemProperty("ro.build.version.emui");
            int pos = version.indexOf("_");
            if (pos == -1) {
                pos = version.indexOf(" ");
            }

            // When neither separator occurs, pos stays -1 and substring(0) keeps the whole value.
            version = version.substring(pos + 1);
            if (version.contains("3.")) {
                version = "3.1";
            }

            return Float.parseFloat(version.trim());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a null property value or from text that
            // Float.parseFloat rejects, returns 4.0f.
            return 4.0f;
        }
    }

    /**
     * Shows a CustomDialog whose positive button runs the listener below and whose negative button
     * has no listener. Any Exception while building or showing the dialog is only logged.
     */
    @Override
    public void showAccessibilityGuideDialog(Activity activity) {
        DialogInterface.OnClickListener listener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(AppContext.context,
                        "permission_accessibility");
                    // On API 26 and up the accessibility settings open first and the guide image
                    // is then shown through ToastSer. Below 26 the image toast is shown first and
                    // the settings open afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MeizuPermission.this.openAccessibilitySettings();
                        ToastSer.showToast(AppContext.context,
                            null, R.drawable.permission_accesibility_meizu);
                    } else {
                        MeizuPermission.this.showImageToast(R.drawable.permission_accesibility_meizu,
                            false);
                        MeizuPermission.this.openAccessibilitySettings();
                    }

                }
            };
        try {
            CustomDialog.Builder builder =
                new CustomDialog.Builder(activity);
            builder.setPositiveButton(R.string.perm_go_set, listener);
            builder.setNegativeButton(R.string.perm_later, null);
            builder.setTitle(R.string.perm_dialog_title);
            builder.iconRes = R.drawable.great_icon;
            builder.setMessage(R.string.perm_battery_message);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
