/*
 * Shows per-app usage times in a list, either for today or for the span from midnight six days ago
 * until now. Work runs on DeviceUtils.executor: loadUsageStats turns the usage map into segments,
 * skips totals longer than the period, sorts them with TimeRecordComparator and posts them to the
 * main handler with the first sorted duration as maximum. There the adapter is updated and the
 * loading dialog dismissed. toggleWeekMode flips weekMode, changes the titles and reloads; the
 * worker reads weekMode itself.
 */
package com.galtedex.meditationmode.act;

import android.app.usage.UsageStatsManager;
import android.os.Build;
import android.widget.ListView;

import app.ding.alarm.UsageTracker;
import app.privacy.BaseActivity;
import app.misaza.AppUsageAdapter;
import app.listener2.TimeRecordClickListener;
import app.listener2.TimeRecordComparator;
import app.listener2.TimeRecordRefreshClick;
import app.monitor.PercentBarView;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.yl.model.Usage;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

public class TimeRecordBi extends BaseActivity {
    public ListView listView;
    public final static int DEFAULT_MODE = 0;
    public AppUsageAdapter usageAdapter;
    public boolean weekMode = false;
    /**
     * Seven days in milliseconds, 604,800,000; week totals above it are skipped.
     */
    private static final long COLLECT_DURATION = 1000L * 60 * 60 * 24 * 7;

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_record;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle(AppContext.context.getResources().getString(R.string.today_app_usage));
        setTitleBarRightButton(AppContext.context.getResources().getString(R.string.refresh), new TimeRecordRefreshClick(this));

        listView = (ListView) findViewById(R.id.listview);

        usageAdapter = new AppUsageAdapter(this);

        listView.setAdapter(usageAdapter);

        this.usageAdapter.showAll = true;

        usageAdapter.notifyDataSetChanged();


        // The dialog is shown before the work is queued, and every path through loadUsageStats
        // posts its dismissal.
        showLoadingDialog(true);
        DeviceUtils.executor.execute(this::loadUsageStats);
    }

    public void loadUsageStats() {
        ArrayList<PercentBarView.Segment> entries = new ArrayList<>();
        Map<String, Usage> detail = null;
        if (weekMode) {
            UsageTracker tracker = UsageTracker.getInstance();
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTime().getTime();
            // Week data is queried only past this fixed timestamp and above API 21. Otherwise
            // detail stays null and the early return below only dismisses the loading dialog.
            if (now >= 1571625122000L && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                UsageStatsManager usageStatsManager = (UsageStatsManager) AppContext.context.getSystemService("usagestats");
                //从六天前的零点统计到现在
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 6);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                long currentTimeMillis = System.currentTimeMillis();
                detail = tracker.collectUsage(usageStatsManager, calendar.getTimeInMillis(), currentTimeMillis, 7);
            }
        } else {
            detail = UsageTracker.getInstance().getTodayUsage();
        }

        if (detail == null) {
            DeviceUtils.mainHandler.post(this::dismissProgressDialog);
            return;
        }

        for (Map.Entry<String, Usage> next : detail.entrySet()) {
            // Totals longer than the period are skipped: 604,800,000 ms for the week and
            // 86,400,000 ms for today.
            if (weekMode && next.getValue().useTime > COLLECT_DURATION) continue;
            if (!weekMode && next.getValue().useTime > 1000 * 60 * 60 * 24) continue;

            String key = next.getKey();
            PercentBarView.Segment segment = new PercentBarView.Segment();
            segment.detail = key;
            segment.duration = next.getValue().useTime;
            entries.add(segment);
        }

        Collections.sort(entries, TimeRecordComparator.INSTANCE);

        // Starts at 1 so an empty list still posts a non-zero maximum; otherwise the first sorted
        // entry's duration is used.
        long maxValue = 1;
        if (entries.size() > 0) {
            maxValue = entries.get(0).duration;
        }
        final long maxDuration = maxValue;

        DeviceUtils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Adapter fields are replaced only on the main thread and only after the list is
                // fully built.
                usageAdapter.maxDuration = maxDuration;
                usageAdapter.items = entries;
                usageAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }
        });

    }

    public void toggleWeekMode() {
        weekMode = !weekMode ;

        int title = weekMode ? R.string.back_to_current_day_mode : R.string.refresh;

        // The right button now uses TimeRecordClickListener, not the TimeRecordRefreshClick set in
        // onTitleBarReady; its label is the refresh text when leaving week mode.
        setTitleBarRightButton(getResources().getString(title), new TimeRecordClickListener(this));

        String subtitle = weekMode ? "一周使用统计" : getResources().getString(R.string.today_app_usage);
        setTitleBarTitle(subtitle);


        showLoadingDialog(true);

        //开启线程加载数据
        DeviceUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                loadUsageStats();
            }
        });
    }


}
