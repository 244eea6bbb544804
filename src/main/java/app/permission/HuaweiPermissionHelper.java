/*
 * Supplies the permission checklist and launch targets for one vendor's devices, as one
 * PermissionGuide strategy that PermissionHelper picks from the manufacturer string.
 * getPermissionItems and getSettingItems each build a fresh list of PermissionItem rows. Each row
 * reads its checked flag at build time, so the lists must be rebuilt to show changes the user
 * made. The rows share state through AppContext.context: its current activity hosts dialogs and
 * permission requests, and boolean config flags in DeviceUtils stand in for state the system
 * cannot report. onGuideShown and requestOverlayPermission try a chain of vendor settings screens
 * and fall back to standard Android settings when a launch throws.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.text.CalendarUtils;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.util.DeviceUtils;
import app.meditation.prompt.WallpaperGuardController;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.AutorunIntroBi;

import java.util.ArrayList;
import java.util.List;

import wallpaper.WallpaperSetting;
import com.galtedex.meditationmode.R;

public class HuaweiPermissionHelper extends PermissionGuide {

    /**
     * Asks the system to exempt the app package from battery optimization and shows a short toast
     * if the activity cannot start. The analytics event is logged whether or not the launch
     * worked.
     */
    public static class BatteryOptimizationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                AppContext.context.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:com.example.meditationmode")));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(AppContext.context, R.string.perm_open_failed, Toast.LENGTH_SHORT).show();
            }
            MobclickAgent.onEvent(AppContext.context, "permission_battery");
        }
    }

    /**
     * Not static, because it calls the outer helper's showImageToast. It opens the vendor's
     * protected-apps screen. Once that launch does not throw, it stores already_powersafe, so the
     * battery row built on API 21 and below shows as checked next time.
     */
    public class PowerSaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                AppContext appContext = AppContext.context;
                Intent intent = new Intent();
                intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                appContext.startForResult(intent, 0);
                DeviceUtils.putConfigBoolean("already_powersafe", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toggle hint image is shown even when the launch failed.
            showImageToast(R.drawable.permission_toggle, false);
            MobclickAgent.onEvent(AppContext.context, "permission_power");
        }
    }

    /**
     * A result of 0 means PERMISSION_GRANTED. When the permission is granted, the user is sent to
     * the app details page. Otherwise a runtime request is made from the current activity with
     * request code 998, and that activity receives the result.
     */
    public static class PhoneStateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (ContextCompat.checkSelfPermission(AppContext.context, "android.permission.READ_PHONE_STATE") == 0) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", AppContext.context.getPackageName(), null));
                AppContext.context.startActivity(intent);
            } else {
                String[] permissions = {"android.permission.READ_PHONE_STATE"};
                ActivityCompat.requestPermissions(AppContext.context.getCurrentActivity(), permissions, 998);
            }
        }
    }

    public static class AutorunClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AppContext.context.startActivity(new Intent(AppContext.context, AutorunIntroBi.class));
            MobclickAgent.onEvent(AppContext.context, "permission_autorun");
        }
    }

    /**
     * If a live wallpaper is already active, a dialog explains this, and its negative button
     * clears the wallpaper through ClearWallpaperListener. Otherwise WallpaperGuardController
     * applies the wallpaper settings. Any exception is only printed.
     */
    public static class WallpaperClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                if (WallpaperSetting.isLiveWallpaperActive()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.setPositiveButton(R.string.perm_got_it, null);
                    builder.setNegativeButton(R.string.perm_clear_wallpaper, ClearWallpaperListener.INSTANCE);
                    builder.setTitle(R.string.perm_dialog_title);
                    builder.iconRes = R.drawable.great_icon;
                    builder.setMessage(R.string.perm_wallpaper_message);
                    builder.create().show();
                } else {
                    new WallpaperGuardController().applyWallpaperSettings();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // app.permission.PermissionGuide
    public float getRomVersion(Context context) {
        return 0.0f;
    }

    @Override // app.permission.PermissionGuide
    public int getDialogIconRes(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? R.drawable.float_set_android6 : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? R.drawable.float_oppo : R.drawable.float_set_huawei;
    }

    /**
     * Rows come in display order: overlay always, then a battery row, then the notification
     * listener on API 21+, then phone state on API 23+. Example: on API 22 both battery branches
     * miss, so the list holds only overlay and notification; on API 23 it holds all four rows.
     */
    @Override // app.permission.PermissionGuide
    public List<PermissionItem> getPermissionItems() {
        ArrayList arrayList = new ArrayList();
        PermissionItem floatItem = new PermissionItem();
        floatItem.iconRes = R.string.perm_desc_float;
        floatItem.titleRes = R.string.perm_title_float;
        floatItem.checked = canDrawOverlays(AppContext.context);
        floatItem.listener = new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Below N the request goes through requestOverlayWithDialog. From N on it calls
                // this class's own requestOverlayPermission override.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    requestOverlayWithDialog(AppContext.context.getCurrentActivity());
                } else {
                    requestOverlayPermission(AppContext.context.getCurrentActivity());
                }
                MobclickAgent.onEvent(AppContext.context, "permission_float");
            }
        };
        arrayList.add(floatItem);
        // On API 21 and below the state of the protected-apps screen is known only from the stored
        // already_powersafe flag.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem powerItem = new PermissionItem();
            powerItem.iconRes = R.string.perm_desc_battery;
            powerItem.titleRes = R.string.perm_title_battery;
            powerItem.checked = DeviceUtils.getConfigBoolean("already_powersafe", false);
            powerItem.listener = new PowerSaveClickListener();
            arrayList.add(powerItem);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, PowerManager reports the exemption directly, so the checked state
            // reflects real system state.
            PowerManager powerManager = (PowerManager) AppContext.context.getSystemService("power");
            PermissionItem batteryItem = new PermissionItem();
            batteryItem.iconRes = R.string.perm_desc_battery;
            batteryItem.titleRes = R.string.perm_title_battery;
            batteryItem.listener = new BatteryOptimizationClickListener();
            batteryItem.checked = powerManager.isIgnoringBatteryOptimizations("com.example.meditationmode");
            arrayList.add(batteryItem);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            PermissionItem notificationItem = new PermissionItem();
            notificationItem.iconRes = R.string.perm_desc_listener;
            notificationItem.titleRes = R.string.perm_title_notification;
            notificationItem.checked = isNotificationListenerEnabled();
            notificationItem.listener = new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    openNotificationListenerSettings();
                }
            };
            arrayList.add(notificationItem);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionItem phoneItem = new PermissionItem();
            phoneItem.iconRes = R.string.perm_desc_phone;
            phoneItem.titleRes = R.string.perm_title_phone;
            boolean granted = false;
            if (ContextCompat.checkSelfPermission(AppContext.context, "android.permission.READ_PHONE_STATE") == 0) {
                granted = true;
            }
            phoneItem.checked = granted;
            phoneItem.listener = new PhoneStateClickListener();
            arrayList.add(phoneItem);
        }
        return arrayList;
    }

    /**
     * Accessibility and autorun rows appear only from API 22 up. The wallpaper row is always added
     * last, so on API 21 and below the list has one row.
     */
    @Override // app.permission.PermissionGuide
    public List<PermissionItem> getSettingItems() {
        ArrayList arrayList = new ArrayList();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem accessibilityItem = new PermissionItem();
            accessibilityItem.iconRes = R.string.perm_desc_accessibility;
            accessibilityItem.titleRes = R.string.perm_title_accessibility;
            // The listener keeps this helper so that it can show the helper's accessibility guide
            // dialog.
            accessibilityItem.listener = new PermissionClickListener(this);
            accessibilityItem.checked = PermissionUtil.isAccessibilityEnabled();
            arrayList.add(accessibilityItem);
            PermissionItem autorunItem = new PermissionItem();
            autorunItem.iconRes = R.string.perm_desc_autorun_huawei;
            autorunItem.titleRes = R.string.perm_title_autorun;
            // Autorun state cannot be queried, so the row relies on the stored already_autorun
            // flag, which defaults to false.
            autorunItem.checked = DeviceUtils.getConfigBoolean("already_autorun", false);
            autorunItem.listener = new AutorunClickListener();
            arrayList.add(autorunItem);
        }
        PermissionItem wallpaperItem = new PermissionItem();
        wallpaperItem.iconRes = R.string.perm_desc_wallpaper;
        wallpaperItem.titleRes = R.string.perm_title_wallpaper;
        wallpaperItem.checked = WallpaperSetting.isLiveWallpaperActive();
        wallpaperItem.listener = new WallpaperClickListener();
        arrayList.add(wallpaperItem);
        return arrayList;
    }

    /**
     * Shows the toggle hint first, then opens the vendor boot-app manager by its action. The
     * component list and the app details page are tried only if that launch throws.
     */
    @Override // app.permission.PermissionGuide
    public void onGuideShown() {
        showImageToast(R.drawable.permission_toggle, false);
        try {
            Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            AppContext.context.startForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // Try the known startup managers in turn, then fall back to the app details page
            Intent[] intentArr = new Intent[4];
            intentArr[0] = CalendarUtils.withComponent("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity", new Intent());
            intentArr[1] = CalendarUtils.withComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", new Intent());
            intentArr[2] = CalendarUtils.withComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity", new Intent());
            intentArr[3] = CalendarUtils.withComponent("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity", new Intent());
            Intent[] candidates = intentArr;
            int intentArrSize = candidates.length;
            int i = 0;
            // i advances only in the catch, and a successful launch returns, so each candidate is
            // tried at most once and the first one that starts ends the method. Example: if the
            // first two throw, the third is launched and the fourth is never tried.
            while (true) {
                if (i >= intentArrSize) {
                    break;
                }
                Intent candidate = candidates[i];
                try {
                    AppContext appContext = AppContext.context;
                    appContext.startForResult(candidate, 0);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    i++;
                }
            }
            // Reached only when all four candidates threw. A failure here is printed, and the user
            // gets no screen.
            try {
                Intent detailsIntent = new Intent();
                detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                detailsIntent.setData(Uri.fromParts("package", "com.example.meditationmode", null));
                AppContext.context.startForResult(detailsIntent, 0);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * From P on, the base class handles the request. Earlier releases pass four candidate
     * components to tryLaunchComponents, starting at index 0, with the shared overlay request
     * code.
     */
    @Override
    public void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.requestOverlayPermission(context);
            return;
        }
        String[] components = new String[]{"com.huawei.systemmanager/.addviewmonitor.AddViewMonitorActivity", "com.huawei.systemmanager/com.huawei.notificationmanager.ui.NotificationManagmentActivity", "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity", "com.Android.settingsr/.permission.TabItem"};
        try {
            tryLaunchComponents(context, components, 0, PermissionGuide.overlayRequestCode);
            // The toggle hint is shown only on N through O_MR1; below N the method returns with no
            // hint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showImageToast(R.drawable.permission_toggle, false);
                return;
            }
            return;
        } catch (Exception e) {
            // If the component launch throws, a long toast asks the user to set the overlay
            // permission by hand. On M and later the base class request is also tried; below M
            // nothing else is attempted.
            e.printStackTrace();
            Toast.makeText(context, "请手动设置悬浮窗权限", Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                super.requestOverlayPermission(context);
                return;
            }
            return;
        }

    }
}
