/*
 * Base class for the app's permission and setting guidance: it checks grants, opens system
 * settings pages and shows guide dialogs and image or animation toasts. Settings pages opened
 * through AppContext.context.startForResult come back under the request codes declared at the top.
 * getPermissionItems and getSettingItems build fresh item lists, and listByState filters them. The
 * accessibility flow starts at showAccessibilityGuideDialog. Its positive button calls
 * showAccessibilityHint, which opens settings, and can then play a one-time voice guide. The
 * overlay flow starts at requestOverlayWithDialog, which runs showGuideDialog and, on a positive
 * result, requestOverlayPermission plus a DelayedLaunchTask. A static cache shared under
 * enabledListenersLock keeps the parsed notification-listener setting between checks.
 */
package app.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.guard.DingOverlay;
import app.guard.EnableOverlayView;
import app.guard.MonitorAccessibilityService;
import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.prefs.AccessibilityHelper;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.privacy.ShareHelper;
import app.util.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.service.ToastSer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wallpaper.WallpaperSetting;

/**
 * 权限指导及引导提示基类
 */
public class PermissionGuide {

    /**
     * Each settings page launched for a result uses its own code from this block, so the returned
     * result can be matched to the page that produced it.
     */
    public static final Integer overlayRequestCode = 10009;//浮窗权限请求码
    public static final Integer accessibilityRequestCode = 10010;//无障碍服务请求码
    public static final Integer usageRequestCode = 10011;
    public static final Integer notificationRequestCode = 10008;
    public static final Integer appDetailsRequestCode = 10007;
    public static final Integer listenerRequestCode = 10018;//通知监听服务
    /** 已启用通知监听的设置串及解析出的包名，在锁内一起更新 */
    public static final Object enabledListenersLock = new Object();
    /**
     * Raw setting string that was parsed last, or null before any parse. An equal string on a
     * later check skips re-parsing.
     */
    public static String enabledListeners;
    /**
     * Package names parsed from enabledListeners. The whole set is swapped for a newly built one
     * instead of being edited, so a reference taken under the lock stays consistent.
     */
    public static Set<String> enabledListenerPackages = new HashSet<>();

    /**
     * 打开通知监听权限设置
     */
    public static void openNotificationListenerSettings() {
        try {
            Intent intent;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
            // NEW_TASK allows the start from a non-activity context. Any failure to launch is only
            // printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context.startForResult(intent, listenerRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否具有通知监听权限
     */
    public static boolean isNotificationListenerEnabled() {
        Context context = AppContext.context;
        // The first branch runs when the secure setting reads as null. It re-reads the setting,
        // refreshes the cached package set if the string changed, and answers from the set if the
        // set is non-empty. With an empty set it falls back to a one-time config flag. Otherwise
        // the raw string is searched directly.
        if (Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners") == null) {
            //读取已启用通知监听的包名，并缓存解析结果
            String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            Set<String> packageNames;
            synchronized (enabledListenersLock) {
                if (enabledListeners != null && !enabledListeners.equals(PermissionGuide.enabledListeners)) {
                    // Example: "a.b/.S:c.d/e.F" splits into two entries and yields packages {a.b,
                    // c.d}. The -1 limit keeps empty pieces. unflattenFromString returns null for
                    // these because they hold no slash, so they are skipped.
                    String[] components = enabledListeners.split(":", -1);
                    HashSet<String> packageSet = new HashSet<>(components.length);
                    for (String component : components) {
                        ComponentName componentName = ComponentName.unflattenFromString(component);
                        if (componentName != null) {
                            packageSet.add(componentName.getPackageName());
                        }
                    }
                    enabledListenerPackages = packageSet;
                    PermissionGuide.enabledListeners = enabledListeners;
                }
                // The reference is read inside the lock, so it always matches the string stored
                // with it.
                packageNames = enabledListenerPackages;
            }
            if (packageNames != null && !packageNames.isEmpty()) {
                return packageNames.contains(context.getPackageName());
            }
            // With no cached packages, the first call stores 1 under already_readNotify and
            // returns false. Every later call then returns true while the set stays empty.
            if (DeviceUtils.getConfigInt("already_readNotify", 0) == 1) {
                return true;
            }
            DeviceUtils.putConfigInt("already_readNotify", 1);
            return false;
        } else {
            // Example: the setting "x.y/.A:p.q/.B" becomes ":x.y/.A:p.q/.B". Checking for ":p.q/"
            // matches the second entry. The added leading colon lets the first entry match the
            // same way, and the trailing slash keeps "p.qr/..." from matching "p.q".
            String pkgNames = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            // Whole package names only: entries are "package/class", colon-separated.
            return (":" + pkgNames).contains(":" + context.getPackageName() + "/");
        }
    }

    /**
     * 打开辅助功能设置页
     */
    public void openAccessibilitySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            AppContext.context.startForResult(intent, accessibilityRequestCode);
        } catch (Exception e) {
            // If the settings page can't be opened, the error is reported, the user is asked to
            // enable it by hand, and the forceAcc config flag is set to false.
            MobclickAgent.reportError(AppContext.context, e);
            Toast.makeText(AppContext.context, "开启失败，请手动开启", Toast.LENGTH_SHORT).show();
            DingSettings.getInstance();
            DeviceUtils.putConfigBoolean("forceAcc", false);
        }
    }

    /**
     * 使用情况权限
     */
    public void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Only ActivityNotFoundException is caught here. Any other exception from startActivity
        // propagates to the caller.
        try {
            AppContext.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统通知权限设置
     */
    public void openAppNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.galtedex.meditationmode");
            intent.putExtra("android.intent.extra.CHANNEL_ID", AppContext.context.getApplicationInfo().uid);

            // The intent carries both the standard extras and the "app_package"/"app_uid" keys, so
            // a settings page reading either set of keys gets the package and uid.
            intent.putExtra("app_package", "com.galtedex.meditationmode");
            intent.putExtra("app_uid", AppContext.context.getApplicationInfo().uid);

            // 小米6 单独跳转到应用详情页
            if ("MI 6".equals(Build.MODEL)) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.galtedex.meditationmode", null);
                intent.setData(uri);
            }

            AppContext.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure of the first launch falls back to the app details page. If that also
            // fails, it is reported to analytics.
            try {
                //  出现异常则跳转到应用设置界面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.galtedex.meditationmode", null);
                intent.setData(uri);
                AppContext.context.startActivity(intent);
            } catch (Exception e1) {
                MobclickAgent.reportError(AppContext.context, e1);
            }
        }
    }

    /**
     * 浮窗权限申请页面
     */
    public void requestOverlayPermission(Context context) {
        try {
            String CAN_DRAW_OVERLAYS_COMMON = "ACTION_MANAGE_OVERLAY_PERMISSION";
            // The action name is read from the Settings field by reflection. Where the field is
            // absent, getDeclaredField throws and the outer catch logs it, so no page opens and no
            // tip is shown.
            Field field = android.provider.Settings.class.getDeclaredField(CAN_DRAW_OVERLAYS_COMMON);
            Intent intent = new Intent(field.get(null).toString());
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            AppContext.context.startForResult(intent, overlayRequestCode);
            // On API 25 and above, unless ShareHelper.isVivoDevice() is true, the tip image goes
            // through ToastSer 1000 ms later. Otherwise it is shown at once at the bottom through
            // showImageToast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !ShareHelper.isVivoDevice()) {//7.1.1适配
                DeviceUtils.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastSer.showToast(AppContext.context, null, R.drawable.disturb_float_notice_img);
                    }
                }, 1000);
            } else {
                showImageToast(R.drawable.disturb_float_notice_img, false);
            }
        } catch (Exception e) {
            Log.e("PermissionGuide", Log.getStackTraceString(e));
        }
    }

    /**
     * 通过反射调用 checkOpNoThrow，判断 AppOps 操作 10021 是否被允许
     *
     * @param ctx
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isAppOpAllowed(Context ctx) {
        AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        try {
//  1.获取类，直接通过类名获取，不实例化该类
            Class<?> clz = appOpsManager.getClass();
//  2.获取指定方法和参数类型的方法
            Method method = clz.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});

            // checkOpNoThrow is called with op 10021, this process's uid and a fixed package name.
            // Only MODE_ALLOWED counts as allowed, and any reflection or invocation failure
            // returns false.
            int result = (Integer) method.invoke(appOpsManager, 10021, android.os.Process.myUid(), "com.galtedex.meditationmode");
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否有浮窗权限
     */
    public boolean canDrawOverlays(Context context) {
        // There are three API bands. On 23 and above, Settings.canDrawOverlays is called by
        // reflection. On 19 to 22, AppOpsManager.checkOp is called by reflection. Below 19 the
        // permission is taken as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Object object = null;
            try {
                object = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class).invoke(null, context);
            } catch (Exception e) {
                Log.getStackTraceString(e);
                // If the reflective call fails on API 23 and above, the permission is assumed
                // granted, so the check returns true.
                object = true;
            }
            return (Boolean) object;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                try {
                    Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
                    int TYPE_SYSTEM_ALERT_WINDOW = 24;
                    // The op is checked against Binder.getCallingUid() and this package's name. A
                    // failed lookup or call returns false, the opposite default from the API 23
                    // branch.
                    return (Integer) method.invoke(appOpsMgr, TYPE_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    return false;
                }
            } else {
                return false;
            }
        }
        // Reached only below KitKat, where overlays need no runtime grant in this check.
        return true;
    }

    /**
     * Finds a node to act on and either clicks it or shows a pointing popup. With text, it
     * searches the nodes whose text matches; with empty text, it searches from the root window. It
     * returns true whenever a node was found. The parent walk sleeps, so the call can block its
     * thread for seconds.
     */
    public final boolean clickNodeByText(boolean isDirectlyClick, String accessibilityHint, String text, String desc) {
        AccessibilityNodeInfo clickNode = null;
        if (!TextUtils.isEmpty(text)) {
            AccessibilityHelper accessibilityHelper = AccessibilityHelper.getInstance();
            // With no node matching the text, the method returns false before any waiting.
            List<AccessibilityNodeInfo> nodeInfoList = accessibilityHelper.findNodesByText(null, text, false);
            if (nodeInfoList == null || nodeInfoList.isEmpty()) {
                return false;
            }

            out:
            for (AccessibilityNodeInfo info : nodeInfoList) {
                // A candidate that is clickable itself wins at once and ends the scan.
                if (accessibilityHelper.isMatchingClickable(info, null)) {
                    clickNode = info;
                    break;
                }

                //节点本身不可点击时，逐级向上查找可点击的节点
                AccessibilityNodeInfo itemTabNode = info;
                // The parent walk climbs at most five levels. At each level getParent is tried up
                // to five times, 100 ms apart. Worst case per candidate: 5 levels × 5 tries × 100
                // ms = 2.5 s.
                int retryTimes = 5;
                while (retryTimes > 0) {
                    AccessibilityNodeInfo parentNode = null;
                    int offset = 5;
                    while (offset-- > 0) {
                        parentNode = itemTabNode.getParent();
                        if (parentNode != null) {
                            break;
                        }
                        SystemClock.sleep(100);
                    }
                    // retryTimes drops even when no parent was found. In that case itemTabNode is
                    // unchanged, so the same node is retried until the five attempts are used up.
                    retryTimes--;
                    if (parentNode != null) {
                        accessibilityHelper.logNodeInfo(parentNode, 0);
                        if (accessibilityHelper.isMatchingClickable(parentNode, null)) {
                            clickNode = parentNode;
                            break out;
                        } else {
                            // When the parent isn't clickable itself, findNode searches from it,
                            // given the original text node. A hit there is taken as the target.
                            AccessibilityNodeInfo node = accessibilityHelper.findNode(parentNode, info, null, 1, 0);
                            if (node != null) {
                                clickNode = node;
                                break out;
                            }
                        }
                        itemTabNode = parentNode;
                    }
                }
            }
        } else {
            AccessibilityHelper accessibilityHelper = AccessibilityHelper.getInstance();
            // Without text, the search starts from the accessibility service's root window and
            // uses the same findNode criteria.
            AccessibilityNodeInfo rootNode = accessibilityHelper.getRootWindow(null, PermissionUtil.accessibilityService);
            clickNode = accessibilityHelper.findNode(rootNode, rootNode, null, 1, 0);
        }

        if (clickNode == null) {
            return false;
        } else {
            // In popup mode, the hint is posted to the main thread, and EnableOverlayView is
            // dismissed 3000 ms later whether or not the user tapped it.
            if (!isDirectlyClick) {
                //需要弹浮窗提示
                AccessibilityPopupTask popupTask = new AccessibilityPopupTask(clickNode, accessibilityHint);
                DeviceUtils.mainHandler.post(popupTask);
                Runnable runnable = new Runnable() {
                    public void run() {
                        EnableOverlayView.dismiss();
                    }
                };
                DeviceUtils.mainHandler.postDelayed(runnable, 3000);
            } else {
                //直接点击
                clickNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
            // True means a node was found. The result of performAction is not checked.
            return true;
        }
    }

    /**
     * 返回权限项数据
     */
    public List<PermissionItem> getPermissionItems() {
        // Each item's checked value is read at build time, so the list is a snapshot. All three
        // items need API 23 or above, so below that the method returns null.
        List<PermissionItem> items = new ArrayList<>();
        //浮窗权限，6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionItem item = new PermissionItem();
            item.iconRes = R.string.work_flow_desc;
            item.titleRes = R.string.work_flow;
            item.checked = canDrawOverlays(AppContext.context);
            item.listener = new View.OnClickListener() {
                public void onClick(View v) {
                    requestOverlayPermission(AppContext.context.getCurrentActivity());
                }
            };
            items.add(item);
        }

        //忽略电池优化权限，6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
            PermissionItem item = new PermissionItem();
            item.iconRes = R.string.ignore_battery_optimization_desc;
            item.titleRes = R.string.ignore_battery_optimization;
            item.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:com.galtedex.meditationmode"));
                        AppContext.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AppContext.context, R.string.permission_guide_setting_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // Reports whether the battery-optimization exemption is already in effect for the
            // fixed package name.
            item.checked = powerManager.isIgnoringBatteryOptimizations("com.galtedex.meditationmode");
            items.add(item);
        }

        //读手机状态权限,6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionItem item = new PermissionItem();
            item.iconRes = R.string.read_phone_state_desc;
            item.titleRes = R.string.read_phone_state;
            item.checked = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            item.listener = new View.OnClickListener() {
                public void onClick(View v) {
                    //拥有手机状态权限
                    if (androidx.core.content.ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", AppContext.context.getPackageName(), null);
                        intent.setData(uri);
                        AppContext.context.startActivity((intent));
                        return;
                    }
                    androidx.core.app.ActivityCompat.requestPermissions(AppContext.context.getCurrentActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 998);
                }
            };
            items.add(item);
        }

        return items.isEmpty() ? null : items;
    }

    /**
     * 已开启的权限项和设置项
     */
    public List<PermissionItem> listOpened() {
        return listByState(true);
    }

    /**
     * 未开启的权限项和设置项
     */
    public List<PermissionItem> listClosed() {
        return listByState(false);
    }

    /**
     * Permission items first, then setting items, keeping those whose checked state equals
     * checked; an item with no state counts as closed. Either source may be null when it has no
     * items.
     */
    public List<PermissionItem> listByState(boolean checked) {
        List<PermissionItem> result = new ArrayList<>();
        // Both lists are rebuilt on every call, so states are re-read and listeners recreated.
        // Calling listOpened and then listClosed builds everything twice.
        List<PermissionItem> permissionItems = getPermissionItems();
        List<PermissionItem> settingItems = getSettingItems();
        if (permissionItems != null) {
            for (PermissionItem item : permissionItems) {
                // Example: with checked null and a request for closed items, (false) == false
                // holds, so the item is listed as closed.
                if ((item.checked != null && item.checked) == checked) {
                    result.add(item);
                }
            }
        }
        if (settingItems != null) {
            for (PermissionItem item : settingItems) {
                if ((item.checked != null && item.checked) == checked) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 返回设置项数据
     */
    public List<PermissionItem> getSettingItems() {
        List<PermissionItem> items = new ArrayList<>();
        //高于 API 21 时添加无障碍服务项
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem item = new PermissionItem();
            item.iconRes = R.string.accessibility_service_desc;
            item.titleRes = R.string.accessibility_service;
            item.checked = PermissionUtil.isAccessibilityEnabled();
            item.listener = new PermissionPageListener(this);
            items.add(item);
        }
        // The wallpaper item is added on every API level, so this method's list always holds at
        // least one item.
        PermissionItem item = new PermissionItem();
        item.iconRes = R.string.baseline_name_desc;
        item.titleRes = R.string.baseline_name;
        item.checked = WallpaperSetting.isLiveWallpaperActive();
        item.listener = new WallpaperToggleListener(this);
        items.add(item);
        return items.isEmpty() ? null : items;
    }


    public void showAccessibilityGuideDialog(final Activity activity) {
        // The positive button first checks whether the guide may proceed. It then opens settings
        // with the hint animation, and 1000 ms later it may play the voice guide.
        DialogInterface.OnClickListener guideListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int btn) {
                // With accessibility already on and a monitor open, the flow stops with a toast,
                // and no settings page opens.
                if (PermissionUtil.isAccessibilityEnabled() && MonitorManager.getInstance().hasOpenMonitor()) {
                    Toast.makeText(activity, "正在应用监督中，请先关闭应用监督", Toast.LENGTH_SHORT).show();
                    return;
                }
                MobclickAgent.onEvent(AppContext.context, "accessibility_alert_ok");
                PermissionGuide.this.showAccessibilityHint(activity);
                try {
                    DeviceUtils.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {//播放语音指导
                            try {
                                // The voice plays only while the voice-notice setting is on. After
                                // a successful start the setting is turned off, so the guide is
                                // heard once until it is re-enabled.
                                if (DingSettings.getInstance().isAccessibilityVoiceNotice()) {
                                    AssetManager am = AppContext.context.getAssets();
                                    AssetFileDescriptor afd = am.openFd("wuzhangai.mp3");
                                    MediaPlayer voicePlayer = new MediaPlayer();
                                    try {
                                        voicePlayer.reset();
                                        try {
                                            voicePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                        } finally {
                                            // The descriptor is closed right after setDataSource,
                                            // whether or not setDataSource succeeded, because the
                                            // player keeps its own reference to the data.
                                            afd.close();
                                        }
                                        voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // The player is released when playback finishes, so
                                                // the local reference needn't be kept.
                                                mp.release();
                                            }
                                        });
                                        voicePlayer.prepare();
                                        voicePlayer.start();
                                    } catch (Exception e) {
                                        // On a setup failure the player is released and the error
                                        // is rethrown. The outer catch then prints it and reports
                                        // it, and the voice-notice setting stays on.
                                        voicePlayer.release();
                                        throw e;
                                    }
                                    DingSettings.getInstance();
                                    DeviceUtils.putConfigBoolean("accessbility_voice_notice", false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MobclickAgent.reportError(AppContext.context, e);
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    MobclickAgent.reportError(AppContext.context, e);
                }
            }
        };
        // The icon and caption show the current voice setting: the pause icon when voice is on,
        // the open icon when it is off.
        boolean isShowVoiceNotice = DingSettings.getInstance().isAccessibilityVoiceNotice();
        View content = LayoutInflater.from(AppContext.context).inflate(R.layout.accessibility_guie_dialog_view, null);
        LottieAnimationView lottieAnimationView = content.findViewById(R.id.animation_view);
        ImageView iconImage = content.findViewById(R.id.iv_icon);
        TextView tvDesc = content.findViewById(R.id.tv_desc);
        iconImage.setImageResource(isShowVoiceNotice ? R.drawable.pause_voice_icon : R.drawable.open_voice_icon);
        tvDesc.setText(isShowVoiceNotice ? "点击这里可以关闭语言指导" : "点击这里可以开启语言指导");
        // Unless this object is a MiuiPermission, the animation is limited to progress 0.25–1.0,
        // which skips its first quarter.
        if (!(this instanceof MiuiPermission)) {//非 MIUI 时只播放动画后段
            lottieAnimationView.setMinProgress(0.25f);
            lottieAnimationView.setMaxProgress(1.0f);
        }
        //点击切换语音开关
        content.setOnClickListener(new VoiceGuideToggleListener(iconImage, tvDesc));
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setPositiveButton(R.string.open_and_get_ten_bonus, guideListener);
            builder.setNegativeButton(R.string.think_again, AccessibilityAlertCloseListener.INSTANCE);
            builder.customView = content;
            builder.setMessage(R.string.accessibility_tip_msg);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // DingOverlay is dismissed even if building or showing the dialog threw.
        DingOverlay.dismissOverlay();
    }

    /**
     * Empty hook; the base class does nothing when a guide is shown.
     */
    public void onGuideShown() {

    }

    public boolean isIntentResolvable(Intent intent) {
        // A null intent, an empty query result or any PackageManager exception all give false.
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit starts.
        if (intent == null) {
            return false;
        }
        boolean isResolvable = false;
        try {
            PackageManager pm = AppContext.context.getPackageManager();
            List<ResolveInfo> packageInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (packageInfos.size() > 0) {
                isResolvable = true;
            }
        } catch (Exception e) {
        }
        return isResolvable;
    }

    public int getDialogIconRes(Context context) {
        // The base version ignores the context and always returns the launcher icon.
        return R.drawable.ic_launcher;
    }

    /**
     * Default ROM version of -1 (unknown); subclasses may override.
     */
    public float getRomVersion(Context context) {
        return -1.f;
    }

    public boolean waitForOverlayPermission(long endTime) {
        // endTime is an absolute wall-clock time in ms. The permission is polled every 700 ms by
        // recursion, which blocks the thread. Example: endTime = now + 7000 gives about 11 checks
        // before false is returned.
        if (System.currentTimeMillis() > endTime) {
            return false;
        }
        if (PermissionHelper.getInstance().isFloatWindowAllowed(AppContext.context)) {
            return true;
        }
        SystemClock.sleep(700);
        return waitForOverlayPermission(endTime);
    }

    /**
     * Receives the user's choice from showGuideDialog.
     */
    public interface ResultCallback {
        void onResult(boolean ok);
    }

    public void showGuideDialog(Context context, String msg, int iconResId, ResultCallback callback) {
        // The callback goes to both ConfirmClickListener and CancelClickListener. If the dialog
        // can't be built, the error is only printed and the callback never runs.
        try {
            View view = View.inflate(context, R.layout.alert_dialog_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.gifImage);
            imageView.setImageResource(iconResId);


            new AlertDialog.Builder(context)
                    .setTitle("")
                    .setMessage(msg)
                    .setView(view)
                    .setPositiveButton("现在去开启", new ConfirmClickListener(callback))
                    .setNegativeButton("暂不开启", new CancelClickListener(callback))
                    .create()
                    .show();

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    public void requestOverlayWithDialog(final Context context) {
        try {
            // A null context falls back to the app context for the permission request, but the
            // original context is still passed to showGuideDialog.
            final Context appContext = context == null ? AppContext.context : context.getApplicationContext();

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    // Only a true result opens the overlay page and queues DelayedLaunchTask on
                    // DeviceUtils.executor. False does nothing.
                    if(granted){
                        PermissionGuide.this.requestOverlayPermission(appContext);

                        DelayedLaunchTask task = new DelayedLaunchTask(PermissionGuide.this);
                        DeviceUtils.executor.execute(task);
                    }
                }
            };

            showGuideDialog(context, "您需要在开启悬浮窗权限，才能正常使用《禅定空间》", getDialogIconRes(context), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示引导提示图片
     */
    public void showImageToast(final int tipImage, boolean isTop) {
        try {
            ContextWrapper context;
            // The toast's context is chosen in order of preference: the running accessibility
            // service if enabled, then the current activity, then the app context.
            if (PermissionUtil.isAccessibilityEnabled()) {//开启的无障碍服务
                context = (MonitorAccessibilityService) PermissionUtil.accessibilityService;
            } else if (AppContext.context.getCurrentActivity() != null) {
                context = AppContext.context.getCurrentActivity();
            } else {
                context = AppContext.context;
            }
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            // The 60 is a pixel offset from the chosen top or bottom edge.
            toast.setGravity(isTop ? Gravity.TOP : Gravity.BOTTOM, 0, 60);
            View view = View.inflate(context, R.layout.layout_toast, null);
            ImageView ivTip = (ImageView) view.findViewById(R.id.iv_tip);
            ivTip.setImageResource(tipImage);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.open_float_animation);
            ivTip.startAnimation(animation);

            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按“包名/类名”启动组件，只有包名时直接启动应用
     */
    public void launchComponentFromPath(Context activity, String componentPath, int requestCode) {
        // Example: "p.q/.R" splits into ["p.q", ".R"], and the class becomes "p.q.R". "p.q/r.S" is
        // used as given. A path with no slash starts the app by package name. Pieces after a
        // second slash are ignored.
        String[] paths = componentPath.split("/");
        if (paths.length < 2) {
            DeviceUtils.startAppByPackage(componentPath);
        } else {
            String pkgName = paths[0];
            String className = paths[1];
            if (className.startsWith(".")) {
                className = paths[0] + paths[1];
            }
            Intent intent = new Intent();
            intent.setClassName(pkgName, className);
            intent.putExtra("packageName", activity.getPackageName());
            // The launched page receives this app's package both as the packageName extra and as a
            // package: data URI.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            AppContext.context.startForResult(intent, requestCode);
        }
    }

    /**
     * 尝试启动按优先级排列的组件列表
     */
    public void tryLaunchComponents(Context activity, String[] componentPaths, int currentPos, int requestCode) throws Exception {
        try {
            // Paths are tried in order until one launches without throwing. Example: with three
            // paths, if the first throws and the second succeeds, the third is never tried. If the
            // last path fails, or the array is empty, an Exception with an empty message is
            // thrown.
            launchComponentFromPath(activity, componentPaths[currentPos], requestCode);
        } catch (Exception e) {
            if (currentPos >= componentPaths.length - 1) {
                throw new Exception("");
            }
            tryLaunchComponents(activity, componentPaths, currentPos + 1, requestCode);
        }
    }

    /**
     * 显示无障碍权限指导提示
     */
    public void showAccessibilityHint(Activity activity) {
        // On API 26 and above, settings open first, then ToastSer is started with the animation
        // asset and the accessibility type. The method returns before the toast path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上通过 ToastSer 服务显示引导动画
            openAccessibilitySettings();
            Context context = AppContext.context;
            try {
                Intent intent = new Intent(context, ToastSer.class);
                intent.putExtra("lottie", "wuzhangai.json");
                intent.putExtra("type", "accessibility");
                intent.setAction("close");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            ContextWrapper context;
            if (PermissionUtil.isAccessibilityEnabled()) {//开启的无障碍服务
                context = (MonitorAccessibilityService) PermissionUtil.accessibilityService;
            } else if (AppContext.context.getCurrentActivity() != null) {
                context = AppContext.context.getCurrentActivity();
            } else {
                context = AppContext.context;
            }
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 60);
            View view = View.inflate(context, R.layout.layout_toast, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_tip);
            // The static image is hidden so that only the Lottie animation shows in this toast.
            imageView.setVisibility(View.GONE);//隐藏静态图片
            LottieAnimationView lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.la_tip);
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setAnimation("wuzhangai.json");
            // The trim check here uses PermissionHelper's current strategy rather than this
            // object, unlike showAccessibilityGuideDialog.
            if (!(PermissionHelper.getInstance().strategy instanceof MiuiPermission)) {//非 MIUI 时只播放动画后段
                lottieAnimationView.setMinProgress(0.25f);
                lottieAnimationView.setMaxProgress(1.0f);
            }
            lottieAnimationView.playAnimation();
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Below API 26 the toast is shown before the settings page opens, the reverse of the order
        // used in the branch above.
        openAccessibilitySettings();
    }
}
