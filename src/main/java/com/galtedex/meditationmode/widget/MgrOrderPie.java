/*
 * Custom layout that shows payment totals as a pie chart for a chosen day, week, month or year.
 * setupViews inflates the layout once and selects the today tab. A tab click runs selectTab and
 * then selectDateRange, which formats the label, keeps the range-start Calendar as the dateLabel
 * tag and calls loadPayData. Prev and next shift that tagged Calendar by one period and load
 * again. loadPayData fetches entries on a new thread, assigns colors and posts the result to the
 * main thread, where only the newest request is kept before SuccessRunnable runs.
 */
package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.i.a.a.c.b_2;
import c.i.a.a.d.c_2;
import c.i.a.a.d.e_2;
import c.i.a.a.d.f_2;
import core.account.UserSession;
import core.app.main.adapter.ChartColors;
import core.app.main.adapter.PieLegendAdapter;
import core.app.main.data.ValueFormatter;
import core.app.main.widget.ErrorRunnable;
import core.app.main.widget.ListenerHolder;
import core.app.main.widget.SuccessRunnable;
import core.util.AppContext;
import core.util.AppUtils;
import core.util.HttpClient;
import core.util.NetworkUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MgrOrderPie extends LinearLayout implements View.OnClickListener
{
    public static final int defaultIndex;
    /**
     * If its tag is a non-zero Float, updateChart shows that value as the chart's center text.
     */
    public TextView centerText;
    /**
     * Shows the current range. Its tag holds the Calendar of the range start, which prev and next
     * read, shift in place and store back; a null tag makes prev and next do nothing.
     */
    public TextView dateLabel;
    /**
     * 0 means unset, and updateChart then falls back to colorPrimaryDark with white center text.
     */
    public int holeColor;
    /**
     * Maps an entry label to its saved color; it is filled from AppUtils.load on the first load
     * that finds it empty.
     */
    public HashMap<String, Integer> pieColors;
    /**
     * The currently selected tab. selectDateRange and prev/next branch on its id, so it must be
     * set through selectTab before either of them runs.
     */
    public View selectedView;
    /**
     * Sum of totalMoney over the last accepted load. It is written on the main thread just before
     * SuccessRunnable runs and is passed to PieLegendAdapter.
     */
    public float totalAmount;
    /**
     * Bumped by each loadPayData call. A finished load posts its result only if its number still
     * matches, so slower, older requests are dropped.
     */
    private int loadSeq;

    static {
        defaultIndex = 0;
    }
    
    /**
     * Children are not inflated here, so setupViews must run before clicks or chart updates can
     * find their views.
     */
    public MgrOrderPie(final Context context, final AttributeSet set) {
        super(context, set);
        this.pieColors = new HashMap<String, Integer>();
    }
    
    /**
     * Clears the old tab's selected state before marking the new one, so at most one tab shows as
     * selected; the argument must not be null.
     */
    public final void selectTab(final View selectedView) {
        if (this.selectedView != null) {
            this.selectedView.setSelected(false);
        }
        selectedView.setSelected(true);
        this.selectedView = selectedView;
    }
    
    /**
     * s and s2 are the start and end strings, sent as they are, and b is passed to
     * SuccessRunnable. The work runs on a new thread; without network, nothing is requested and
     * nothing is posted.
     */
    public void loadPayData(final String s, final String s2, final boolean b) {
        // Captured before the thread starts, so the result can be compared with loadSeq once it
        // arrives.
        final int seq = ++this.loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppContext.context)) {
                    try {
                        final Calendar instance = Calendar.getInstance();
                        instance.set(11, 0);
                        instance.set(12, 0);
                        instance.set(13, 0);
                        final ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                        list.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
                        list.add(new BasicNameValuePair("startDate", s));
                        instance.set(11, 23);
                        instance.set(12, 59);
                        instance.set(13, 59);
                        list.add(new BasicNameValuePair("endDate", s2));
                        // Sends the token and the two date strings. An empty reply ends the load
                        // silently, with no callback of either kind.
                        final String del = HttpClient.getInstance().del("https://api.example/api_v1" + "/getMgrPayData", list);
                        if (TextUtils.isEmpty(del)) {
                            return;
                        }
                        final JSONObject jsonObject = new JSONObject(del);
                        // Any code other than 1 posts ErrorRunnable to the main thread and stops
                        // there.
                        if (jsonObject.optInt("code") != 1) {
                            AppUtils.handler.post(new ErrorRunnable(this));
                            return;
                        }
                        final ArrayList<Integer> list2 = new ArrayList<Integer>();
                        float total = 0.0f;
                        try {
                            // The saved map is loaded only while the cache is empty, and a null
                            // result becomes a new empty map. A failed load is printed and leaves
                            // the current map in place.
                            if (MgrOrderPie.this.pieColors.isEmpty()) {
                                MgrOrderPie.this.pieColors = (HashMap<String, Integer>)AppUtils.load("dataPieColor");
                            }
                            if (MgrOrderPie.this.pieColors == null) {
                                MgrOrderPie.this.pieColors = new HashMap<String, Integer>();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // A reply without a "json" array makes jsonArray null, so the loop throws
                        // and the outer catch prints the exception with nothing posted.
                        final JSONArray jsonArray = jsonObject.optJSONArray("json");
                        final ArrayList<PieEntry> list3 = new ArrayList<PieEntry>();
                        for (int length = jsonArray.length(), i = 0; i < length; ++i) {
                            final JSONObject item = jsonArray.getJSONObject(i);
                            // optDouble gives NaN when totalMoney is missing, and that NaN then
                            // flows into both the entry and the total.
                            final double double1 = item.optDouble("totalMoney");
                            final String optString = item.optString("content");
                            list3.add(new PieEntry((float)double1, optString));
                            final MgrOrderPie pie = MgrOrderPie.this;
                            // The total is summed locally and stored on the main thread only if
                            // this load is still the newest. updateChart reads it for the legend.
                            total = (float)(total + double1);
                            // A label with a saved color keeps it, and other labels take the
                            // palette color at their index modulo the palette length. With a
                            // five-color palette, for example, the eighth item (i = 7) gets
                            // COLORS[2].
                            final Integer n = MgrOrderPie.this.pieColors.get(optString);
                            if (n != null) {
                                list2.add(n);
                            }
                            else {
                                final int[] colors = ChartColors.COLORS;
                                list2.add(colors[i % colors.length]);
                            }
                        }
                        // Copied into a final local so the main-thread runnable can read it.
                        final float sum = total;
                        final Runnable success = new SuccessRunnable(this, list3, list2, b);
                        AppUtils.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, tapping week and then month gives seq 1 and 2. If
                                // the week reply lands last, loadSeq is already 2, so that reply
                                // is skipped and the month result stays. Because totalAmount is
                                // written only here, it always belongs to the accepted entries.
                                if (seq == MgrOrderPie.this.loadSeq) {
                                    MgrOrderPie.this.totalAmount = sum;
                                    success.run();
                                }
                            }
                        });
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        }).start();
    }
    
    /**
     * year is a Calendar field constant, not a year. 0 keeps today; 7 (DAY_OF_WEEK), 5
     * (DAY_OF_MONTH) and 6 (DAY_OF_YEAR) move the start to that field's actual minimum and the end
     * to its actual maximum. Both ends are counted from today, so the week tab covers the current
     * week whatever day it is.
     */
    public final void selectDateRange(final int year, final boolean b) {
        final Calendar instance = Calendar.getInstance();
        if (year != 0) {
            instance.set(year, instance.getActualMinimum(year));
        }
        // 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so the start becomes 00:00:00 and,
        // below, the end becomes 23:59:59; milliseconds are left as they were. On the 15th of a
        // 31-day month with field 5, this gives the 1st at 00:00:00 to the 31st at 23:59:59.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        final String formatDate = AppUtils.formatDate(instance.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        final Calendar instance2 = Calendar.getInstance();
        if (year != 0) {
            instance2.set(year, instance2.getActualMaximum(year));
        }
        instance2.set(11, 23);
        instance2.set(12, 59);
        instance2.set(13, 59);
        final String formatDate2 = AppUtils.formatDate(instance2.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        // The label format follows the selected tab, and each branch stores the start Calendar as
        // the tag so prev and next can step from it. A tab id outside these four leaves the label
        // and tag unchanged but still triggers a load.
        final int id = this.selectedView.getId();
        final int id2 = R.id.tabToday;
        if (id == id2) {
            final TextView dateLabel = this.dateLabel;
            final long timeInMillis = instance.getTimeInMillis();
            final String yyyy_dd_MM = "yyyy-MM-dd";
            dateLabel.setText(AppUtils.formatDate(timeInMillis, yyyy_dd_MM));
            this.dateLabel.setTag( instance);
        }
        else {
            final int id3 = this.selectedView.getId();
            final int id4 = R.id.tabWeek;
            // The week label joins the start and end in MM-dd form, without the year.
            final String yyyy_dd_MM =  " ~ ";
            final String s = "MM-dd";
            if (id3 == id4) {
                final TextView dateLabel2 = this.dateLabel;
                final long timeInMillis2 = instance.getTimeInMillis();
                final String s2 = "MM-dd";
                final StringBuilder sb = new StringBuilder();
                sb.append(AppUtils.formatDate(timeInMillis2, s2));
                sb.append(yyyy_dd_MM); // ~
                final long timeInMillis3 = instance2.getTimeInMillis();
                final String properties_uuid = "MM-dd";
                sb.append(AppUtils.formatDate(timeInMillis3, properties_uuid));
                dateLabel2.setText(sb.toString());
                this.dateLabel.setTag( instance);
            }
            else if (this.selectedView.getId() == R.id.tabMonth) {
                final TextView dateLabel3 = this.dateLabel;
                final long timeInMillis4 = instance.getTimeInMillis();
                final String yyyy_MM = "yyyy-MM";
                dateLabel3.setText(AppUtils.formatDate(timeInMillis4, yyyy_MM));
                this.dateLabel.setTag(instance);
            }
            else if (this.selectedView.getId() == R.id.tabYear) {
                final TextView dateLabel4 = this.dateLabel;
                final long timeInMillis5 = instance.getTimeInMillis();
                final String ival = "yyyy";
                dateLabel4.setText(AppUtils.formatDate(timeInMillis5, ival));
                this.dateLabel.setTag(instance);
            }
        }
        this.loadPayData(formatDate, formatDate2, b);
    }
    
    /**
     * A tab click selects the tab and reloads with the matching Calendar field. Prev and next
     * shift the tagged start by one period of the selected tab, compute the matching end and
     * reload. Every path here passes true as the flag.
     */
    public void onClick(final View view) {
        if (view.getId() == R.id.tabToday) {
            this.selectTab(view);
            this.selectDateRange(0, true);
        }
        else if (view.getId() == R.id.tabWeek) {
            this.selectTab(view);
            this.selectDateRange(7, true);
        }
        else if (view.getId() == R.id.tabMonth) {
            this.selectTab(view);
            this.selectDateRange(5, true);
        }
        else if (view.getId() == R.id.tabYear) {
            this.selectTab(view);
            this.selectDateRange(6, true);
        }
        else if (view.getId() == R.id.btnPrev) {
            // No tag yet means no range has been chosen, so there is nothing to step from.
            if (this.dateLabel.getTag() == null) {
                return;
            }
            // The tagged Calendar is changed in place. instance2 starts at the current time and is
            // then reset from the new start.
            final Calendar instance = (Calendar)this.dateLabel.getTag();
            final Calendar instance2 = Calendar.getInstance();
            if (this.selectedView.getId() == R.id.tabToday) {
                // 6 is DAY_OF_YEAR, so stepping back one day rolls over month and year boundaries.
                instance.add(6, -1);
                instance2.setTimeInMillis(instance.getTimeInMillis());
                instance2.set(11, 23);
                instance2.set(12, 59);
                instance2.set(13, 59);
                this.dateLabel.setText(AppUtils.formatDate(instance.getTimeInMillis(), "yyyy-MM-dd"));
                this.dateLabel.setTag(instance);
            }
            else if (this.selectedView.getId() == R.id.tabWeek) {
                // Goes back seven days. The end then moves to the last day of that same week
                // through DAY_OF_WEEK's actual maximum.
                instance.add(6, -7);
                instance2.setTimeInMillis(instance.getTimeInMillis());
                instance2.set(7, instance2.getActualMaximum(7));
                instance2.set(11, 23);
                instance2.set(12, 59);
                instance2.set(13, 59);
                final TextView dateLabel = this.dateLabel;
                final long timeInMillis = instance.getTimeInMillis();
                final String text = "yyyy-MM-dd";
                final StringBuilder sb = new StringBuilder();
                sb.append(AppUtils.formatDate(timeInMillis, text));
                sb.append(" ~ ");
                sb.append(AppUtils.formatDate(instance2.getTimeInMillis(), "yyyy-MM-dd"));
                dateLabel.setText( sb.toString());
                this.dateLabel.setTag(instance);
            }
            else if (this.selectedView.getId() == R.id.tabMonth) {
                // 2 is MONTH. The start is pinned to the month's first day, and the end copies it
                // and takes that month's actual maximum, for example 29 when it lands in a
                // leap-year February.
                instance.add(2, -1);
                instance.set(5, instance2.getActualMinimum(5)); // 获得当月第一天

                instance2.setTimeInMillis(instance.getTimeInMillis());
                instance2.set(5, instance2.getActualMaximum(5)); // 获得当月最后一天
                instance2.set(11, 23);
                instance2.set(12, 59);
                instance2.set(13, 59);
                this.dateLabel.setText(AppUtils.formatDate(instance.getTimeInMillis(), "yyyy-MM"));
                this.dateLabel.setTag(instance);
            }
            // 当年
            else if (this.selectedView.getId() == R.id.tabYear) {
                // 1 is YEAR. instance2 copies the shifted start before the start is reset to the
                // first day of the year. Both are in the same year, so the end becomes day 365 or
                // 366 of it.
                instance.add(1, -1);
                instance2.setTimeInMillis(instance.getTimeInMillis());
                instance.set(6, instance2.getActualMinimum(6)); // 当年第一天
                instance2.set(6, instance.getActualMaximum(6)); // 当年最后一天

                instance2.set(11, 23);
                instance2.set(12, 59);
                instance2.set(13, 59);
                this.dateLabel.setText(AppUtils.formatDate(instance.getTimeInMillis(), "yyyy"));
                this.dateLabel.setTag(instance);
            }
            // The reload sends full start and end timestamps, even though the label shows only
            // part of them.
            this.loadPayData(AppUtils.formatDate(instance.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), AppUtils.formatDate(instance2.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), true);
        }
        else if (view.getId() == R.id.btnNext) {
            if (this.dateLabel.getTag() == null) {
                return;
            }
            final Calendar instance3 = (Calendar)this.dateLabel.getTag();
            final Calendar instance4 = Calendar.getInstance();
            if (this.selectedView.getId() == R.id.tabToday) {
                // Mirrors btnPrev with positive steps; the tag again holds the shifted start.
                instance3.add(6, 1);
                instance4.setTimeInMillis(instance3.getTimeInMillis());
                instance4.set(11, 23);
                instance4.set(12, 59);
                instance4.set(13, 59);
                this.dateLabel.setText(AppUtils.formatDate(instance3.getTimeInMillis(), "yyyy-MM-dd"));
                this.dateLabel.setTag(instance3);
            }
            else if (this.selectedView.getId() == R.id.tabWeek) {
                instance3.add(6, 7);
                // the end of the range follows the shown week, not today
                instance4.setTimeInMillis(instance3.getTimeInMillis());
                instance4.set(7, instance4.getActualMaximum(7)); // 最后一天
                instance4.set(11, 23);
                instance4.set(12, 59);
                instance4.set(13, 59);
                final TextView dateLabel2 = this.dateLabel;
                final long timeInMillis2 = instance3.getTimeInMillis();
                final String yyyy_dd_MM = "yyyy-MM-dd";
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(AppUtils.formatDate(timeInMillis2, yyyy_dd_MM));
                sb2.append(" ~ ");
                sb2.append(AppUtils.formatDate(instance4.getTimeInMillis(), yyyy_dd_MM));
                dateLabel2.setText(sb2.toString());
                this.dateLabel.setTag(instance3);
            }
            else if (this.selectedView.getId() == R.id.tabMonth) {
                // The month is advanced before the end copies it, so getActualMaximum reads the
                // new month's length.
                instance3.add(2, 1);
                instance4.setTimeInMillis(instance3.getTimeInMillis());
                instance3.set(5, instance4.getActualMinimum(5));
                instance4.set(5, instance4.getActualMaximum(5));
                instance4.set(11, 23);
                instance4.set(12, 59);
                instance4.set(13, 59);
                this.dateLabel.setText(AppUtils.formatDate(instance3.getTimeInMillis(), "yyyy-MM"));
                this.dateLabel.setTag(instance3);
            }
            else if (this.selectedView.getId() == R.id.tabYear) {
                // Same pattern by year: the end copies the advanced start and takes that year's
                // last day.
                instance3.add(1, 1);
                instance4.setTimeInMillis(instance3.getTimeInMillis());
                instance3.set(6, instance4.getActualMinimum(6));
                instance4.set(6, instance4.getActualMaximum(6));
                instance4.set(11, 23);
                instance4.set(12, 59);
                instance4.set(13, 59);
                this.dateLabel.setText(AppUtils.formatDate(instance3.getTimeInMillis(), "yyyy"));
                this.dateLabel.setTag(instance3);
            }
            this.loadPayData(AppUtils.formatDate(instance3.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), AppUtils.formatDate(instance4.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), true);
        }
    }
    
    /**
     * Passing 0 makes updateChart use its default hole color and white center text.
     */
    public void setHoleColor(final int holeColor) {
        this.holeColor = holeColor;
    }
    
    public void setUserId(final String userId) {
    }
    
    /**
     * Inflates the layout and wires the tabs and arrows only while there are no children yet, so a
     * repeat call does not add a second copy. Every call then selects today and starts a load.
     */
    public void setupViews() {
        if (this.getChildCount() == 0) {
            inflate(AppContext.context, R.layout.mgr_order_pie_layout, this);
            this.centerText = (TextView)this.findViewById(R.id.centerText);
            this.dateLabel = (TextView)this.findViewById(R.id.dateLabel);
            final Typeface fromAsset = Typeface.createFromAsset(AppContext.context.getAssets(), "fonts/SwitzerlandBold2.otf");
            this.dateLabel.setTypeface(fromAsset);
            this.findViewById(R.id.tabWeek).setOnClickListener(this);
            this.findViewById(R.id.tabMonth).setOnClickListener(this);
            this.findViewById(R.id.tabYear).setOnClickListener(this);
            this.findViewById(R.id.btnPrev).setOnClickListener(this);
            this.findViewById(R.id.btnNext).setOnClickListener(this);
        }
        final View tabToday = this.findViewById(R.id.tabToday);
        tabToday.setOnClickListener(this);
        this.selectTab(tabToday);
        this.selectDateRange(0, true);
    }
    
    /**
     * list and colors must line up by index. When b2 is true, PieLegendAdapter gets a null list;
     * when false, it gets the entries and the adapter's listener is set.
     */
    public void updateChart(final List<PieEntry> list, final List<Integer> colors, final boolean b, final boolean b2) {
        final PieChart pieChart = (PieChart)this.findViewById(R.id.pieChart);
        final f_2 set = new f_2(list, "Label");
        if (b2) {
            final RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.list);
            // Legend columns: 0 or 1 entries give 1 column, 2 entries give 2, and any larger count
            // stays at 2.
            recyclerView.setLayoutManager(new GridLayoutManager(AppContext.context, (list.size() <= 2) ? Math.max(1, list.size()) : 2));
            // totalAmount must already hold this list's sum; loadPayData writes it just before
            // SuccessRunnable runs.
            recyclerView.setAdapter(new PieLegendAdapter(null, colors, this.totalAmount));
        }
        else {
            final RecyclerView recyclerView2 = (RecyclerView)this.findViewById(R.id.list);
            recyclerView2.setLayoutManager(new GridLayoutManager(AppContext.context, (list.size() <= 2) ? Math.max(1, list.size()) : 2));
            final PieLegendAdapter pieLegendAdapter = new PieLegendAdapter(list, colors, this.totalAmount);
            recyclerView2.setAdapter(pieLegendAdapter);
            pieLegendAdapter.f = ListenerHolder.defaultListener;
        }
        set.a_3 = colors;
        final c_2<c.i.a.a.g.a.f_2> set2 = new e_2(set);
        final c.i.a.a.c.c_2 chartDescription = new c.i.a.a.c.c_2();
        chartDescription.a_3 = false;
        pieChart.setDescription(chartDescription);
        final int holeColor = this.holeColor;
        // A holeColor of 0 counts as unset, and only that default path sets the white center text.
        if (holeColor != 0) {
            pieChart.setHoleColor(holeColor);
        }
        else {
            pieChart.setHoleColor(AppContext.context.getResources().getColor(R.color.colorPrimaryDark));
            pieChart.setCenterTextColor(Color.WHITE);
        }
        pieChart.setHoleRadius(60.0f);
        pieChart.setRotationAngle(-15.0f);
        set.z = 80.0f;
        set.x = -3355444;
        set.w = f_2.a.OUTSIDE_SLICE;
        set.k0(1.0f);
        set.e = true;
        final b_2 legend = pieChart.getLegend();
        legend.e = -1;
        legend.a_3 = false;
        pieChart.i(26.0f, 5.0f, 26.0f, 5.0f);
        pieChart.setRotationEnabled(false);//是否可以旋转
        pieChart.setHighlightPerTapEnabled(true); // 点击是否有圆圈
        if (b) {
            pieChart.a(1200, c.i.a.a.a.b_2.a);
        }
        pieChart.setDrawEntryLabels(true);// ture显示名字
        pieChart.setDrawCenterText(true); // true 显示标题
        final Float value = (Float)this.centerText.getTag();
        if (value != null && value != 0.0f) {
            final PieChart chart = pieChart;
            final StringBuilder obj = new StringBuilder();
            obj.append(value);
            obj.append("\u5143");
            chart.setCenterText(obj.toString());
        }
        else {
            pieChart.setCenterText("0h");
        }
        pieChart.setCenterTextTypeface(Typeface.createFromAsset(AppContext.context.getAssets(), "fonts/SwitzerlandBold2.otf"));
        set2.f(true);
        set2.g(new ValueFormatter()); // 格式化
        set2.i(9.0f); // 字大小
        set2.h(Color.parseColor("#88ffffff")); // 颜色
        pieChart.setData(set2);
        pieChart.postInvalidate();
    }
}
