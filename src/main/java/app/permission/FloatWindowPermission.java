package app.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.text.CalendarUtils;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.privacy.ShareHelper;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.yl.ui.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import wallpaper.WallpaperSetting;

/**
 * Permission guide for vivo and iqoo devices. Before Android M it reads the overlay state from
 * vendor content providers and opens vendor settings screens; on M and later it defers to the base
 * class.
 */
public class FloatWindowPermission extends PermissionGuide
{
    /**
     * Same value that canDrawOverlays compares the vendor mode against.
     */
    public static final int DEFAULT_MODE = AppOpsManager.MODE_ALLOWED;

    /**
     * vivo
     *
     * @param context context
     * @return mode
     */
    public static int queryFloatWindowModeSecure(final Context context)
    {
        // A null context is rejected before getPackageName is reached. With no cursor or no
        // matching row, the vivo permission manager provider is asked instead.
        if (context == null)
        {
            throw new IllegalArgumentException("context is null");
        }
        final String pkg = context.getPackageName();
        Uri contentUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        String selection = "pkgname = ?";
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, new String[]{pkg}, null);
        if (cursor != null)
        {
            cursor.getColumnNames();
            if (cursor.moveToFirst())
            {
                // Only the first matching row is read. This provider's column is "currentlmode",
                // not the "currentmode" used in queryFloatWindowModeVivo.
                int mode = cursor.getInt(cursor.getColumnIndex("currentlmode"));
                cursor.close();
                return mode;
            }
            cursor.close();

            return queryFloatWindowModeVivo(context);
        }
        else
        {
            return queryFloatWindowModeVivo(context);
        }
    }

    /**
     * vivo
     *
     * @param context context
     * @return mode
     */
    public static int queryFloatWindowModeVivo(final Context context)
    {
        // Unlike queryFloatWindowModeSecure, this does not check context for null.
        final String pkg = context.getPackageName();
        Uri contentUri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        String selection = "pkgname = ?";
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, new String[]{pkg}, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                int mode = cursor.getInt(cursor.getColumnIndex("currentmode"));
                cursor.close();
                return mode;
            }
            else
            {
                cursor.close();
            }
        }
        // With no cursor or no row this returns 1. That is not MODE_ALLOWED (0), so
        // canDrawOverlays reports the overlay as not granted.
        return 1;
    }

    @Override
    public void onGuideShown()
    {
        // The tutorial toast is shown before any screen opens. The app details fallback runs only
        // if tryLaunchComponents throws.
        showImageToast(R.drawable.ic_vivo_notification_hide_tutorial, false);

        String[] mActivityComponents = new String[]{
            "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity",
            "com.iqoo.secure/.ui.phoneoptimize.SoftwareManagerActivity",
            "com.vivo.permissionmanager/.activity.PurviewTabActivity"
        };
        try
        {
            tryLaunchComponents(AppContext.context, mActivityComponents, 0, 0);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Uses a fixed package name rather than context.getPackageName().
            Uri uri = Uri.fromParts("package", "com.galtedex.meditationmode", null);
            intent.setData(uri);
            AppContext.context.startForResult(intent, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void requestOverlayPermission(Context context)
    {
        // M and later use the base request. Older devices branch on the vivo OS version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            super.requestOverlayPermission(context);
        }
        else
        {
            // Yields -1.0 when the property is missing or not numeric. Such devices skip the toast
            // and go to the component list.
            double systemVersion = getRomVersion(context);
            if (systemVersion >= 3.0 && systemVersion < 3.2)
            {
                // [3.2以下]设置->更多设置->权限管理->应用
                Toast.makeText(context, String.format("回到【桌面】选择【设置】--【更多设置】--【权限管理】--【%s】，开启悬浮窗", AppContext.context.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            }
            else
            {

                // Candidate settings screens. The last entry is a bare package name with no
                // activity part. Any exception falls back to the base request.
                String[] mActivityComponents = new String[]{
                    "com.iqoo.secure/.ui.phoneoptimize.SoftwareManagerActivity",
                    "com.coloros.safecenter/.ui.phoneoptimize.FloatWindowManager",
                    "com.iqoo.secure/.safeguard.SoftPermissionDetailActivity",
                    "com.vivo.permissionmanager/com.vivo.permissionmanager.activity.SoftPermissionDetailActivity",
                    "com.iqoo.secure",
                };

                try
                {
                    tryLaunchComponents(context, mActivityComponents, 0, overlayRequestCode);
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    super.requestOverlayPermission(context);
                }
            }
        }
    }

    @Override
    public boolean canDrawOverlays(Context context)
    {
        // Starting at true means SDK 21 and below report granted without any check. Only SDK 22
        // queries the vendor providers. Any exception reports false.
        boolean canDraw = true;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                canDraw = super.canDrawOverlays(context);
            }
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            {
                final int mode = queryFloatWindowModeSecure(context);
                if (mode == AppOpsManager.MODE_ALLOWED)
                {
                    canDraw = true;
                }
                else
                {
                    canDraw = false;
                }
            }
        }
        catch (Exception e)
        {
            canDraw = false;
            e.printStackTrace();
        }

        return canDraw;
    }

    @Override
    public float getRomVersion(Context context)
    {
        // Parses the ro.vivo.os.version property as a float, e.g. "3.1" becomes 3.1f. Returns
        // -1.0f when the property is absent or unparsable.
        String value = ShareHelper.getSystemProperty("ro.vivo.os.version");
        if (value != null)
        {
            try
            {
                return Float.valueOf(value);
            }
            catch (Exception e)
            {
                String stackTrace = Log.getStackTraceString(e);
            }
        }

        return -1.0f;
    }

    @Override
    public int getDialogIconRes(Context context)
    {
        // Before M the icon depends on the version: 3.2 and above gives guide_2, and 3.0 up to 3.2
        // gives guide_3. Anything lower, including -1.0, gives guide_1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return R.drawable.ic_permission_guide_5;
        }
        else
        {
            double systemVersion = getRomVersion(context);
            if (systemVersion >= 3.2)
            {
                return R.drawable.ic_permission_guide_2;
            }
            else if (systemVersion >= 3.0)
            {
                return R.drawable.ic_permission_guide_3;
            }

            return R.drawable.ic_permission_guide_1;
        }
    }

    @Override
    public List<PermissionItem> getPermissionItems()
    {
        List<PermissionItem> items = new ArrayList<>();
        // float
        PermissionItem item = new PermissionItem();
        item.iconRes = R.string.perm_desc_float;
        item.titleRes = R.string.permission_float;
        // Evaluated once when the list is built. It stays stale until getPermissionItems runs
        // again.
        item.checked = canDrawOverlays(AppContext.context);
        item.listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Below P a guide dialog comes first. onResult ignores its flag, so the request
                // and the event follow any result.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                {

                    int resId = getDialogIconRes(AppContext.context);
                    showGuideDialog(AppContext.context.getCurrentActivity(),
                                    "您需要在开启悬浮窗权限，才能正常使用《禅定空间》",
                                    resId,
                                    new ResultCallback()
                                    {
                                        @Override
                                        public void onResult(boolean confirmed)
                                        {
                                            requestOverlayPermission(AppContext.context);
                                            MobclickAgent.onEvent(AppContext.context, "permission_float");
                                        }
                                    });
                }
                else
                {
                    requestOverlayPermission(AppContext.context);
                    MobclickAgent.onEvent(AppContext.context, "permission_float");
                }
            }
        };

        items.add(item);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // notification
            item = new PermissionItem();
            item.iconRes = R.string.perm_desc_notification;
            item.titleRes = R.string.permission_notification;
            item.listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openAppNotificationSettings();
                    showImageToast(R.drawable.ic_vivo_notification_hide_tutorial, false);
                }
            };
            item.checked = NotificationManagerCompat.from(AppContext.context).areNotificationsEnabled();

            items.add(item);
        }

        // battery optimize
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Only on M and later, where isIgnoringBatteryOptimizations and this request action
            // exist. The package name is a literal.
            PowerManager powerManager = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
            item = new PermissionItem();
            item.iconRes = R.string.perm_desc_battery;
            item.titleRes = R.string.permission_battery;
            item.listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:com.galtedex.meditationmode"));
                        AppContext.context.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(AppContext.context, R.string.permission_battery_failed, Toast.LENGTH_SHORT).show();
                    }

                    // Logged whether or not the settings screen opened.
                    MobclickAgent.onEvent(AppContext.context, "permission_battery");
                }
            };
            item.checked = powerManager.isIgnoringBatteryOptimizations("com.galtedex.meditationmode");
            items.add(item);
        }

        // vivo power
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
        {
            // Only on SDK 21 and below. That range never overlaps the M+ battery item, so the two
            // never appear together.
            item = new PermissionItem();
            item.iconRes = R.string.perm_desc_battery;
            item.titleRes = R.string.permission_battery;
            item.listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    List<Intent> list = new ArrayList<Intent>();
                    list.add(CalendarUtils.withComponent("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity", new Intent()));
                    list.add(CalendarUtils.withComponent("com.vivo.abeui", "com.vivo.abeui.highpower.ExcessivePowerManagerActivity", new Intent()));
                    list.add(CalendarUtils.withComponent("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity", new Intent()));

                    // try each screen until one opens
                    for (Intent next : list)
                    {
                        try
                        {
                            AppContext.context.startForResult(next, 0);
                            // The flag is set only when a launch returns without throwing, and
                            // break stops at the first such screen. The item's checked state
                            // reflects this flag, not the real setting.
                            DeviceUtils.putConfigBoolean("already_powersafe", true);
                            break;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    showImageToast(R.drawable.ic_vivo_notification_hide_tutorial, false);
                    MobclickAgent.onEvent(AppContext.context, "permission_power");
                }
            };
            item.checked = DeviceUtils.getConfigBoolean("already_powersafe", false);
            items.add(item);
        }

        // get notification listener permission
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
        {
            item = new PermissionItem();
            item.iconRes = R.string.perm_desc_listener;
            item.titleRes = R.string.permission_listener;
            item.checked = isNotificationListenerEnabled();
            item.listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openNotificationListenerSettings();
                }
            };
            items.add(item);
        }

        // read_phone_state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Despite the title resource, this item tracks READ_PHONE_STATE. When granted, a click
            // opens app details; otherwise it requests the permission with code 998.
            item = new PermissionItem();
            item.iconRes = R.string.perm_desc_phone;
            item.titleRes = R.string.permission_sdcard;
            item.checked = ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            item.listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", AppContext.context.getPackageName(), null);
                        intent.setData(uri);
                        AppContext.context.startActivity(intent);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(AppContext.context.getCurrentActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 998);
                    }
                }
            };
            items.add(item);
        }

        return items;
    }


    @Override
    public List<PermissionItem> getSettingItems()
    {
        List<PermissionItem> items = new ArrayList<>();
        PermissionItem item = null;

        // accessibility
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            item = new PermissionItem();
            item.iconRes = R.string.perm_desc_accessibility;
            item.titleRes = R.string.permission_accessibility;
            item.checked = PermissionUtil.isAccessibilityEnabled();
            item.listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showAccessibilityGuideDialog(AppContext.context.getCurrentActivity());
                }
            };
            items.add(item);
        }

        // auto run
        item = new PermissionItem();
        item.iconRes = R.string.perm_desc_autorun;
        item.titleRes = R.string.permission_autorun;
        item.listener = AutorunSettingsListener.INSTANCE;
        // Checked state comes only from the stored "already_autorun" flag.
        item.checked = DeviceUtils.getConfigBoolean("already_autorun", false);

        items.add(item);

        // live wallpaper
        item = new PermissionItem();
        item.iconRes = R.string.perm_desc_wallpaper;
        item.titleRes = R.string.title_wallpaper;
        item.checked = WallpaperSetting.isLiveWallpaperActive();
        item.listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (WallpaperSetting.isLiveWallpaperActive())
                    {
                        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                        builder.setPositiveButton(R.string.confirm, null);
                        // The wallpaper is cleared from the negative button. The positive button
                        // has no listener.
                        builder.setNegativeButton(R.string.yes, ClearWallpaperDialogListener.INSTANCE);
                        builder.setTitle(R.string.wallpaper_clear_dialog_title);
                        builder.iconRes = R.drawable.ic_vivo_wallpaper_tutorial;
                        builder.setMessage(R.string.wallpaper_clear_dialog_message);

                        builder.create().show();
                    }
                    else
                    {
                        // With no live wallpaper active, WallpaperGuard applies the wallpaper
                        // settings instead.
                        new WallpaperGuardController().applyWallpaperSettings();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        items.add(item);

        return items;
    }
}
