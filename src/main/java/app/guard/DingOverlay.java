package app.guard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageMonitor;
import app.meditation.prompt.MeditationHelper;
import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import app.overlay.EventLogger;
import app.overlay.WhiteListPanel;
import app.misaza.UploadDingTask;
import app.misaza.MisaZaController;
import app.usage.UsageScheduler;
import app.util.DeviceUtils;
import quick.actions.QuickActions;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.model.GlobalMonitor;
import com.yl.model.Tomato;

import java.util.ArrayList;
import java.util.List;

/**
 * 专注结束监听,主界面RootLayout
 */

public class DingOverlay extends RelativeLayout {
    public static DingOverlay instance;

    public CountDownTimer countDownTimer;
    public static DingConfig dingConfig;
    public Ding ding;
    public TimedBaseLayout auxView;
    public MonitorBaseLayout whiteView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public int windowType = 0;
    public static boolean active;
    public static boolean debugMode;
    /**
     * This is read once at class load, so AppContext.context must exist before this class is first
     * touched.
     */
    public static final String packageName = AppContext.context.getPackageName();
    public static long lastLaunchTime = 0;

    public DingOverlay(Context context) {
        super(context);
    }

    public static final void launchTargetApp() {
        // The live activity name must be "package/class". A name without "/" throws inside the try
        // and falls back to opening this app.
        if(dingConfig != null&&dingConfig.getDingLiveActivityName()!=null){
            if(AppContext.context.appForeground){
                Activity topActivity  = (AppContext.context).getCurrentActivity();
                if(topActivity!=null){
                    String currentActivity = packageName + "/" + topActivity.getClass().getName();
                    // Nothing is launched when the target activity is already on top.
                    if(dingConfig.getDingLiveActivityName().equals(currentActivity)){
                        return;
                    }
                }
            }
            long time = System.currentTimeMillis();
            //100毫秒内不重复跳转
            if(time - lastLaunchTime < 100){
                return;
            }
            lastLaunchTime = time;
            try {
                String livedActivityName = dingConfig.getDingLiveActivityName();
                String[] split = livedActivityName.split("/");
                ComponentName component = new ComponentName(split[0], split[1]);
                Intent intent = new Intent();
                intent.setComponent(component);
                // Only API 27 and below add FLAG_ACTIVITY_CLEAR_TASK. Newer releases start the
                // intent with no flags.
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.O_MR1){
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                AppContext.context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                QuickActions.launchApp(packageName);
            }
        }else{
            QuickActions.launchApp(packageName);
        }

    }

    public synchronized static boolean handleDingTick() {
        try {
            Ding currentDing = null;
            // The field is copied to a local so a concurrent dismissOverlay nulling instance can't
            // break the two reads below.
            DingOverlay currentInstance = instance;
            // Always check memory first
            if (currentInstance != null && currentInstance.ding != null) {
                currentDing = currentInstance.ding;
            } else {
                // Fallback: read from DingSettings (disk) if instance is not ready
                currentDing = DingSettings.getInstance().getCurrentDing();
            }

            if (currentDing == null) {
                return false;
            }
            // While the ding is unexited and time remains, the tick re-asserts the block and
            // returns true. Callers can treat false as over, empty or failed.
            if (!currentDing.isExited && currentDing.getDingOffsetOutTime() > 0) {
                if(PermissionUtil.isAccessibilityEnabled()){
                    DeviceUtils.executor.execute(ServiceStopTask.INSTANCE);
                }else{
                    // With delay enabled and a known last foreground package, AppBlockMonitor
                    // handles that window. The overlay is not redrawn.
                    if(AppBlockMonitor.getInstance().delayEnabled && UsageScheduler.getInstance().lastForegroundPackage != null){
                        AppBlockMonitor appBlockMonitor = AppBlockMonitor.getInstance();
                        if (AppBlockMonitor.getInstance().delayEnabled) {
                            appBlockMonitor.handleWindow(UsageScheduler.getInstance().lastForegroundPackage);
                        }
                    } else {
                        getInstance().showDing(currentDing);
                        launchTargetApp();
                    }
                }
                return true;
            }
            if (!currentDing.isExited) {
                // Setting isExited here makes the finish path below run once per ding. Later ticks
                // see isExited and only take the dismissOverlay branch.
                currentDing.isExited = true;
                if (currentDing.alarmId != 0 && currentDing.dingOutTime != 0) {
                    // For the global-check alarm, the saved time is pushed past the ding's end by
                    // the monitor's limitTime. If no GlobalMonitor exists, no alarm time is saved
                    // at all.
                    if(currentDing.alarmId == 5000){//全局检测
                        GlobalMonitor globalMonitor = MonitorManager.getInstance().getGlobalMonitor();
                        if(globalMonitor!=null){
                            AlarmScheduler.getInstance().saveAlarmTime(currentDing.alarmId, currentDing.dingOutTime + globalMonitor.limitTime);
                        }
                    }else{
                        AlarmScheduler.getInstance().saveAlarmTime(currentDing.alarmId, currentDing.dingOutTime);
                    }

                }
                // This must run before dismissOverlay. That call clears instance, so getInstance()
                // afterwards would build a fresh, unattached layout and leave it in instance.
                getInstance().refreshOverlayContent();
                dismissOverlay();
                CountdownOverlay.dismiss();
                if (currentDing.dingOutTime > 576000000L && currentDing.originDuration > 50 * 1000l&& !currentDing.ignoreRecord) {
                    onDingFinished();
                }
            } else {
                dismissOverlay();
            }
        }catch (Exception e){
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
        return false;
    }

    /**
     * This restarts monitoring even when no overlay exists. After it, instance is null, so the
     * next getInstance() creates a new layout.
     */
    public static void dismissOverlay() {
        MonitorManager.getInstance().startMonitoring();
        DingOverlay overlay = instance;
        if (overlay != null) {
            try {
                if (overlay.countDownTimer != null) {
                    overlay.countDownTimer.cancel();
                    instance.countDownTimer = null;
                }
            }catch (Exception e){
                MobclickAgent.reportError(AppContext.context, e);
                e.printStackTrace();
            }
            try {
               instance.removeOverlay();
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }

            instance = null;
        }
    }

    public static boolean isOverlayShown() {
        // Shown means the view is attached to a window.
        RelativeLayout rootView = instance;
        return rootView != null && rootView.getParent() != null;
    }

    /**
     * 内存和磁盘中的ding任务是否在执行中。
     */
    public static boolean isDingRunning() {
        DingOverlay overlay = instance;
        Ding ding = overlay == null ? null : overlay.ding;
        if(ding == null){
            ding = DingSettings.getInstance().getCurrentDing();
        }
        if (ding == null) {
            return false;
        }
        // Running means not exited and time remaining. A missing ding in memory and on disk counts
        // as not running.
        long offset = ding.getDingOffsetOutTime();
        return ((!ding.isExited) && offset > 0);
    }

    public static void setDingConfig(DingConfig dingConfig) {
        DingOverlay.dingConfig = dingConfig;
    }

    public static DingConfig getDingConfig() {
        return dingConfig;
    }


    public static DingOverlay getInstance() {
        if (instance == null) {
            instance = new DingOverlay(AppContext.context);
        }
        return instance;
    }

    public static Ding getMemberAndDiskDing() {
        DingOverlay ins = instance;
        if (ins == null||ins.ding == null) {
            return DingSettings.getInstance().getCurrentDing();
        }
        return ins.ding;
    }
    public static synchronized void onDingFinished() {
        if (DingSettings.getInstance().isFriendMonitor()) {
            AppContext.getPreferences().edit().putString("friendQuitPassword", "").apply();
        }

        DeviceUtils.putConfigInt("ding_finish",1);
        //更新专注次数
        DeviceUtils.putConfigInt("ding_count", DeviceUtils.getConfigInt("ding_count", 0) + 1);

        DingSettings.getInstance().updateDingDays();
        if (DingSettings.getInstance().getCurrentDing() != null) {
            long duration = DingSettings.getInstance().getCurrentDing().originDuration;
            // Only non-negative durations add to the running total.
            if (duration >= 0l) {
                //更新专注时长
                DeviceUtils.putConfigLong("ding_duration_time", DeviceUtils.getConfigLong("ding_duration_time", 0L) + duration);
            }
        }
        // The record is saved before the finish broadcast or relaunch, so listeners see it.
        saveDingRecord();
        // With an activity on top, a broadcast announces the finish. Otherwise the target app is
        // opened.
        if (AppContext.context.getCurrentActivity() != null) {
            DeviceUtils.sendPermissionBroadcast(new Intent("ding_finish"));
        } else {
            launchTargetApp();
        }
        MobclickAgent.onEvent(AppContext.context,"ding_finish");
        DeviceUtils.mainHandler.postDelayed(BootTask.INSTANCE, 10000);
        UsageMonitor.getInstance().checkGlobalMonitor();
        try {
            if(!DingSettings.getInstance().isUninstall()){
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).removeEventListener(UninstallGuard.getInstance());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        Ding currentDing = getMemberAndDiskDing();
        if(currentDing!=null){
            // A type 7 tomato ding chains into a type 8 rest, and a type 8 rest chains back into
            // type 7. index is raised only when entering rest. With count 2 and index 1, the
            // sequence is focus, rest (index 2), focus, rest (index 3), and then it stops.
            if(currentDing.dingType  == 7){
                String extra = currentDing.extra;
                // Tomato progress is carried in the ding's extra and written into the next ding's
                // extra. A null result ends the cycle.
                Tomato tomato = new com.google.gson.Gson().fromJson(extra, Tomato.class);
                if(tomato!=null){
                    if(tomato.index<=tomato.count){
                        tomato.index++;
                        Ding restTime = new Ding();

                        restTime.extra = new com.google.gson.Gson().toJson(tomato);
                        restTime.originDuration=restTime.duration  = tomato.restDuration;
                        restTime.dingOutTime=System.currentTimeMillis()+ tomato.restDuration;
                        // The white list starts from the allowed apps. A single "default" entry
                        // adds the configured white list, and a single "all" entry adds every
                        // launcher app. Any other entries are added verbatim, and null adds none.
                        // Duplicates are not removed.
                        List<String> whiteAppList = DingSettings.getInstance().getAllowedApps();

                        List<String > tomatoWhiteList = new ArrayList<>(whiteAppList);

                        List<String> newWhitePackageNames = tomato.restWhiteList;
                        if(newWhitePackageNames!=null){
                            if(newWhitePackageNames.size() ==1){
                                if("default".equals(tomato.restWhiteList.get(0))){
                                    tomatoWhiteList.addAll(DingSettings.getInstance().getWhiteAppList());
                                }else if("all".equals(tomato.restWhiteList.get(0))){
                                    List<ResolveInfo> launcherApps = InstalledAppCache.getInstance().getLauncherApps();
                                    for (int i = 0; i < launcherApps.size(); i++) {
                                        ActivityInfo activityInfo = launcherApps.get(i).activityInfo;
                                        if (activityInfo != null) {
                                            tomatoWhiteList.add(activityInfo.packageName);
                                        }
                                    }
                                }else {
                                    tomatoWhiteList.addAll(tomato.restWhiteList);
                                }
                        }else{
                                tomatoWhiteList.addAll(tomato.restWhiteList);
                            }
                        }
                        restTime.whiteAppList = tomatoWhiteList;
                        restTime.title = tomato.name;
                        restTime.content = "休息一下";
                        restTime.ignoreRecord = false;
                        restTime.dingType = 8;
                        restTime.isStartSound = tomato.restSound;
                        restTime.dingId = tomato.id;
                        restTime.isExited= false;
                        DingOverlay.getInstance().startDing(restTime);
                        EventLogger.show(null, "番茄钟","休息一下吧", null);
                    }
                }
            }else if(currentDing.dingType == 8){
                Tomato restTomato = new com.google.gson.Gson().fromJson(currentDing.extra, Tomato.class);
                if(restTomato!=null){
                    if(restTomato.index<=restTomato.count){
                        Ding ding = new Ding();
                        ding.extra=new com.google.gson.Gson().toJson(restTomato);
                        ding.originDuration=ding.duration  = restTomato.dingDuration;
                        ding.dingOutTime=System.currentTimeMillis()+ restTomato.dingDuration;
                        List<String> whiteAppList = DingSettings.getInstance().getAllowedApps();

                        List<String > tomatoWhiteList = new ArrayList<>(whiteAppList);

                        List<String> newWhitePackageNames = restTomato.dingWhiteList;
                        if(newWhitePackageNames!=null){
                            if(newWhitePackageNames.size() ==1){
                                if("default".equals(restTomato.dingWhiteList.get(0))){
                                    tomatoWhiteList.addAll(DingSettings.getInstance().getWhiteAppList());
                                }else if("all".equals(restTomato.dingWhiteList.get(0))){
                                    List<ResolveInfo> launcherApps = InstalledAppCache.getInstance().getLauncherApps();
                                    for (int i = 0; i < launcherApps.size(); i++) {
                                        ActivityInfo activityInfo = launcherApps.get(i).activityInfo;
                                        if (activityInfo != null) {
                                            tomatoWhiteList.add(activityInfo.packageName);
                                        }
                                    }
                                }else {
                                    tomatoWhiteList.addAll(restTomato.dingWhiteList);
                                }
                            }else{
                                tomatoWhiteList.addAll(restTomato.dingWhiteList);
                            }
                        }
                        ding.whiteAppList = tomatoWhiteList;
                        ding.title = restTomato.name;
                        ding.content = "番茄专注中";
                        ding.ignoreRecord = false;
                        ding.dingType = 7;
                        ding.isStartSound = restTomato.dingSound;
                        ding.dingId = restTomato.id;
                        ding.isExited= false;
                        DingOverlay.getInstance().startDing(ding);
                        EventLogger.show(null, "番茄钟","进入专注模式", null);
                    }
                }

            }
        }
    }

    public static void saveDingRecord() {
        Ding currentDing = DingSettings.getInstance().getCurrentDing();
        if (currentDing == null) {
            return;
        }
        // The ding read from disk is marked recorded and exited, then written back below so the
        // disk copy agrees.
        currentDing.isAlreadyRecord = true;
        currentDing.isExited = true;
        Long duration = currentDing.originDuration;
        // The start is derived from the end. For example, dingOutTime 10,000,000 with
        // originDuration 1,500,000 gives startTime 8,500,000.
        Long startTime = currentDing.dingOutTime - currentDing.originDuration;
        Long endTime = currentDing.dingOutTime;
        Integer type = 2;
        String record;
        try {
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            if (duration != null) {
                //单次记录最多12小时
                if (duration / 60000L > 720L) {
                    json.addProperty("duration", 43200000L);
                } else {
                    json.addProperty("duration", duration);
                }
            }
            if (startTime != null) {
                json.addProperty("startTime", startTime);
            }
            if (endTime != null) {
                json.addProperty("endTime", endTime);
            }
            if (type != null) {
                json.addProperty("type", type);
            }
            record = DeviceUtils.encrypt(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
            record = null;
        }
        // The key is the save time in milliseconds. If encoding failed, record is null, and
        // putString with null removes the key rather than storing an entry.
        AppContext.context.getSharedPreferences("dings", Context.MODE_PRIVATE).edit().putString(String.valueOf(System.currentTimeMillis()), record).apply();
        DingSettings.getInstance().saveCurrentDing(currentDing);
        MisaZaController.dingRunning = false;
        MeditationHelper.getInstance().startBackgroundTasks();
    }

    public void finishDing() {
        Ding ding = getMemberAndDiskDing();
        if(ding==null){
            return;
        }
        ding.isExited = true;
        CountdownOverlay.dismiss();
        dismissOverlay();
        refreshOverlayContent();
        // The tire lock is scheduled only when the alert is enabled and the keyguard is not
        // locked.
        if (DingSettings.getInstance().isDingAlert()&&!AlarmScheduler.getInstance().isKeyguardLocked()) {
            AlarmScheduler.getInstance().scheduleTireLock(DingSettings.getInstance().getDingAlertTime());
        }
        if(ding.isFinishSound){
            QuickActions.playDingSound();
        }
        // Dings marked ignoreRecord skip counting and recording and only broadcast the finish.
        if (!ding.ignoreRecord) {
            onDingFinished();
            if (DingSettings.getInstance().isDingVibrator()) {
                try {
                    Vibrator vibrator = (Vibrator) AppContext.context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Off and on alternate from the first entry: wait 1 s, vibrate 1 s, three
                    // times, for 6 s in all. -1 means no repeat.
                    long[] pattern = {1000, 1000, 1000, 1000, 1000, 1000};
                    vibrator.vibrate(pattern, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            DeviceUtils.sendPermissionBroadcast(new Intent("ding_finish"));
        }
    }

    public void forceQuitDing() {
        try {
            Ding currentDing = getMemberAndDiskDing();
            if(currentDing==null){
                return;
            }
            MobclickAgent.onEvent(AppContext.context,"ding_forceClose");
            if (currentDing.alarmId != 0) {
                AlarmScheduler.getInstance().saveAlarmTime(currentDing.alarmId, currentDing.dingOutTime);
            }
            // saveAlarmTime above must read dingOutTime before it is zeroed here. Zero plus
            // ignoreRecord keeps onDingFinished and saveDingRecord from counting a forced quit.
            currentDing.dingOutTime = 0;
            currentDing.ignoreRecord = true;//不保存记录
            currentDing.isExited = true;
            DingSettings.getInstance().saveCurrentDing(currentDing);
            refreshOverlayContent();
            this.dismissOverlay();
            CountdownOverlay.dismiss();
            DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_FORCE_QUIT"));
            DeviceUtils.mainHandler.postDelayed(ReloadTask.INSTANCE, 5000);
            // The global-check ding skips the usage check that other alarms reschedule.
            if(currentDing.alarmId!=5000){
                UsageMonitor.getInstance().checkGlobalMonitor();
            }
            if(!DingSettings.getInstance().isUninstall()){
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).removeEventListener(UninstallGuard.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Ding getDing() {
        return ding;
    }

    public Context getFloatContext() {
        Context context = AppContext.context;
        // On API above 21 with accessibility on, the window belongs to the service and windowType
        // becomes 1. Nothing shown here resets it to 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP&&PermissionUtil.isAccessibilityEnabled()) {
            context = (MonitorAccessibilityService) PermissionUtil.accessibilityService;
            windowType = 1;
        }
        return context;
    }

    public MonitorBaseLayout getWhiteView() {
        return whiteView;
    }

    public int getWindowType() {
        return windowType;
    }

    /**
     * 主要是全局的监听，以及未加入专注模式的相关监听
     */
    public void refreshOverlayContent() {
        // AppBlockMonitor is detached first. Exactly one of the global monitor, the uninstall
        // guard or the service-info disable task then follows.
        if(PermissionUtil.isAccessibilityEnabled()){
            ((MonitorAccessibilityService) PermissionUtil.accessibilityService).removeEventListener(AppBlockMonitor.getInstance());
            MonitorAccessibilityService service = (MonitorAccessibilityService) PermissionUtil.accessibilityService;
            if (MonitorManager.getInstance().hasOpenMonitor()){
                service.addEventListener(AppUsageMonitor.getInstance());
            }else if(DingSettings.getInstance().isUninstall()){
                service.addEventListener(UninstallGuard.getInstance());
            }else{
                DeviceUtils.executor.execute(new ServiceInfoDisableTask(service));
            }
        }
    }

    public void removeOverlay() {
         try {
            if (getParent() != null) {
                if(windowManager!=null){
                    windowManager.removeView(this);
                }
            }
        }catch (Exception e){
             MobclickAgent.reportError(AppContext.context, e);
         }
        try {
            // auxView is released only when a white list view exists.
            if(whiteView!=null) {
                whiteView.removeAllViews();
                auxView.onFinished();
                auxView.removeAllViews();
                auxView = null;
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    public void showCurrentDing(){
        showDing(getMemberAndDiskDing());
    }

    public void showDing(Ding currentDing) {
        if (currentDing == null) {
            return;
        }
        int pid = android.os.Process.myPid();
        int tid = android.os.Process.myTid();
        int uid = android.os.Process.myUid();
        // Monitoring stays stopped while the overlay is up. dismissOverlay restarts it.
        MonitorManager.getInstance().stopMonitoring();//先终止异常检测。
        // The ding is stored even when its time has already run out, so later reads of this.ding
        // see it.
        ding = currentDing;
        if (ding.getDingOffsetOutTime() <= 0) {
            return;
        }
        // The window is built only when not yet attached. Repeated ticks then refresh state
        // without adding the view twice.
        if (getParent() == null) {
            try {
                layoutParams = DeviceUtils.createOverlayLayoutParams(true);
                // In theme mode 1 the window fills the screen with the orientation stored under
                // "dfO", default 1. Otherwise it is portrait, and its height includes the
                // navigation bar so the bar area is covered.
                if (DingSettings.getInstance().getThemeMode() == 1) {
                    layoutParams.screenOrientation = AppContext.getPreferences().getInt("dfO", 1);
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    layoutParams.width = DeviceUtils.getRealScreenWidth();
                    layoutParams.height = DeviceUtils.getRealScreenHeight() + DeviceUtils.getNavigationBarHeight();
                }
                auxView = dingConfig.showDingView(this, currentDing);
                DeviceUtils.executor.execute(new KeepScreenOnTask(this, currentDing));
                windowManager = (WindowManager) getFloatContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, layoutParams);
            }catch (Exception e){
                e.printStackTrace();
                try {
                    windowManager.removeView(this);
                }catch (Exception e0){
                    e0.printStackTrace();
                }
               return;
            }
            if (!currentDing.ignoreRecord) {
                launchTargetApp();
            }
            whiteView = new WhiteListPanel();
            addView(whiteView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            AppBlockMonitor.getInstance().buildWhiteList(whiteView.getWhiteList());
            DeviceUtils.putConfigInt("notify_count", 0);//重新更新计数

            if(PermissionUtil.isAccessibilityEnabled()){
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).addEventListener(AppBlockMonitor.getInstance());
                ((MonitorAccessibilityService) PermissionUtil.accessibilityService).applyServiceInfo();
            }
            if(!currentDing.ignoreRecord){
                DeviceUtils.putConfigInt("ding_finish",0);
            }
            if(this.ding!=null){
                // The timer ticks every 1000 ms over the ding's duration.
                countDownTimer =  new MonitorCountDownTimer(this,this.ding.duration,1000).start();
            }
            if(PermissionUtil.isAccessibilityEnabled()){
                CountdownOverlay.dismiss();
            }else if(AppBlockMonitor.getInstance().statusBarEnabled){
                CountdownOverlay.getInstance().show();
            }
            try {
                if(!DingSettings.getInstance().isUninstall()){
                    ((MonitorAccessibilityService) PermissionUtil.accessibilityService).removeEventListener(UninstallGuard.getInstance());
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        QuickActions.startNotifyService();
        AppUsageMonitor.getInstance().suspendUntil =0;
        // The prompt to enable accessibility appears only when the window is not service-owned.
        if(windowType != 1&&!currentDing.ignoreRecord){
            try {
                EventLogger.show(null,"权限加固", "开启无障碍锁机更牢固", EnableAccessibilityClickListener.INSTANCE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void startDing(Ding currentDing) {
        if(DingSettings.getInstance().isFriendMonitor()){
            DeviceUtils.executor.execute(FriendPasswordGenerator.INSTANCE);
        }
        ding = currentDing;
        ding.isExited = false;
        DeviceUtils.putConfigInt("themeMode", 0);
        // The ding is saved to disk before showDing. getMemberAndDiskDing and the tick fall back
        // to that copy whenever instance is null.
        DingSettings.getInstance().saveCurrentDing(currentDing);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            NotifyBlockService notifyBlockService = NotifyBlockService.instance;
            if (notifyBlockService != null) {
                notifyBlockService.blockedCount = 0;
            }
        }
        showDing(currentDing);
        DeviceUtils.executor.execute(new UploadDingTask(currentDing));
        if(ding.isStartSound){
            QuickActions.playDingSound();
        }
        Context context = AppContext.context;
        Intent dingIntent = new Intent("ACTION_DING_FINISH_ALERT");
        // Both PendingIntents use request code 1 and the same action. They therefore match any
        // alarm set by an earlier startDing, so the cancels clear the old finish alert before the
        // new one is set.
        PendingIntent dingAlertPending = PendingIntent.getBroadcast(context, 1, new Intent("ACTION_DING_FINISH_ALERT"), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) AppContext.context.getSystemService(Context.ALARM_SERVICE)).cancel(dingAlertPending);
        // The finish alert fires one second after the planned end, not exactly on it.
        long dingOutTime = currentDing.dingOutTime + 1000;
        PendingIntent finishPending = PendingIntent.getBroadcast(context, 1, dingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(finishPending);
            // API 23+ uses setExactAndAllowWhileIdle so the alert fires in Doze. API 19–22 uses
            // setExact. Older releases use plain set, which is already exact there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dingOutTime, finishPending);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, dingOutTime, finishPending);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, dingOutTime, finishPending);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(context, e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The overlay is rebuilt on a fresh instance so the new screen size and orientation take
        // effect.
        if (isOverlayShown()) {
            dismissOverlay();
            getInstance().showCurrentDing();
        }
        if(AppBlockMonitor.getInstance().statusBarEnabled&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            CountdownOverlay.dismiss();
            CountdownOverlay.getInstance().show();
        }
    }

}
