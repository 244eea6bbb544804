/*
 * Builds the permission and settings rows for one ROM family and opens the vendor screens those
 * rows point to. getRomVersion reads the ROM major version from a system property. Several choices
 * test whether that version is known (not -1) and no higher than 2. When it is, they use the older
 * safety-center activities; otherwise they use the base class overlay flow. getPermissionItems and
 * getSettingItems each return a fresh list of PermissionItem rows, whose checked state is sampled
 * when the list is built and whose listeners act on AppContext.context and its current activity.
 * Most launch attempts catch the exception and move on to the next candidate, so failures surface
 * as printed stack traces or a toast.
 */
package app.permission;

import android.Manifest;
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
import app.privacy.ShareHelper;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AutorunIntroBi;
import com.galtedex.meditationmode.service.ToastSer;

import java.util.ArrayList;
import java.util.List;

import wallpaper.WallpaperSetting;

/**
 * Permission guide for ColorOS devices. The ROM major version from getRomVersion chooses
 * between the older vendor screens and the base class flows.
 */
public class ColorOsPermissionHelper extends PermissionGuide {

    /**
     * Walks the candidate startup-manager screens in array order and stops at the first whose
     * launch through startForResult does not throw. When every candidate throws, it opens the
     * system app-details page for the hard-coded package instead.
     */
    @Override
    public void onGuideShown() {

        Intent[] intents = new Intent[]{

                new Intent().setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startup.StartupAppListActivity")),
                new Intent().setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startupapp.StartupAppListActivity")),


                new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")),
                new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startup.StartupAppListActivity")),


                new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity")),


                new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity")),
                new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.color.safecenter.permission.PermissionTopActivity")),

        };

        for (Intent intent : intents) {
            try {
                AppContext.context.startForResult(intent, 0);
                // Returning here skips both the remaining candidates and the app-details fallback
                // below.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.galtedex.meditationmode", null);
            intent.setData(uri);
            AppContext.context.startForResult(intent, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 9 and later the base flow is used unchanged. Below that, a known ROM version of 2
     * or less (for example 2.0 from "V2.1") first tries two older permission-manager screens. If
     * both throw, or on a later ROM, or on an unknown -1 version, the component list below is
     * tried instead.
     */
    @Override
    public void requestOverlayPermission(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.requestOverlayPermission(context);
        } else {

            float v = getRomVersion(AppContext.context);
            // -1 is the unparsed marker from getRomVersion, so a ROM whose version could not be
            // read is not treated as old.
            if (v <= 2&&v!=-1) {
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
                    intent.setComponent(comp);
                    AppContext.context.startActivity(intent);
                    showImageToast(R.drawable.fh_oppor11, true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Second older screen, reached only when the first launch threw. It is given
                    // this app's package name in the packageName extra.
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName comp = new ComponentName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
                        intent.setComponent(comp);
                        intent.putExtra("packageName", AppContext.context.getPackageName());
                        AppContext.context.startActivity(intent);
                        showImageToast(R.drawable.fh_oppor11, true);
                        return;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Candidate overlay screens, handed in this order to tryLaunchComponents starting at
            // index 0 with overlayRequestCode.
            String[] components = {
                    "com.coloros.safecenter/.permission.floatwindow.FloatWindowListActivity",


                    "com.coloros.safecenter/.SecureSafeMainActivity",
                    "com.coloros.safecenter/.permission.PermissionTopActivity",

                    "com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity",//oppo safecenter
                    "com.coloros.safecenter/.MainActivity",
                    "com.oppo.safe/com.oppo.safe.permission.PermissionAppListActivity",

                    "com.color.safecenter/com.color.safecenter.permission.floatwindow.FloatWindowListActivity",
            };
            try {
                tryLaunchComponents(context, components, 0, overlayRequestCode);
                // The image toast is shown only when tryLaunchComponents returns without throwing.
                showImageToast(R.drawable.fh_oppo, true);
            } catch (Exception e) {
                // If tryLaunchComponents throws, the base flow runs only on Android 6 and later;
                // on older releases nothing further happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    super.requestOverlayPermission(context);
                }
            }
        }
    }

    @Override
    public boolean canDrawOverlays(Context context) {
        return super.canDrawOverlays(context);
    }

    /**
     * Chooses the guide dialog icon with the same old-ROM test as requestOverlayPermission. A
     * known version of 2 or less gets one image; anything else, including -1 (for example 3.0 from
     * "V3.2"), gets the other.
     */
    @Override
    public int getDialogIconRes(Context context) {

        float v = getRomVersion(AppContext.context);

        if (v <= 2&&v!=-1) {
            return R.drawable.fh_oppor11;
        }
        return R.drawable.float_oppo;
    }

    /**
     * Returns the ColorOS major version read from ro.build.version.opporom. The result is -1 when
     * the property is null or its leading digits do not parse.
     */
    @Override
    public float getRomVersion(Context context) {


        float f = -1;
        String version = ShareHelper.getSystemProperty("ro.build.version.opporom");
        String number;
        if (version != null) {
            try {
                // Strips either case of v, so "V3.2" becomes "3.2". Only the leading digits are
                // parsed, which gives 3.0.
                number = version.replace("v", "").replace("V", "");
                f = Float.parseFloat(number.replaceFirst("^(\\d+).*$", "$1"));
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

        }

        return f;

    }

    /**
     * Builds the permission rows in a fixed order: overlay, accessibility, background-run for old
     * ROMs, battery optimization, notification listener and phone state. Each row after the
     * overlay is added only when its API or ROM condition holds. Every checked value is read once
     * here, so the rows show the state at build time until the list is requested again.
     */
    @Override
    public List<PermissionItem> getPermissionItems() {

        // Read once here and captured by the overlay listener below, which requires it to be
        // effectively final.
        float v = getRomVersion(AppContext.context);

        List<PermissionItem> items = new ArrayList<>();


        PermissionItem permissionItem;

        //悬浮窗
        permissionItem = new PermissionItem();
        permissionItem.iconRes = R.string.fh_per_float;
        permissionItem.titleRes = R.string.fh_float_window;
        permissionItem.checked = super.canDrawOverlays(AppContext.context);
        permissionItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Old ROMs (known version 2 or less) go straight to requestOverlayPermission; all
                // others, including -1, go through requestOverlayWithDialog. The analytics event
                // is sent either way.
                if (v <= 2&&v!=-1) {
                    requestOverlayPermission(AppContext.context.getCurrentActivity());
                } else {
                    requestOverlayWithDialog(AppContext.context.getCurrentActivity());
                }

                MobclickAgent.onEvent(AppContext.context, "permission_float");
            }
        };
        items.add(permissionItem);


        //辅助功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            permissionItem = new PermissionItem();
            permissionItem.iconRes = R.string.fh_per_check;
            permissionItem.titleRes = R.string.fh_accessibility_;
            permissionItem.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
                }
            };

            permissionItem.checked = PermissionUtil.isAccessibilityEnabled();

            items.add(permissionItem);
        }


        // On old ROMs the background-run row appears only if at least one of the two screens
        // resolves, so no row is shown that could not open either one.
        if ((v <= 2&&v!=-1)) {

            Intent purebackground = new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.purebackground.PureBackgroundSettingActivity"));
            Intent autorun = new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity"));


            if (isIntentResolvable(purebackground) || isIntentResolvable(autorun)) {
                permissionItem = new PermissionItem();
                permissionItem.iconRes = R.string.fh_power;
                permissionItem.titleRes = R.string.fh_power_ingnoring;
                permissionItem.listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent[] intents = new Intent[]{
                                new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.purebackground.PureBackgroundSettingActivity")),
                                new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity")),
                        };

                        // The first screen that launches without throwing records the analytics
                        // event and sets the stored already_power flag that this row's checked
                        // value reads. If both throw, the flag is left as it was.
                        for (Intent intent : intents) {
                            try {
                                AppContext.context.startForResult(intent, 0);
                                MobclickAgent.onEvent(AppContext.context, "already_power");
                                DeviceUtils.putConfigBoolean("already_power", true);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The image toast runs after the loop whether or not any launch succeeded.
                        showImageToast(R.drawable.fh_oppo, false);


                    }
                };

                permissionItem.checked = DeviceUtils.getConfigBoolean("already_power", false);
                items.add(permissionItem);
            }


        }




        // Battery-optimization row for Android 6 and later. Its checked value asks PowerManager
        // whether the hard-coded package is exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PowerManager pm = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
            permissionItem = new PermissionItem();
            permissionItem.iconRes = R.string.fh_power;
            permissionItem.titleRes = R.string.fh_power_ingnoring;
            permissionItem.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Asks the system to exempt the hard-coded package; if the launch throws,
                        // a try-again toast is shown instead. The analytics event below is sent in
                        // both cases.
                        AppContext.context.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:com.galtedex.meditationmode")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AppContext.context, R.string.try_again, Toast.LENGTH_SHORT).show();

                    }
                    MobclickAgent.onEvent(AppContext.context, "permission_battery");

                }
            };
            permissionItem.checked = pm.isIgnoringBatteryOptimizations("com.galtedex.meditationmode");
            items.add(permissionItem);
        }


        // 通知栏权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            permissionItem = new PermissionItem();
            permissionItem.iconRes = R.string.fh_per_walltpaper;
            permissionItem.titleRes = R.string.fh_read_notify;
            permissionItem.checked = PermissionGuide.isNotificationListenerEnabled();
            permissionItem.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    PermissionGuide.openNotificationListenerSettings();
                }
            };
            items.add(permissionItem);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionItem = new PermissionItem();
            permissionItem.iconRes = R.string.ic_phone;
            permissionItem.titleRes = R.string.device_info;
            permissionItem.checked = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            permissionItem.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If READ_PHONE_STATE is already granted, the tap opens the app-details page.
                    // Otherwise the permission is requested from the current activity with request
                    // code 998, the value the permission result callback will receive.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(AppContext.context,
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", AppContext.context.getPackageName(), null);
                        intent.setData(uri);
                        AppContext.context.startActivity(intent);

                    } else {

                        androidx.core.app.ActivityCompat.requestPermissions(AppContext.context.getCurrentActivity(),
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                998);
                    }
                }
            };
            items.add(permissionItem);


        }

        return items;

    }


    /**
     * Builds the settings rows: background lock from API 22, autorun for ROM version 2 or later,
     * and the wallpaper row, which is always added last.
     */
    @Override
    public List<PermissionItem> getSettingItems() {

        float v = getRomVersion(AppContext.context);


        List<PermissionItem> items = new ArrayList<>();


        PermissionItem permissionItem;

        // Strictly greater than LOLLIPOP (21), so the row starts at API 22. A tap opens the same
        // accessibility guide as the accessibility permission row.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            permissionItem = new PermissionItem();
            permissionItem.iconRes = R.string.fh_glass_bg;
            permissionItem.titleRes = R.string.fh_background_lock;
            permissionItem.checked = PermissionUtil.isBackgroundLockEnabled();
            permissionItem.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());

                }
            };
            items.add(permissionItem);
        }


        //自启动
        if (v >= 2) {

            permissionItem = new PermissionItem();
            permissionItem.iconRes = R.string.fh_per_start;
            permissionItem.titleRes = R.string.fh_auto_run;
            permissionItem.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tap only shows ToastSer's toast. The intro activity and the analytics
                    // event happen only when that toast's own listener fires.
                    ToastSer.showToast(AppContext.context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AppContext.context, AutorunIntroBi.class);
                            AppContext.context.startActivity(intent);
                            MobclickAgent.onEvent(AppContext.context, "permission_autorun");
                        }
                    }, R.drawable.fh_oppo);
                }
            };
            // Read from the stored already_autorun flag; nothing in this class sets it.
            permissionItem.checked = DeviceUtils.getConfigBoolean("already_autorun", false);
            items.add(permissionItem);

        }





        //是否是动态壁纸

        permissionItem = new PermissionItem();
        permissionItem.iconRes = R.string.nav_wallpaper_ic;
        permissionItem.titleRes = R.string.wallpaper_settings;
        // Sampled at build time; the listener re-checks the live state on each tap rather than
        // trusting this value.
        permissionItem.checked = WallpaperSetting.isLiveWallpaperActive();
        permissionItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With a live wallpaper active, the user is asked first. Clearing is wired to
                    // the positive button, and the negative button has no listener.
                    if (WallpaperSetting.isLiveWallpaperActive()) {


                        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                        builder.setPositiveButton(R.string.confirm, ColorOsWallpaperClearListener.INSTANCE);
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setTitle(R.string.purchase_wallpaper);
                        builder.iconRes = R.drawable.remove_bg;
                        builder.setMessage(R.string.wallpaper_clear);
                        builder.create().show();
                    } else {

                        new WallpaperGuardController().applyWallpaperSettings();

                    }
                } catch (Exception e) {
                    // Any exception from building the dialog or applying the wallpaper settings is
                    // only printed.
                    e.printStackTrace();
                }

            }
        };
        items.add(permissionItem);


        return items;


    }

}
