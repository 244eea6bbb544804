/*
 * Decides whether the app or page in the foreground may stay there while a ding runs, fed by
 * accessibility window events and by usage-stats foreground callbacks. Pages are compared as
 * "package/activity" keys against whiteList, which buildWhiteList fills from fixed entries,
 * resolved settings screens, a stored preference set and a remote parameter. An unlisted page is
 * usually recorded in pendingPackages and answered with checkAction, which shows the ding overlay
 * again. A listed page gets homeAction, which dismisses the overlay and restarts usage monitoring.
 * suppressUntil, set by suppressFor, opens a short window during which several checks let pages
 * through or send home instead, and one shared monitor is kept in the static instance field.
 */
package app.guard;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.QuitMoneyBi;
import com.galtedex.meditationmode.act.QuitSettingBi;

import app.ding.alarm.DingSettings;
import app.ding.alarm.MessageDispatcher;
import app.ding.alarm.UsageTracker;
import app.prefs.AppContext;
import app.prefs.ParamsHolder;
import app.prefs.PermissionUtil;
import app.misaza.MisaZaController;
import app.usage.UsageScheduler;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 通过无障碍监测当前页面包名,匹配白名单,进行相关操作(关闭页面/添加计时任务)
 */
public class AppBlockMonitor implements MonitorAccessibilityService.AccessibilityEventListener, UsageScheduler.ForegroundListener {
    /**
     * Package of the latest accessibility event; handleEvent stores it before any filtering, so it
     * is also set for events that are later ignored.
     */
    public CharSequence eventPackageName;
    /**
     * Bound to checkDingStatus and posted to the main handler whenever a page fails the white-list
     * checks.
     */
    public Runnable checkAction;
    /**
     * Bound to performHome and posted when a listed page shows up while a ding runs.
     */
    public Runnable homeAction;
    /**
     * Page keys seen outside the white list; onForegroundChanged and onActivityChanged add to it
     * and nothing here removes entries.
     */
    public HashSet<String> pendingPackages = new HashSet<>();
    /**
     * Re-read from the "statusBar" config on every buildWhiteList; when true, performHome shows
     * the countdown overlay on API 21 and later.
     */
    public boolean statusBarEnabled;
    /**
     * True below API 21 or when usage-stats permission is granted; every call here that starts
     * UsageScheduler monitoring checks it first.
     */
    public boolean delayEnabled;
    /**
     * Voice assistant packages closed by handleEvent while a ding runs; stays null if reading the
     * parameter throws, which handleEvent checks for.
     */
    public List<String> voicePackages;
    /**
     * Root-window package most recently handled by handleWindow, used to skip the same package
     * reported twice in a row.
     */
    public String lastRootPackage;
    public static AppBlockMonitor instance;
    /**
     * Reused by isActivityResolvable; each call overwrites its component before querying.
     */
    public Intent probeIntent;
    /**
     * Each entry is either a bare package, matching every page of that package, or a
     * "package/activity" key matching one page exactly; buildWhiteList rebuilds it from scratch.
     */
    public ArrayList<String> whiteList;
    /**
     * Static, so every new instance reassigns it; onForegroundChanged never records pages whose
     * key contains it.
     */
    public static String ownPackage;
    /**
     * Only the keys matter: handleEvent drops window events from these packages, and
     * buildWhiteList adds or removes one entry depending on device and config.
     */
    public Map<String, String> inputMethodPackages = new HashMap<>(); //输入法等 忽略

    /**
     * Epoch milliseconds at which the suppression window ends; it is 0 until suppressFor is first
     * called, so the window starts closed.
     */
    public long suppressUntil;

    public AppBlockMonitor() {
        ownPackage = DeviceUtils.getHomePackage();
        probeIntent = new Intent();
        whiteList = new ArrayList<>();
        homeAction = this::performHome;
        checkAction = this::checkDingStatus;
        inputMethodPackages.put("com.baidu.input", "");
        inputMethodPackages.put("com.tencent.qqpinyin", "");
        inputMethodPackages.put("com.iflytek.inputmethod", "");
        inputMethodPackages.put("com.sohu.inputmethod.sogou", "");
        inputMethodPackages.put("com.android.inputmethod.latin", "");
        inputMethodPackages.put("com.cootek.smartinput5", "");
        inputMethodPackages.put("com.lbe.security.miui", "");
        inputMethodPackages.put("com.android.systemui", "");

        // The setting holds "package/service", and only the package part is kept: "a.b/.Svc"
        // yields "a.b". When the setting is empty a null key is stored, which HashMap accepts.
        String defaultInputMethod = Settings.Secure.getString(
                AppContext.context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        inputMethodPackages.put(TextUtils.isEmpty(defaultInputMethod) ? null :
                defaultInputMethod.split("/")[0], "");

        // Built with no extra entries here; later callers can rebuild with their own additions.
        buildWhiteList(new ArrayList<String>(0)); //构建白名单
        try {
            // The parameter is a comma-separated list with a built-in fallback; Arrays.asList
            // returns a fixed-size view, so nothing may be added to it later.
            voicePackages = Arrays.asList(ParamsHolder.getInstance().
                    getString("voicesPackageNames",
                            "com.heytap.speechassist,com.miui.voiceassist,com.vivo.agent," +
                                    "com.huawei.vassistant,com.coloros.speechassist,com.meizu.voiceassistant")
                    .split(","));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared monitor on the first call and returns that same object afterwards.
     */
    public static AppBlockMonitor getInstance() {
        if (instance == null)
            instance = new AppBlockMonitor();
        return instance;
    }

    /**
     * UsageStats 前台页面回调
     */
    @Override
    public void onForegroundChanged(String pageName) {
        // Checks the full page key, so both bare-package and exact-page entries apply.
        boolean passed = isWhiteListed(pageName);
        // Pages of DingOverlay.packageName or ownPackage are never added to pendingPackages,
        // but they still count as not passed below.
        if (!passed && !pageName.contains(DingOverlay.packageName)
                && !pageName.contains(ownPackage)) {
            // Inside the suppression window an unlisted page still passes when its package looks
            // installed; outside the window it is recorded straight away. For example, key
            // "x.y/x.y.Main" is looked up as package "x.y".
            if (suppressUntil > System.currentTimeMillis()) {
                //放行已安装的应用
                boolean installed = false;
                PackageManager packageManager = AppContext.context.getPackageManager();
                try {
                    // If the package is not found the exception is caught, installed stays false
                    // and the page is recorded as pending.
                    PackageInfo packageInfo = packageManager.getPackageInfo(pageName.split("/")[0], 16384);
                    // Any one of three tests is enough: a file named after the package exists
                    // under /data/app, the package has a version name and a uid above 10000, or
                    // the flag bit tested in the last clause is set.
                    if (new File("/data/app/" + packageInfo.packageName + ".apk").exists()
                            || packageInfo.versionName != null && packageInfo.applicationInfo.uid > 10000
                            || (packageInfo.applicationInfo.flags & 1) != 0) { //1: 系统应用
                        installed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (installed) {
                    passed = true;
                } else {
                    pendingPackages.add(pageName); //更新缓存列表
                }
            } else {
                pendingPackages.add(pageName); //更新缓存列表
            }
        }
        //直接back
        if (!passed && PermissionUtil.isAccessibilityEnabled()
                && DingOverlay.isDingRunning()) {
            if (pageName.equals(((MisaZaController) DingOverlay.getDingConfig()).getDingLiveActivityName())) { //计时界面不返回
                return;
            }
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
        // The action goes through the main handler, so it runs later on the main thread, after the
        // back action above has been issued.
        Runnable msg = passed ? homeAction : checkAction;
        DeviceUtils.mainHandler.post(msg);
        if (passed) {
            if (DingOverlay.debugMode) //匹配当前白名单
                DeviceUtils.mainHandler.post(new WhitelistReportTask(pageName));
        } else {
            if (DingOverlay.debugMode) //未匹配白名单
                DeviceUtils.mainHandler.post(new BlacklistNotifyTask(pageName));
        }
    }

    @Override
    public void handleEvent(AccessibilityEvent event) {
        // Only window-state-changed events that have both a package and a class name get past the
        // checks below.
        if ((eventPackageName = event.getPackageName()) == null) {
            return;
        }
        CharSequence clsName = event.getClassName();
        if (clsName == null) {
            return;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String pkgName = eventPackageName.toString();
            String clsName1 = clsName.toString();
            // The key has the same "package/class" form as exact white-list entries; an identical
            // key repeated back to back is dropped, so one window reported twice is handled once.
            String key = pkgName + "/" + clsName1;
            if (key.equals(lastEventKey)) {
                return;
            }
            lastEventKey = key;
            boolean passed = false;
            // While a ding runs, a voice assistant is closed by pressing home, relaunching this
            // app and then going back; the event is then not processed further.
            if (voicePackages != null && voicePackages.contains(pkgName)
                    && PermissionUtil.isAccessibilityEnabled()
                    && DingOverlay.isDingRunning()) {
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).performGlobalAction
                        (AccessibilityService.GLOBAL_ACTION_HOME); //语音系统关闭
                QuickActions.launchApp(AppContext.context.getPackageName());
                passed = true;
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
            if (passed) {
                return;
            }
            //系统音量变化弹框不予以监测
            if ("com.android.systemui".equals(pkgName)
                    && clsName1.contains("com.android.systemui.volume")) {
                return;
            }
            // Input methods and the other ignored packages in the map never reach the dispatcher.
            if (inputMethodPackages.containsKey(pkgName)) {
                return;
            }
            // The dispatcher is created lazily and shared through its static field; the real check
            // runs later on its handler as a DelayedInvokeTask for this key.
            MessageDispatcher dispatcher = MessageDispatcher.instance;
            if (dispatcher == null) {
                dispatcher = new MessageDispatcher();
                MessageDispatcher.instance = dispatcher;
            }
            dispatcher.handler.post(new DelayedInvokeTask(this, key));
        }
    }

    /**
     * @param whites 额外加入的白名单
     */
    public void buildWhiteList(List<String> whites) {
        statusBarEnabled = DeviceUtils.getConfigBoolean("statusBar", true);
        //vivo
        if (!statusBarEnabled && "vivo".equalsIgnoreCase(Build.BRAND)) {
            inputMethodPackages.put("com.vivo.upslide", ""); //OS4下拉快捷面板
        } else {
            inputMethodPackages.remove("com.vivo.upslide");
        }
        delayEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                UsageTracker.getInstance().hasUsageStatsPermission();
        this.whiteList.clear();
        this.whiteList.addAll(whites);
        this.whiteList.add("com.android.incallui");
        // The resolved entries share one try block: if one throws, the rest of this block is
        // skipped, but the fixed entries below are still added, and the error is logged and
        // reported.
        try {
            this.whiteList.add(DeviceUtils.getCameraPackage());
            this.whiteList.add(DeviceUtils.getDialerPackage());
            this.whiteList.add("com.android.dialer");
            this.whiteList.add(DeviceUtils.resolveActivityForAction(Settings.ACTION_WIFI_SETTINGS));
            this.whiteList.add(DeviceUtils.resolveActivityForAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            this.whiteList.add(DeviceUtils.resolveActivityForAction(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
            this.whiteList.add(DeviceUtils.resolveActivityForAction(Settings.ACTION_BLUETOOTH_SETTINGS));
            this.whiteList.add(DeviceUtils.resolveActivityForAction(Settings.ACTION_DISPLAY_SETTINGS));
            this.whiteList.add(DeviceUtils.resolveActivityForAction(Settings.ACTION_SOUND_SETTINGS));
            this.whiteList.add(DeviceUtils.resolveActivityForAction(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
        this.whiteList.add("com.android.photoeditor"); //编辑图片裁剪
        this.whiteList.add("com.android.emergency");
        this.whiteList.add("com.android.contacts");
        this.whiteList.add("com.samsung.android.dialer"); //电话
        this.whiteList.add("com.android.camera");
        this.whiteList.add("com.android.phone");
        this.whiteList.add("com.android.keyguard"); //解锁界面
        this.whiteList.add("com.tencent.mm/com.tencent.mm.plugin.sns.ui.SnsUploadUI"); //微信朋友圈
        this.whiteList.add("com.tencent.mm/com.tencent.mm.ui.transmit.SendAppMessageWrapperUI"); //微信发送给朋友
        this.whiteList.add("com.android.deskclock"); //时钟
        this.whiteList.add("com.coloros.alarmclock"); //时钟 OPPO
        this.whiteList.add("com.android.BBKClock"); //时钟
        //适配分享等
        this.whiteList.add("android/com.android.internal.app.DoubleAppResolverActivity");
        this.whiteList.add("android/com.android.internal.app.MzChooserActivity");
        this.whiteList.add("android/com.android.internal.app.ChooserActivity");

        //弹框白名单
        this.whiteList.add("com.android.settings/com.android.settings.SubSettings");
        this.whiteList.add("com.android.packageinstaller/com.android.packageinstaller.permission.ui.GrantPermissionsActivity"); //权限授予
        this.whiteList.add("com.android.settings/com.android.settings.Settings$TetherSettingsActivity"); //移动网络共享弹框处理
        this.whiteList.add("com.lbe.security.miui/com.android.packageinstaller.permission.ui.GrantPermissionsActivity");
        this.whiteList.add("com.miui.securitycenter/com.miui.wakepath.ui.ConfirmStartActivity");
        this.whiteList.add("com.miui.securitycenter/com.miui.applicationlock.ConfirmAccessControl"); //小米 应用锁
        this.whiteList.add("com.miui.gallery/com.miui.gallery.activity.ExternalPhotoPageActivity"); //小米图库看大图界面
        this.whiteList.add("com.miui.securitycenter/com.miui.permcenter.permissions.SystemAppPermissionDialogActivity"); //小米 系统应用权限弹框
        this.whiteList.add("com.tencent.mm/com.tencent.mm.plugin.base.stub.WXPayEntryActivity"); //微信支付入口
        this.whiteList.add("com.tencent.mm/com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI"); //微信支付回调
        this.whiteList.add("com.tencent.mm/com.tencent.mm.framework.app.UIPageFragmentActivity");
        this.whiteList.add("com.eg.android.AlipayGphone/com.alipay.android.msp.ui.views.MspContainerActivity"); //支付宝
        this.whiteList.add("com.eg.android.AlipayGphone/com.alipay.mobile.verifyidentity.module.password.pay.ui.PayPwdDialogActivity");
        this.whiteList.add("com.eg.android.AlipayGphone/com.eg.android.AlipayGphone.FastStartActivity");
        this.whiteList.add("com.eg.android.AlipayGphone/com.alipay.mobile.security.gesture.ui.GestureLiteActivity_");
        this.whiteList.add("com.eg.android.AlipayGphone/com.alipay.mobile.security.gesture.ui.GestureActivity_");
        this.whiteList.add("com.eg.android.AlipayGphone/com.alipay.mobile.verifyidentity.module.fingerprint.FingerprintCheckActivity"); //支付宝支付指纹弹框
        this.whiteList.add("com.galtedex.meditationmode/com.alipay.sdk.app.H5PayActivity"); //支付宝支付
        this.whiteList.add("com.huawei.systemmanager/com.huawei.systemmanager.applock.password.AuthLaunchLockedAppActivity");
        this.whiteList.add("com.huawei.android.internal.app");  //华为应用切换
        this.whiteList.add("com.android.settings/com.vivo.settings.secret.PasswordActivity");
        this.whiteList.add("com.android.settings/com.vivo.settings.secret.PasswordActivityUD");
        this.whiteList.add("com.coloros.safecenter/com.coloros.safecenter.privacy.view.password.AppUnlockPasswordActivity");

        //单独添加白名单
        this.whiteList.add("com.galtedex.meditationmode/" + QuitMoneyBi.class.getName());
        this.whiteList.add("com.galtedex.meditationmode/" + QuitSettingBi.class.getName());
        this.whiteList.add("com.galtedex.meditationmode/" + GroupVipBi.class.getName());
        // The friend page is always added, while the group-select page is added only when the
        // config returns one.
        this.whiteList.add(((MisaZaController) DingOverlay.getDingConfig()).getFriendActivityName());
        if (((MisaZaController) DingOverlay.getDingConfig()).getGroupSelectActivityName() != null)
            this.whiteList.add(((MisaZaController) DingOverlay.getDingConfig()).getGroupSelectActivityName());

        this.whiteList.add("com.android.settings/com.android.settings.bluetooth.BluetoothPairingDialog");
        //官方微信适配
        SharedPreferences preferences = AppContext.getPreferences();
        // Extra entries kept in preferences under "white_sense"; an absent set adds nothing.
        this.whiteList.addAll(preferences.getStringSet("white_sense", new HashSet<String>()));
        try {
            // The local variable shadows the field, so the list is reached through this. Example:
            // "a.b,,c.d/c.d.Main" adds "a.b" and "c.d/c.d.Main" and skips the empty item.
            String whiteList = ParamsHolder.getInstance().getString("whiteList", null);
            if (!TextUtils.isEmpty(whiteList)) {
                String[] packages = whiteList.split(",");
                for (String packageName : packages) {
                    if (!TextUtils.isEmpty(packageName))
                        this.whiteList.add(packageName);
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    /**
     * Returns true when accessibility is off or the root window's package is unknown; otherwise
     * returns handleWindow's result for the root package.
     */
    public boolean isRootAllowed(String newPackageName) {
        if (!PermissionUtil.isAccessibilityEnabled())
            return true;
        String packageName = getRootPackage();
        if (packageName == null)
            return true;
        return handleWindow(packageName);
    }

    /**
     * Opens a 1.8-second suppression window, then, if a ding runs and delayEnabled is set, starts
     * foreground monitoring for the ding's offset-out time with 500 as the last argument.
     */
    public void scheduleDingCheck() {
        suppressFor(1800L);
        if (DingOverlay.isDingRunning()) {
            try {
                if (delayEnabled) {
                    UsageScheduler.getInstance().startMonitoringFor(this,
                            DingOverlay.getMemberAndDiskDing().getDingOffsetOutTime(), 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理当前顶部包名
     */
    public boolean handleWindow(String packageName) {
        // Returns true only for a package that matches an exact-page entry (type 2); every other
        // path returns false. The same package twice in a row is skipped, except the overlay's own
        // package, which is evaluated each time.
        if (!TextUtils.isEmpty(lastRootPackage) && lastRootPackage.equals(packageName) &&
                !packageName.equals(DingOverlay.packageName)) {
            return false;
        }
        lastRootPackage = packageName;
        String className = "";
        // The overlay's own package while the app is in the foreground is judged by the current
        // activity; with no activity, className stays "".
        if (DingOverlay.packageName.equals(packageName)) {
            if (AppContext.context.appForeground) {
                Activity activity = AppContext.context.getCurrentActivity();
                if (activity != null) {
                    className = new StringBuilder(DingOverlay.packageName).append("/").append(activity.getClass().getName()).toString();
                }
                // With no ding running, reaching the live page posts checkAction; with a ding
                // running, any other page of this package posts homeAction.
                if (!DingOverlay.isDingRunning()) {
                    //白名单
                    if (className.equals(((MisaZaController) DingOverlay.getDingConfig()).getDingLiveActivityName())) {
                        DeviceUtils.mainHandler.post(checkAction);
                        if (DingOverlay.debugMode)
                            DeviceUtils.mainHandler.post(new NonWhitelistPageTask(className));
                    }
                } else {
                    if (!className.equals(((MisaZaController) DingOverlay.getDingConfig()).getDingLiveActivityName())) { //本应用白名单
                        DeviceUtils.mainHandler.post(homeAction);
                    }
                }
                return false;
            }
        }

        // -1 means a null package or a call throttled within 300 ms of the last counted one;
        // nothing is posted then.
        int matchType = classifyPackage(packageName);
        if (matchType == -1) {
            return false;
        }
        if (matchType == 0) { //未匹配当前全部白名单
            // An unlisted package triggers checkAction only after the suppression window ends, or
            // at once when it is ownPackage.
            if (System.currentTimeMillis() > suppressUntil ||
                    packageName.equals(ownPackage)) {
                DeviceUtils.mainHandler.post(checkAction);
                if (DingOverlay.debugMode)
                    DeviceUtils.mainHandler.post(new NonWhitelistPageLogTask(""));
            }
            return false;
        } else {
            // A bare-package match sends home while a ding runs; an exact-page match (2) skips
            // this and returns true.
            if (matchType == 1) { //白名单
                if (DingOverlay.isDingRunning())
                    DeviceUtils.mainHandler.post(homeAction);
                return false;
            }
        }
        return true;
    }

    public void suppressFor(long time) {
        // Example: suppressFor(1800) called at time 10000 sets suppressUntil to 11800.
        suppressUntil = System.currentTimeMillis() + time;
    }

    /**
     * Returns null when accessibility is off, there is no active root node, its package is
     * "android" or null, or any exception occurs.
     */
    public String getRootPackage() {
        try {
            if (!PermissionUtil.isAccessibilityEnabled())
                return null;
            AccessibilityNodeInfo rootNode = ((MonitorAccessibilityService) PermissionUtil.accessibilityService).
                    getRootInActiveWindow();
            if (rootNode == null) {
                return null;
            }
            CharSequence clsName = rootNode.getPackageName();
            if (clsName != null && !"android".equals(clsName)) {
                return clsName.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Entry "a.b" matches "a.b/a.b.Main" and "a.b", while entry "a.b/a.b.Main" matches only that
     * exact key. Empty entries are skipped, and a null key matches nothing.
     */
    public boolean isWhiteListed(String packageName) {
        boolean passed = false;
        for (int i = 0; i < this.whiteList.size(); i++) {
            String userPkg = this.whiteList.get(i);
            if (!TextUtils.isEmpty(userPkg)) { //页面白名单
                if (userPkg.contains("/")) {
                    passed = userPkg.equals(packageName);
                } else {
                    if (!TextUtils.isEmpty(packageName)) {
                        String[] position = packageName.split("/");
                        String sdsName = position[0];
                        passed = sdsName.equals(userPkg);
                    }
                }
                if (passed) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Time of the last classification that was not throttled; throttled calls leave it unchanged.
     */
    public long lastCheckTime;

    /**
     * Takes a bare package rather than a page key. The first matching entry in list order decides:
     * 2 when an exact-page entry belongs to the package, 1 for an equal bare entry, 0 when nothing
     * matches.
     */
    public int classifyPackage(String packageName) {
        if (packageName == null) {
            return -1;
        }

        if (System.currentTimeMillis() - lastCheckTime < 300) {
            return -1;
        }
        lastCheckTime = System.currentTimeMillis();

        int i;
        for (i = 0; i < this.whiteList.size(); i++) {
            String userPkg = this.whiteList.get(i);
            if (!TextUtils.isEmpty(userPkg)) {
                if (userPkg.contains("/")) {
                    String[] position = userPkg.split("/");
                    if (position[0].equals(packageName)) {
                        return 2;
                    }
                } else {
                    if (packageName.equals(userPkg)) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Set by handleEvent; the last "package/class" key seen.
     */
    public String lastEventKey;
    /**
     * Set by onActivityChanged for every page other than the live page.
     */
    public long lastEventTime;

    /**
     * True when the package manager finds at least one default-matching activity for this explicit
     * component; any exception yields false.
     */
    public boolean isActivityResolvable(String packageName, String activityName) {
        boolean flag = false;
        try {
            probeIntent.setClassName(packageName, activityName);
            List list = AppContext.context.getPackageManager().queryIntentActivities(probeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                flag = true;
            }
        } catch (Exception e) {
            ;
        }
        return flag;
    }

    /**
     * Takes a "package/activity" key; keys without a slash and the ding's live page are ignored.
     */
    public void onActivityChanged(String packageName) {
        if (packageName != null) {
            if (!packageName.equals(((MisaZaController) DingOverlay.getDingConfig()).getDingLiveActivityName())) {
                lastEventTime = System.currentTimeMillis();
                String[] position = packageName.split("/");
                if (position.length < 2) {
                    return;
                }
                String sdsName = position[0];
                String activityName = position[1];
                // For another app's resolvable page this branch always returns; pages containing
                // "android.widget" or that cannot be resolved fall through to the root-window
                // check below.
                if (!ownPackage.equals(sdsName)) {
                    if (!packageName.contains("android.widget") && isActivityResolvable(sdsName, activityName)) {
                        // Outside the suppression window and with a running ding, an unlisted
                        // page is recorded and the ding applied. A listed page, or any page during
                        // suppression, sends home only while a ding runs and suppression lasts.
                        if (!isWhiteListed(packageName) && System.currentTimeMillis() > suppressUntil) {
                            if (DingOverlay.isDingRunning()) {
                                pendingPackages.add(packageName);
                                DeviceUtils.mainHandler.post(checkAction);
                                if (DingOverlay.debugMode)
                                    DeviceUtils.mainHandler.post(new NonWhiteListReportTask(packageName));
                            }
                        } else if (DingOverlay.isDingRunning() && System.currentTimeMillis() < suppressUntil) {
                            DeviceUtils.mainHandler.post(homeAction);
                        }
                        return;
                    }
                } else if (!DingOverlay.isDingRunning()) {
                    if (isActivityResolvable(sdsName, activityName)) {
                        //IWCH机制 顶层包属于本应用时才处理
                        boolean senseWeChat = AppContext.getPreferences().getBoolean("iwch", false);
                        // With the "iwch" preference off the check is always posted; with it on,
                        // only when the root window belongs to ownPackage.
                        if (!senseWeChat || ownPackage.equals(getRootPackage())) {
                            postCheckAction();
                        }
                        return;
                    }
                    if (delayEnabled) {
                        UsageScheduler.getInstance().startMonitoring(this, 6 * 1000);
                        return;
                    }
                }

                // Reached by unresolvable or widget pages and by this app's pages while a ding
                // runs. Unless the package is "android", this stops whenever handleWindow returns
                // false, which is every case except an exact-page match.
                if (!"android".equals(sdsName) && !isRootAllowed(sdsName)) {
                    return;
                }
                // A listed page sends home while a ding runs; an unlisted one starts 10 seconds of
                // monitoring when delayEnabled is set.
                if (isWhiteListed(packageName)) {
                    if (DingOverlay.isDingRunning()) {
                        DeviceUtils.mainHandler.post(homeAction);
                    }
                } else {
                    if (delayEnabled) {
                        UsageScheduler.getInstance().startMonitoring(
                                this, 10 * 1000);
                    }
                }
            }
        }
    }

    /**
     * While a ding runs, shows its overlay again when it is not shown, stopping usage monitoring
     * first; the target app is brought forward unless ignoreRecord is set.
     */
    public void checkDingStatus() {
        if (!DingOverlay.isDingRunning()) {
            return;
        }
        Ding outer = DingOverlay.getMemberAndDiskDing();
        if (!DingOverlay.isOverlayShown()) {
            UsageScheduler.getInstance().stop();
            DingOverlay.getInstance().showDing(outer);
        }
        // Bringing the target app forward happens whether or not the overlay was just shown.
        if (!outer.ignoreRecord) {
            DingOverlay.launchTargetApp();
        }
    }

    public void postCheckAction() {
        DeviceUtils.mainHandler.post(this.checkAction);
    }

    /**
     * Does nothing when the current ding's type is 4; otherwise it dismisses the overlay,
     * including when there is no ding, then restarts monitoring for the offset-out time cast to
     * int.
     */
    public void performHome() {
        if (DingOverlay.getInstance().getDing() == null ||
                DingOverlay.getInstance().getDing().dingType != 4) {
            DingOverlay.dismissOverlay();
        } else
            return;
        if (delayEnabled) {
            try {
                UsageScheduler.getInstance().startMonitoring(this,
                        (int) DingOverlay.getMemberAndDiskDing()
                                .getDingOffsetOutTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Needs both the status-bar option and API 21 or later.
        if (this.statusBarEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CountdownOverlay.getInstance().show();
        }
        //添加反卸载监测
        try {
            // Registers the uninstall guard as an extra accessibility listener unless that mode is
            // already on; any exception here is swallowed.
            if (!DingSettings.getInstance().isUninstall()) { //不处于反卸载机制中
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).
                        addEventListener(UninstallGuard.getInstance());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
