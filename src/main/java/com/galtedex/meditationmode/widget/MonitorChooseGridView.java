/*
 * Grid of the apps under usage supervision, with the entry points to add, edit and remove them.
 * Tapping a position opens either an app chooser or the settings screen for that monitor;
 * onActivityResult takes the chosen app or the edited settings back, updates the adapter, saves
 * the list through MonitorManager and runs the optional callback. canEditNow decides whether a
 * monitor may change right now and shows the reason when not. getAppMonitors loads the saved list
 * and recomputes today's use time from system usage events.
 */
package com.galtedex.meditationmode.widget;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppMonitorAdapter;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageTracker;
import app.guard.AppUsageMonitor;
import app.guard.InstalledAppCache;
import app.meditation.prompt.MeditationHelper;
import app.monitor.LimitAppCountListener;
import app.monitor.VipAgainCancelListener;
import app.prefs.AppContext;
import app.session.UserSession;
import app.text.CalendarUtils;

import c.f.a.a.a.f_2;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;
import com.yl.model.Usage;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AppChooseBi;
import com.galtedex.meditationmode.act.AppMonitorSetBi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorChooseGridView extends RecyclerView implements f_2.c_2, f_2.d_2 {
    /**
     * Run after each change that saves the list, so the host can refresh what depends on it.
     */
    public Runnable callback;
    public AppMonitorAdapter adapter;
    /**
     * Static, so the feedback dialog in canEditNow appears at most once while this class stays
     * loaded, across all instances.
     */
    public static boolean limitTipShown;

    public MonitorChooseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int maxFreeApps = 2; // 免费用户最多监督的app数量

    @Override
    public void f(f_2 adapter, View view, int i) {

        // Without VIP, a tap on position maxFreeApps or later, or on the add entry (-1) once
        // adapter.u holds maxFreeApps items, only shows the VIP dialog; with 2, adding a third app
        // is refused.
        if (!UserSession.getInstance().checkVip() && (i >= maxFreeApps || (i == -1 && adapter.u.size() >= maxFreeApps))) {
            showVipDialog();
            return;
        }

        // A negative position starts app selection as request 1; otherwise the monitor goes as
        // JSON, with its edit permission, to the settings screen as request 3.
        if (i < 0) {
            Intent intent = new Intent(AppContext.context, AppChooseBi.class);
            intent.putExtra("isCheck", false);
            AppContext.context.startForResult(intent, 1);
        } else {
            AppMonitor monitor = (AppMonitor) (this.adapter.l(i));
            Intent intent = new Intent(getContext(), AppMonitorSetBi.class);
            intent.putExtra("data", new Gson().toJson(monitor));
            intent.putExtra("canEdit", canEditNow(monitor));
            AppContext.context.startForResult(intent, 3);
        }
    }

    /**
     * The first matching rule wins: no edit window (start and end both 0) allows; being strictly
     * inside the window allows, where a window with start greater than end counts times after
     * start or before end; a used-up allowance (dayMonitorTime minus useTime at most 0) or a
     * disable wait of -1 refuses; being outside the window refuses with the HH:mm range; the
     * near-limit rules come last. nowTime comes from getDayStartMillis.
     */
    public boolean canEditNow(AppMonitor monitor) {
        long disableWaitTime = AppUsageMonitor.getInstance().getDisableWaitTime(monitor);
        boolean limit = (monitor.dayMonitorTime - monitor.useTime <= 0) || disableWaitTime == -1;
        long nowTime = AlarmScheduler.getInstance().getDayStartMillis();
        if (monitor.canEditTimeStart == monitor.canEditTimeEnd && monitor.canEditTimeEnd == 0) {
            return true;
        } else if (monitor.canEditTimeStart < monitor.canEditTimeEnd && nowTime > monitor.canEditTimeStart && nowTime < monitor.canEditTimeEnd) {
            return true;
        } else if (monitor.canEditTimeStart > monitor.canEditTimeEnd && (nowTime > monitor.canEditTimeStart || nowTime < monitor.canEditTimeEnd)) {
            return true;
        }else if (limit) {
                Toast.makeText(AppContext.context,"已被限制，不可修改！",Toast.LENGTH_SHORT).show();
                return false;
        } else if (monitor.canEditTimeStart < monitor.canEditTimeEnd && (monitor.canEditTimeStart > nowTime || nowTime > monitor.canEditTimeEnd)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String startStr = dateFormat.format(monitor.canEditTimeStart);
            String endStr = dateFormat.format(monitor.canEditTimeEnd);
            Toast.makeText(AppContext.context, "只能在" + startStr + "-" + endStr + "时间段可修改", Toast.LENGTH_SHORT).show();
            // The dialog offers the comma-separated suggestions as choices and appears only on the
            // first refusal of this kind.
            if (!limitTipShown){
                limitTipShown = true;
                MeditationHelper.showFeedbackDialog("监督时间已限制", "未在您设置的" + startStr + "-" + endStr + "时间段内，不可修改，您对此规则是否有建议，可以探讨~", "请输入其他建议",
                    ("希望禅定一定时长后可解除限制,这样限制很好不用修改,希望可以用罚金解除限制").split(","), 1, null);
            }
            return false;
        } else if (monitor.canEditTimeStart > monitor.canEditTimeEnd && monitor.canEditTimeStart > nowTime && nowTime > monitor.canEditTimeEnd) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String startStr = dateFormat.format(monitor.canEditTimeStart);
            String endStr = dateFormat.format(monitor.canEditTimeEnd);
            Toast.makeText(AppContext.context, "只能在" + startStr + "-" + endStr + "时间段可修改", Toast.LENGTH_SHORT).show();
            return false;
        } else if (monitor.dayMonitorTime <= 3600000 && monitor.dayMonitorTime - monitor.useTime < monitor.dayMonitorTime / 2) {
            Toast.makeText(AppContext.context, "临近限制时间不可修改", Toast.LENGTH_SHORT).show();
            return false;
        } else if (monitor.dayMonitorTime > 3600000 && monitor.dayMonitorTime - monitor.useTime < 3600000) {
            Toast.makeText(AppContext.context, "临近限制20分钟内不可修改", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    public void showVipDialog() {
        // The dialog attaches to the activity AppContext reports as current; its buttons use
        // shared listener instances.
        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        builder.iconRes = R.drawable.vip_bg;
        builder.message = "您未开通<strong>" +
                "<font color='#F45075'>" +
                "VIP会员" +
                "</font>" +
                "</strong>" +
                "，暂仅能设置2个应用监督，" +
                "是否继续开通会员？您能走多远，关键在于与谁通行。感谢有你！";
        builder.messageClickListener = null;

        builder.positiveText = "去开通";
        builder.positiveListener = LimitAppCountListener.INSTANCE;
        builder.negativeText = "取消";
        builder.negativeListener = VipAgainCancelListener.INSTANCE;
        builder.title = "友情提醒";
        builder.hideTopButton = true;
        CustomDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Removal uses the same rules as editing, and canEditNow shows its own message when refused;
     * false is returned either way.
     */
    @Override
    public boolean c(f_2 baseQuickAdapter, View view, int position) {
        AppMonitor monitor = (AppMonitor) adapter.l(position);
        boolean canEdit = canEditNow(monitor);
        if(!canEdit) return false;
        adapter.u.remove(position);
        adapter.notifyDataSetChanged();
        MonitorManager.getInstance().saveMonitorList(adapter.u);
        if (callback != null) {
            callback.run();
        }
        return false;
    }

    /**
     * Request 1 returns a chosen package, which becomes a new monitor sent to the settings screen
     * as request 2; request 2 returns that monitor to append; request 3 returns edits to an
     * existing one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String packageName = data.getStringExtra("packageName");
                    try {
                        Map<String, AppMonitor> monitors = MonitorManager.getInstance().packageMonitors;
                        // An app already supervised is rejected with a toast; if this lookup
                        // throws, the error is reported and the monitor is still built.
                        if (monitors != null && monitors.containsKey(packageName)) {
                            Toast.makeText(getContext(), String.format("【%s】以及在列表中，请勿提交", InstalledAppCache.getInstance().getAppLabel(packageName)), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(AppContext.context, e);
                    }
                    String appName = InstalledAppCache.getInstance().getAppLabel(packageName);
                    // An app without a cached label is dropped silently.
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)) {
                        Intent intent = new Intent(getContext(), AppMonitorSetBi.class);
                        AppMonitor appMonitor = new AppMonitor();
                        // New monitor defaults: the current time as id, a 3600000 ms (one hour)
                        // daily limit, no disable entries, switched on.
                        appMonitor.id = System.currentTimeMillis();
                        appMonitor.name = appName;
                        appMonitor.packageName = packageName;
                        appMonitor.dayMonitorTime = 3600000;
                        appMonitor.disableList = new ArrayList<>();
                        appMonitor.isOpen = true;
                        intent.putExtra("data", new Gson().toJson(appMonitor));
                        ((Activity) getContext()).startActivityForResult(intent, 2);
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Gson gson = new Gson();
                    AppMonitor monitor = gson.fromJson(data.getStringExtra("data"), AppMonitor.class);
                    adapter.a(monitor);
                    MonitorManager.getInstance().saveMonitorList(adapter.u);
                    // Reloading after the save keeps packageMonitors, read by the duplicate check
                    // above, in step with the list.
                    MonitorManager.getInstance().reloadMonitorMaps();
                    if (callback != null) callback.run();
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Gson gson = new Gson();
                    AppMonitor monitor = gson.fromJson(data.getStringExtra("data"), AppMonitor.class);
                    // The entry is found by indexOf, so this depends on AppMonitor's equality; the
                    // edited fields are copied onto that instance rather than replacing it.
                    int pos = adapter.u.indexOf(monitor);
                    AppMonitor appMonitor = adapter.u.get(pos);
                    appMonitor.useTime = monitor.useTime;
                    appMonitor.disableList = monitor.disableList;
                    appMonitor.dayMonitorTime = monitor.dayMonitorTime;
                    appMonitor.isOpen = monitor.isOpen;
                    appMonitor.id = monitor.id;
                    appMonitor.hours = monitor.hours;
                    appMonitor.repeat = monitor.repeat;
                    appMonitor.canEditTimeEnd = monitor.canEditTimeEnd;
                    appMonitor.canEditTimeStart = monitor.canEditTimeStart;
                    appMonitor.stopTimeLong = monitor.stopTimeLong;
                    appMonitor.launchLock = monitor.launchLock;
                    adapter.notifyDataSetChanged();
                    MonitorManager.getInstance().saveMonitorList(adapter.u);
                    MonitorManager.getInstance().reloadMonitorMaps();
                    if (callback != null) callback.run();
                }
            }
        }
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Returns the full saved list, but only entries with a null className get useTime recomputed;
     * they are the same objects, so the new values show in the result. A null or empty list comes
     * back as is, and below API 22 stored times are kept.
     */
    public List<AppMonitor> getAppMonitors() {
        List<AppMonitor> monitorList = MonitorManager.getInstance().getMonitorList();
        if (monitorList == null || monitorList.isEmpty()) {
            return monitorList;
        }
        List<AppMonitor> monitors = new ArrayList<>();
        for (AppMonitor monitor : monitorList) {
            if (monitor.className == null) {
                monitors.add(monitor);
            }
        }
        UsageTracker usageTracker = UsageTracker.getInstance();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) AppContext.context.getSystemService("usagestats");
            Long startTime = usageTracker.getTodayStartTime();
            Long endTime = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                HashMap<String, Usage> usageMap = new HashMap<>();
                for (int i = 0; i < monitors.size(); i++) {
                    AppMonitor monitor = monitors.get(i);
                    // Each tracked package restarts from zero and maps to a Usage built with its
                    // position; a package listed twice keeps only the later one.
                    monitor.useTime = 0L;
                    usageMap.put(monitor.packageName, new Usage(i));
                }
                UsageEvents queryEvents = usageStatsManager.queryEvents(startTime, endTime);
                // clear is this calendar's time after forcing day 1; each foreground time is moved
                // to 1 January 1970 below, keeping its time of day, before comparison with it.
                Calendar calendar = CalendarUtils.newCalendar(1, 1970, 2, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                long clear = calendar.getTimeInMillis();
                while (queryEvents.hasNextEvent()) {
                    UsageEvents.Event event = new UsageEvents.Event();
                    queryEvents.getNextEvent(event);
                    Usage usage = usageMap.get(event.getPackageName());
                    if (usage == null) continue;
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        usage.startTime = event.getTimeStamp();
                        calendar.setTimeInMillis(usage.startTime);
                        calendar.set(Calendar.YEAR, 1970);
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        // A foreground event counts only when after the day's start and before
                        // clear; otherwise startTime resets to 0 so the next background event is
                        // ignored.
                        if (startTime < usage.startTime && calendar.getTimeInMillis() < clear) {
                            usage.eventType = event.getEventType();
                        } else {
                            usage.startTime = 0L;
                        }
                    } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                        // A repeated background event, or one without a counted foreground before
                        // it, adds nothing.
                        if (usage.eventType == event.getEventType() || usage.startTime == 0) {
                            continue;
                        }
                        usage.eventType = event.getEventType();
                        usage.endTime = event.getTimeStamp();
                        // Each foreground-to-background pair adds its span, e.g. 10:00:00 to
                        // 10:05:00 adds 300000 ms, and the running total is written to the
                        // matching monitor.
                        usage.useTime += usage.endTime - usage.startTime;
                        monitors.get(usage.index).useTime = usage.useTime;
                    }
                }
            }
        }

        return monitorList;
    }
}
