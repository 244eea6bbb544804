/*
 * Builds the permission and settings rows for another ROM family and opens the vendor screens
 * behind them. getRomVersion returns a constant 0, and every condition here tests raw SDK_INT
 * values instead. Each row's checked value is sampled when its list is built, and listeners act on
 * AppContext.context and its current activity. requestOverlayPermission probes screens with
 * isIntentResolvable before launching, and falls back to the base flow only when something throws
 * on Android 6 or later.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AutorunIntroBi;

import java.util.ArrayList;
import java.util.List;

import wallpaper.WallpaperSetting;

public class CoolpadPermissionHelper extends PermissionGuide {


    /**
     * The image toast is shown before any launch, so it appears even when the autorun screen is
     * missing. The launch goes through the current activity; a null activity or an intent with no
     * matching activity throws, and the exception is caught and printed.
     */
    @Override
    public void onGuideShown() {

        showImageToast(R.drawable.fh_oppo,false);

        Intent[] intents = new Intent[]{
                new Intent().setComponent(new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity")),
        };

        for (Intent intent : intents) {
            try {

                Activity activity = AppContext.context.getCurrentActivity();

                activity.startActivityForResult(intent, 0);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getDialogIconRes(Context context) {
        return R.drawable.fh_coolpad;
    }

    @Override
    public float getRomVersion(Context context) {
        // Constant 0; this helper reads no ROM version.
        return 0;
    }

    /**
     * Tries the system overlay settings screen first, then a second component, checking each with
     * isIntentResolvable before launching. If neither resolves, a hard-coded long toast is shown.
     * Only an exception thrown along the way sends Android 6 and later to the base flow.
     */
    @Override
    public void requestOverlayPermission(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(isIntentResolvable(intent)){
                context.startActivity(intent);
            }else{
                // Only the component changes; the NEW_TASK flag set above stays on the reused
                // intent.
                intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.appEnterActivity");
                if(isIntentResolvable(intent)){
                    context.startActivity(intent);
                }else{
                    Toast.makeText(context, "请手动设置悬浮窗权限", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                super.requestOverlayPermission(context);
            }
        }
    }


    /**
     * Builds rows in order: overlay always, then battery optimization, notification listener and
     * phone state depending on SDK level, each checked value sampled at build time.
     */
    @Override
    public List<PermissionItem> getPermissionItems() {

        List<PermissionItem> items = new ArrayList<>();


        PermissionItem permissionItem;

        //悬浮窗
        permissionItem = new PermissionItem();
        permissionItem.iconRes = R.string.fh_per_float;
        permissionItem.titleRes = R.string.fh_float_window;
        // No override exists in this class, so this is the inherited overlay check.
        permissionItem.checked = canDrawOverlays(AppContext.context);
        permissionItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap first shows the guide dialog with a fixed message and icon. The overlay
                // request, image toast and analytics event run only from the dialog callback, and
                // they run whatever success value it reports.
                showGuideDialog(AppContext.context.getCurrentActivity(), "您需要在开启悬浮窗权限，才能正常使用《禅定空间》", R.drawable.fh_coolpad, new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {

                        requestOverlayPermission(AppContext.context.getCurrentActivity());

                        showImageToast(R.drawable.fh_oppo,false);

                        MobclickAgent.onEvent(AppContext.context, "permission_falot");
                    }
                });


            }
        };
        items.add(permissionItem);


        // Raw API levels are compared below: battery needs 24 or later (strictly above 23),
        // notification listener 20 or later (above 19), phone state 23 or later.
        int v = Build.VERSION.SDK_INT;

        if (v > 23) {

            PowerManager pm = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
            permissionItem = new PermissionItem();
            permissionItem.iconRes = R.string.fh_power;
            permissionItem.titleRes = R.string.fh_power_ingnoring;
            permissionItem.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If this launch throws, a try-again toast is shown; the analytics event
                        // still fires afterwards.
                        AppContext.context.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:com.galtedex.meditationmode")));
                    } catch (Exception e) {
                        Toast.makeText(AppContext.context, R.string.try_again, Toast.LENGTH_SHORT).show();

                        e.printStackTrace();
                    }
                    MobclickAgent.onEvent(AppContext.context, "permission_battery");

                }
            };
            permissionItem.checked = pm.isIgnoringBatteryOptimizations("com.galtedex.meditationmode");
            items.add(permissionItem);
        }


        // 通知栏权限
        if (v > 19) {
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

        if (v >= 23) {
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
                    // code 998.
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
     * Builds the settings rows: background lock from API 22 (strictly above 21), then autorun and
     * wallpaper unconditionally, with wallpaper last.
     */
    @Override
    public List<PermissionItem> getSettingItems() {


        List<PermissionItem> items = new ArrayList<>();


        PermissionItem permissionItem;

        int v = Build.VERSION.SDK_INT;

        if (v > 21) {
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



            permissionItem = new PermissionItem();
            permissionItem.iconRes = R.string.fh_per_start;
            permissionItem.titleRes = R.string.fh_auto_run;
            permissionItem.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(AppContext.context, AutorunIntroBi.class);
                    AppContext.context.startActivity(intent);
                    MobclickAgent.onEvent(AppContext.context, "permission_autorun");
                }
            };
            // Reads the stored already_autorun flag; this class never sets it.
            permissionItem.checked = DeviceUtils.getConfigBoolean("already_autorun", false);
            items.add(permissionItem);






        //是否是动态壁纸

        permissionItem = new PermissionItem();
        permissionItem.iconRes = R.string.nav_wallpaper_ic;
        permissionItem.titleRes = R.string.wallpaper_settings;
        // Sampled at build time; the listener re-checks the live state on each tap.
        permissionItem.checked = WallpaperSetting.isLiveWallpaperActive();
        permissionItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With a live wallpaper active, the user is asked first. Clearing is wired to
                    // the positive button, and the negative button has no listener.
                    if (WallpaperSetting.isLiveWallpaperActive()) {


                        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                        builder.setPositiveButton(R.string.confirm, CoolpadWallpaperClearListener.INSTANCE);
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setTitle(R.string.purchase_wallpaper);
                        builder.iconRes = R.drawable.remove_bg;
                        builder.setMessage(R.string.wallpaper_clear);
                        builder.create().show();
                    } else {

                        new WallpaperGuardController().applyWallpaperSettings();

                    }
                } catch (Exception e) {
                    // Exceptions from the dialog or the wallpaper controller are only printed.
                    e.printStackTrace();
                }

            }
        };
        items.add(permissionItem);


        return items;


    }
}
