/*
 * Lists per-app usage time for today, or for the last seven days in week mode, ordered by
 * UsageComparator. Loading runs off the main thread on a shared executor and reads usage through
 * UsageStatsHelper. The resulting items and the largest time are then posted to the main handler
 * for the adapter. toggleMode flips weekMode, swaps the title and the right-hand button, and
 * reloads. Entries whose reported time is longer than the queried period are dropped.
 */
package com.galtedex.meditationmode.act;

import android.os.Build;
import android.widget.ListView;

import core.app.main.UsageAdapter;
import core.app.main.listener.ModeSwitchListener;
import core.app.main.listener.UsageComparator;
import core.app.main.listener.WeekModeListener;
import core.app.main.stats.UsageRecord;
import core.common.App;
import core.common.Utils;
import core.ui.base.BaseActivity;
import core.usage.UsageStatsHelper;

import com.yl.model.Usage;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用使用时长统计页（今日 / 一周）
 */
public class TimeRecordDing extends BaseActivity {
    public ListView listView;
    public UsageAdapter adapter;
    /**
     * Read by loadUsageStats on the background thread to pick both the query range and the cut-off
     * for times that are too long.
     */
    public boolean weekMode = false;
    public final static int ZERO_VALUE = 0;

    //布局文件id
    @Override
    public int getLayoutId() {
        return R.layout.activity_usa_record;
    }

    //初始化数据
    @Override
    public void initData() {

        setTitleText(App.instance.getResources().getString(R.string.time_use_title));
        setRightText(App.instance.getResources().getString(R.string.week_mode), new WeekModeListener(this));
        listView = findViewById(2131231296);
        adapter = new UsageAdapter(this);
        listView.setAdapter(adapter);
        // The adapter starts with no items; loadUsageStats fills them in later.
        adapter.initialized = true;
        adapter.notifyDataSetChanged();

        showLoading();
        Runnable run = this::loadUsageStats;
        Utils.executor.execute(run);

    }

    //切换模式
    public void toggleMode() {
        // Flipped before the reload is queued, so the background load sees the new mode.
        weekMode = !weekMode;
        // The label switches to the other mode's text, and the listener is replaced by a different
        // one from the one set in initData.
        setRightTextRes(weekMode ? 2131558527 : R.string.week_mode, new ModeSwitchListener(this));
        setTitleText(weekMode ? "一周使用统计" : getResources().getString(R.string.time_use_title));
        showLoading();
        Runnable run = TimeRecordDing.this::loadUsageStats;
        Utils.executor.execute(run);
    }

    //加载使用情况
    public void loadUsageStats() {
        // Runs on the executor thread and touches the adapter only from Runnables posted to the
        // main handler.
        Map<String, Usage> map = null;
        final List<UsageRecord.Item> items = new ArrayList<>();
        if (weekMode) {
            // 从六天前的零点统计到现在
            UsageStatsHelper helper = UsageStatsHelper.getInstance();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTime().getTime();
            // Week data is queried only when the current time is past a fixed threshold and the
            // platform is above API 21. Otherwise map stays null and the list keeps its previous
            // items.
            if (time >= 1571625122000L && Build.VERSION.SDK_INT > 21) {
                // Setting the day of month to today minus 6 relies on Calendar leniency to roll
                // back across a month boundary: on the 3rd this gives -3, which becomes a day near
                // the end of the previous month. With the time fields zeroed, the range begins at
                // midnight six days back, so it covers seven calendar days including today.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 6);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                long currentTimeMillis = System.currentTimeMillis();
                map = helper.queryUsage(calendar.getTimeInMillis(), currentTimeMillis, 7);
            }
        } else {
            map = UsageStatsHelper.getInstance().getTodayUsage();

        }
        // Only hideLoading is posted here, so the adapter keeps its previous items.
        if (map == null) {
            Utils.mainHandler.post(this::hideLoading);
            return;
        }

        Iterator<Map.Entry<String, Usage>> iterator = map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Usage> entry = iterator.next();

            if (weekMode) {
                // The cut-off is one week in milliseconds, 604,800,000, which still fits in an
                // int; larger totals cannot fit in the range and are skipped.
                if (entry.getValue().useTime > (7 * 24 * 60 * 60 * 1000)) {
                    continue;
                }
            } else {
                // One day is 86,400,000 ms; longer totals for today are skipped.
                if (entry.getValue().useTime > (24 * 60 * 60 * 1000)) {
                    continue;
                }
            }
            String appName = entry.getKey();

            UsageRecord.Item bean = new UsageRecord.Item();
            bean.packageName = appName;
            bean.useTime = entry.getValue().useTime;
            items.add(bean);
        }

        // The next line treats the first item after this sort as holding the largest time.
        Collections.sort(items, UsageComparator.INSTANCE);


        // Passed to the adapter as the largest time. It falls back to 1 when the list is empty, so
        // it is never zero.
        final long maxTime = items.size() > 0 ? items.get(0).useTime : 1;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // 通知更新列表;
                adapter.maxTime = maxTime;
                // The list built on the background thread is handed over whole and replaces the
                // previous one.
                adapter.items = items;
                adapter.notifyDataSetChanged();
                hideLoading();
            }
        };
        Utils.mainHandler.post(run);
    }
}
