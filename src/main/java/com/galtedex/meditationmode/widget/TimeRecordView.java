/*
 * Shows today's per-app usage as a card: on inflation, and again on regaining window focus while
 * no data is shown, it reads today's usage map on a background executor, builds a fresh layout and
 * posts it to the main thread to replace the view's children. loadRecords drops entries over a
 * day, sorts by duration and hands the list to buildTopApps. buildTopApps resolves app labels,
 * keeps the three largest labeled apps plus a remainder segment, and sets percents and colors. It
 * also writes totalUseTime, which the layout step reads right after. isLoading and hasUsageData
 * decide when a focus change starts a reload.
 */
package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DeviceUtils;
import app.prefs.AppContext;
import app.ding.alarm.UsageTracker;
import app.permission.PermissionHelper;
import app.permission.PermissionGuide;
import app.meditation.prompt.MeditationHelper;
import app.monitor.PercentBarView;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Usage;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.act.TimeRecordBi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class TimeRecordView extends LinearLayout {
    /**
     * Resolves package names to app labels in buildTopApps; taken from the application-wide
     * context rather than this view's.
     */
    public PackageManager packageManager;
    /**
     * Sum of the durations of all labeled segments from the last buildTopApps call, shown as the
     * day's total.
     */
    public long totalUseTime = 0L;
    /**
     * Set only after the usage rows are filled; while false, regaining window focus reloads.
     */
    public boolean hasUsageData = false;
    /**
     * True from loadRecords until the built layout is attached on the main thread, which blocks
     * focus-driven reloads meanwhile; on API 21 and below it is never reset.
     */
    public boolean isLoading;

    public TimeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        packageManager = AppContext.context.getPackageManager();
    }

    /**
     * Expects segments sorted by descending duration with package names in detail; returns up to
     * three labeled segments plus a remainder, each with percent and color set.
     */
    public static ArrayList<PercentBarView.Segment> buildTopApps(TimeRecordView view, ArrayList<PercentBarView.Segment> segments) {
        String[] colors = {"#06A7EF", "#49C949", "#FCC106", "#E6E6E6"};

        long total = 0, topTotal = 0;
        int maxNum = 3;
        int count = 0;
        ArrayList<PercentBarView.Segment> filterList = new ArrayList<>();
        for (PercentBarView.Segment segment : segments) {
            String pkg = segment.detail;
            String label = "";
            // An unknown package leaves label empty, and such a segment is excluded from both the
            // top list and the total.
            try {
                PackageInfo packageInfo = view.packageManager.getPackageInfo(pkg, 0);
                label = String.valueOf(view.packageManager.getApplicationLabel(packageInfo.applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
            }
            segment.label = label;

            if (TextUtils.isEmpty(label)) {
                continue;
            }
            total += segment.duration;
            // Labeled segments beyond the first three still count toward total, so their time ends
            // up in the remainder.
            if (count >= maxNum) {
                continue;
            }
            topTotal += segment.duration;
            filterList.add(segment);
            count++;
        }
        // The default is true, so the stored flag is cleared the first time this runs.
        if (DeviceUtils.getConfigBoolean("isFirstLogRead", true)) {
            DeviceUtils.putConfigBoolean("isFirstLogRead", false);
        }
        PercentBarView.Segment other = new PercentBarView.Segment();
        other.label = "其他";
        // Example: labeled durations of 50, 20, 10 and 20 minutes give total 100, topTotal 80 and
        // a remainder of 20; with no labeled apps both are 0 and the remainder is 0.
        other.duration = total - topTotal;
        other.color = Color.parseColor("#E6E6E6");
        filterList.add(other);

        // Colors are assigned by position, so the remainder takes the palette entry at its own
        // index, replacing the color set above.
        for (int i = 0; i < filterList.size(); i++) {
            PercentBarView.Segment s = filterList.get(i);
            // Integer percent truncates: three durations of 1 out of a total of 3 give 33 each, so
            // percents can sum to less than 100; a zero total yields 0 instead of dividing by
            // zero.
            s.percent = total == 0 ? 0 : (int) (s.duration * 100 / total);
            s.color = Color.parseColor(colors[i % 4]);
        }
        // loadRecords reads this right after the call, for the total label.
        view.totalUseTime = total;
        return filterList;
    }

    /**
     * Builds the card on DeviceUtils.executor and attaches it through mainHandler; onFinishInflate
     * and onWindowFocusChanged call it.
     */
    public void loadRecords() {
        isLoading = true;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Inflated off the main thread and detached, so every branch below only edits this
                // tree; the final post attaches it, except on the early-return branch.
                final View rootView = View.inflate(getContext(), R.layout.myitem_day_record, null);
                try {
                    // On API 21 and below the whole view is hidden and no layout is posted, so
                    // isLoading stays true.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        //5.0及以下，不显示应用使用情况
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                               setVisibility(GONE);
                            }
                        };
                        DeviceUtils.mainHandler.post(r);
                        return;
                    }

                    final ArrayList<PercentBarView.Segment> segments = new ArrayList<PercentBarView.Segment>();

                    final TextView no_access_tv = (TextView) rootView.findViewById(R.id.no_access_tv);

                    UsageTracker.getInstance();
                    Map<String, Usage> usages = UsageTracker.getInstance().getTodayUsage();

                    // A null or empty map shows the access prompt instead of the records;
                    // hasUsageData stays false, so returning focus retries.
                    if (usages == null || usages.isEmpty()) {
                        //无使用统计权限
                        no_access_tv.setVisibility(VISIBLE);
                        no_access_tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionGuide guide = PermissionHelper.getInstance().strategy;
                                guide.openUsageAccessSettings();
                                guide.showImageToast(R.drawable.img_guide_usage, false);
                            }
                        });
                    } else {
                        rootView.findViewById(R.id.layout_record).setVisibility(VISIBLE);

                        //观察记录按钮

                        rootView.findViewById(R.id.tv_other).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getContext().startActivity(new Intent(getContext(), MonitorBi.class));
                            }
                        });

                        rootView.findViewById(R.id.more_app_tv).setVisibility(VISIBLE);
                        rootView.findViewById(R.id.more_app_tv).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(AppContext.context, "click_more_app_record");
                                getContext().startActivity(new Intent(getContext(), TimeRecordBi.class));
                            }
                        });


                        // Entries longer than a day are skipped; each kept entry becomes a segment
                        // carrying its package name in detail.
                        for (Map.Entry<String, Usage> entry : usages.entrySet()) {
                            if (entry.getValue().useTime > DateUtils.DAY_IN_MILLIS) {
                                //一天使用超过24小时
                                continue;
                            }
                            PercentBarView.Segment segment = new PercentBarView.Segment();
                            segment.detail = entry.getKey();
                            segment.duration = entry.getValue().useTime;
                            segments.add(segment);
                        }


                        //按使用总时长排序
                        Collections.sort(segments, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                PercentBarView.Segment s1 = (PercentBarView.Segment) o1;
                                PercentBarView.Segment s2 = (PercentBarView.Segment) o2;
                                // Descending by duration, so the first three labeled entries
                                // buildTopApps keeps are the largest.
                                return (int) (s2.duration - s1.duration);
                            }
                        });

                        // Also sets totalUseTime, which the total label below reads.
                        ArrayList<PercentBarView.Segment> filterList = buildTopApps(TimeRecordView.this, segments);

                        //布局装配

                        Integer[] rowIds = {R.id.row_bi_analog, R.id.row_zhongzi, R.id.row_qq, R.id.row_other};
                        Integer[] labelIds = {R.id.bi_analog_label_tv, R.id.zhongzi_label_tv, R.id.qq_label_tv, R.id.other_label_tv};
                        Integer[] durationIds = {R.id.bi_analog_duration_tv, R.id.zhongzi_duration_tv, R.id.qq_duration_tv, R.id.other_duration_tv};
                        // filterList holds one to four segments; for example, one labeled app
                        // gives two entries, which fill the first two rows and hide the last two.
                        for (int i = 0; i < 4; i++) {
                            if (i < filterList.size()) {
                                PercentBarView.Segment s = filterList.get(i);
                                ((TextView) rootView.findViewById(labelIds[i])).setText(s.label);
                                ((TextView) rootView.findViewById(durationIds[i])).setText(MeditationHelper.getInstance().formatDuration(s.duration));
                            } else {
                                rootView.findViewById(rowIds[i]).setVisibility(GONE);
                            }
                        }

                        //总使用时间
                        TextView bi_analog_tv2 = (TextView) rootView.findViewById(R.id.bi_analog_tv2);
                        bi_analog_tv2.setText(MeditationHelper.getInstance().formatDuration(totalUseTime));
                        bi_analog_tv2.setVisibility(VISIBLE);

                        //百分比图
                        PercentBarView percentBar = new PercentBarView(getContext());
                        // The bar draws the same segments listed in the rows, with the percents
                        // and colors buildTopApps set.
                        percentBar.segments = filterList;
                        percentBar.postInvalidate();
                        ((LinearLayout) rootView.findViewById(R.id.pbar_container)).addView(percentBar, LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixels(10.0F));


                        // Reached only when the records were laid out, so a later focus change no
                        // longer reloads.
                        hasUsageData = true;
                    }

                } catch (Exception e) {
                    // A failure still falls through to the post below, which attaches whatever
                    // part of the layout was filled.
                    e.printStackTrace();
                    MobclickAgent.onEvent(getContext(), "TimeRecordView--error");
                }


                // Runs on the main thread, the only place where this view's children are replaced
                // and isLoading is cleared.
                Runnable ru = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Loads started before this one posted their roots too: only the newest stays.
                            removeAllViews();
                            addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            isLoading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                DeviceUtils.mainHandler.post(ru);
            }
        };

        DeviceUtils.executor.execute(r);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The first load starts once the view's XML children are in place.
        loadRecords();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        //从使用统计权限页返回之后，刷新
        if (hasWindowFocus && !isLoading && !hasUsageData) {
            // Clears the old card, such as the access prompt, before a fresh one is loaded.
            removeAllViews();
            loadRecords();
        }
    }

}
