/*
 * Shows the user's statistics screen: totals, a fragmentation rate, a ranking strip, a daily bar
 * chart and a pie chart over a chosen period. Pull-to-refresh and lazyLoad both go through
 * onRefresh. onRefresh redraws the week views on the shared executor, requests the ranking,
 * re-reads locally stored totals, and then loads bar data (only when logged in) and pie data. It
 * picks each range from the tab fields selectedBarTab and selectedRangeTab, which initViews must
 * set first and the tab clicks update. Sharing captures a view to a bitmap, and
 * onRequestPermissionsResult shares shareBitmap once both storage permissions are granted.
 */
package app.ding.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.yl.widget.BarView;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.LoginAbi;
import com.galtedex.meditationmode.act.TimeLineBi;
import com.galtedex.meditationmode.act.TotalRankBi;
import com.galtedex.meditationmode.model.DingCollectModel;
import com.galtedex.meditationmode.model.TotalRankModel;
import com.galtedex.meditationmode.widget.CircleTimeView;
import com.galtedex.meditationmode.widget.CircleWeekTimeView;
import com.galtedex.meditationmode.widget.DingWeekCountView;
import com.elrora.widget.OpenCountView;
import com.galtedex.meditationmode.widget.TimeRecordView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.PieAdapter;
import app.ding.alarm.DingSettings;
import app.listener2.AppSettingsDialogListener;
import app.meditation.prompt.MoneyValueFormatter;
import app.monitor.InvalidateRunnable;
import app.monitor.WeekCountRefreshRunnable;
import app.permission.PermissionGuide;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import quick.actions.QuickActions;
import app.request.ApiClient.RequestBuilder;
import app.request.ApiClient.ResponseCallback;
import app.session.QqShareManager;
import app.session.UserSession;
import app.util.DeviceUtils;
import ui.datepicker.DatePickerDialog;

import wallpaper.WallpaperSetting;

/**
 * The fragment is its own click, refresh and long-click listener, so every registered view reaches
 * onClick, and onClick tells them apart by view id.
 */
public class StatsFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnLongClickListener {

    /**
     * Means "no calendar field" in loadPieData: the period is today only. The check matters
     * because 0 is also the value of Calendar.ERA.
     */
    public static final int DEFAULT_RANGE = 0;
    /**
     * Passed into every PieAdapter that setupPieChart creates.
     */
    public long lastUpdateTime;
    public int loadSeq;
    /**
     * Start of the most recent pie request, formatted "yyyy-MM-dd HH:mm:ss"; setupPieChart cuts
     * the chart's center text from fixed positions in it.
     */
    public String periodStart;

    public CircleWeekTimeView circleWeekView;
    public DingWeekCountView dingWeekView;

    public TimeRecordView timeRecordView;

    public TextView rankHeaderText;
    public TextView dingDaysText;
    public TextView totalDingText;
    public TextView dingDurationText;

    public ImageView firstAvatar;
    public ImageView secondAvatar;
    public ImageView thirdAvatar;
    public ImageView fourthAvatar;
    public ImageView fifthAvatar;
    public OpenCountView openCountView;
    public BarView barView;
    public SwipeRefreshLayout refreshLayout;
    public TextView selectedRangeTab;
    public TextView dayTab;
    public TextView monthTab;
    public TextView yearTab;
    public TextView weekTab;
    public TextView weekToggle;
    public TextView monthToggle;
    public TextView selectedBarTab;
    /**
     * Read by onRequestPermissionsResult, which shares it only when it is non-null.
     */
    public Bitmap shareBitmap;
    public CircleTimeView circleTimeView;
    public TextView fragmentRateText;
    public HashMap<String, Integer> extraCounts = new HashMap<>();

    /**
     * The chosen date is delivered to a DateSetListener bound to this fragment.
     */
    public static void showDatePicker(StatsFragment fragment) {
        // The empty tag passed to show means this dialog is not looked up by tag later.
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = new DateSetListener(fragment);
        dialog.show(fragment.getChildFragmentManager(), "");
    }

    /**
     * 检查存储权限，未授予时发起申请并返回 false
     */
    public static boolean checkStoragePermission(StatsFragment fragment) {
        // Below API 23 storage access is granted at install time, so the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only missing permissions are requested. The request code is the one
            // onRequestPermissionsResult tests, and the answer arrives there asynchronously, so
            // false here means "not yet", not "denied".
            if (permissions.size() != 0) {
                String[] permissionArray = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    permissionArray[i] = String.valueOf(permissions.get(i));
                }
                ActivityCompat.requestPermissions(fragment.getActivity(), permissionArray, PermissionGuide.notificationRequestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void lazyLoad() {
        // The first lazy load runs the same full path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        DeviceUtils.dpToPx(300f);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
        rankHeaderText = (TextView) findViewById(R.id.rank_header_text);
        dingDaysText = (TextView) findViewById(R.id.ding_days_text);
        totalDingText = (TextView) findViewById(R.id.total_ding_text);
        dingDurationText = (TextView) findViewById(R.id.ding_duration_text);

        firstAvatar = (ImageView) findViewById(R.id.first_avatar);
        secondAvatar = (ImageView) findViewById(R.id.second_avatar);
        thirdAvatar = (ImageView) findViewById(R.id.third_avatar);
        fourthAvatar = (ImageView) findViewById(R.id.fourth_avatar);
        fifthAvatar = (ImageView) findViewById(R.id.fifth_avatar);

        this.dayTab = (TextView) findViewById(R.id.pie_day);
        this.monthTab = (TextView) findViewById(R.id.pie_month);
        this.yearTab = (TextView) findViewById(R.id.pie_year);
        this.weekTab = (TextView) findViewById(R.id.pie_week);

        dayTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        yearTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);

        weekToggle = (TextView) findViewById(R.id.bar_week);
        monthToggle = (TextView) findViewById(R.id.bar_month);

        monthToggle.setOnClickListener(this);
        weekToggle.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        this.findViewById(R.id.iv_rank).setOnClickListener(this);
        openCountView = (OpenCountView) findViewById(R.id.time_record);
        timeRecordView = (TimeRecordView) findViewById(R.id.dot_chart);
        circleWeekView = (CircleWeekTimeView) findViewById(R.id.cwt);
        dingWeekView = (DingWeekCountView) findViewById(R.id.dwcv);
        circleTimeView = (CircleTimeView) findViewById(R.id.ctv);
        fragmentRateText = (TextView) findViewById(R.id.fragment_rate_text);
        openCountView.setOnClickListener(this);
        // Stays hidden until showTopRanks has placed the ranking avatars.
        findViewById(R.id.notice_layout).setVisibility(View.GONE);
        findViewById(R.id.my_ding).setOnLongClickListener(this);
        findViewById(R.id.to_time_line).setOnClickListener(this);
        circleTimeView.updatePercent();
        circleTimeView.postInvalidate();
        // Gives the rate text a value before any refresh has run; onRefresh rebuilds the same
        // text.
        fragmentRateText.setText("时间碎片率为" + circleTimeView.percentText);
        // Fills the totals from local storage right away, so they show without waiting for the
        // network.
        updateStats();

        this.barView = (BarView) findViewById(R.id.bar_view);
        // 初始化柱状图画笔
        BarView bar = barView;
        // BarView's paints are assigned here field by field, because the fragment, not the view,
        // sets the axis, tooltip, point, line, label and bar styles.
        bar.barPaint = new Paint();
        bar.axisPaint = new Paint();
        bar.axisPaint.setColor(Color.GRAY);
        bar.axisPaint.setStyle(Paint.Style.STROKE);
        bar.tooltipPaint = new Paint();
        bar.tooltipPaint.setColor(Color.WHITE);
        bar.tooltipPaint.setTextSize(bar.textSize);
        bar.pointPaint = new Paint();
        bar.pointPaint.setColor(Color.WHITE);
        bar.linePaint = new Paint();
        bar.linePaint.setStrokeWidth(DeviceUtils.dpToPixels(1.0F));
        bar.linePaint.setColor(Color.parseColor("#D8D8D8"));
        bar.linePaint.setStyle(Paint.Style.STROKE);
        bar.labelPaint = new Paint();
        bar.labelPaint.setColor(Color.WHITE);
        bar.labelPaint.setTextSize(bar.labelTextSize);
        bar.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bar.barPaint.setColor(AppContext.context.getResources().getColor(R.color.bar_fill));
        bar.barPaint.setStrokeWidth(DeviceUtils.dpToPixels(1.0F));
        bar.barPaint.setStyle(Paint.Style.FILL);
        // The corner effect rounds each filled bar's corners with a 10px radius.
        bar.barPaint.setPathEffect(new CornerPathEffect(10.0F));
        // Set last, after every paint field above has been assigned.
        barView.initialized = true;

        // onRefresh relies on these defaults to pick the week bar range and the day pie range.
        selectedBarTab = weekToggle;
        selectedRangeTab = dayTab;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stats;
    }

    @Override
    public void onClick(View v) {
        // Each chart tab first restyles itself as selected, then reloads its chart, then logs an
        // analytics event. The stored tab is what a later onRefresh reads to keep the same range.
        switch (v.getId()) {
            case R.id.bar_month:
                selectBarTab((TextView) v);
                // true starts the bars on the first day of the current month; the week tab passes
                // false for the last seven days.
                loadBarData(true);
                MobclickAgent.onEvent(AppContext.context, "data_bar_month");
                break;
            case R.id.bar_week:
                selectBarTab((TextView) v);
                loadBarData(false);
                MobclickAgent.onEvent(AppContext.context, "data_bar_7day");
                break;
            case R.id.pie_day:
                selectPieTab((TextView) v);
                // The pie tabs pass the Calendar field whose range makes up the period, or 0 for
                // today only. They pass update=true, whereas onRefresh passes false.
                loadPieData(0, true);
                MobclickAgent.onEvent(AppContext.context, "data_pie_day");
                break;
            case R.id.pie_month:
                selectPieTab((TextView) v);
                loadPieData(Calendar.DAY_OF_MONTH, true);
                MobclickAgent.onEvent(AppContext.context, "data_pie_month");
                break;
            case R.id.pie_week:
                selectPieTab((TextView) v);
                loadPieData(Calendar.DAY_OF_WEEK, true);
                MobclickAgent.onEvent(AppContext.context, "data_pie_week");
                break;
            case R.id.pie_year:
                selectPieTab((TextView) v);
                loadPieData(Calendar.MONTH, true);
                MobclickAgent.onEvent(AppContext.context, "data_pie_year");
                break;
            case R.id.iv_rank:
                MobclickAgent.onEvent(AppContext.context, "click_total_rank");
                startActivity(new Intent(getActivity(), TotalRankBi.class));
                MobclickAgent.onEvent(AppContext.context, "total_rank");
                break;
            case R.id.time_record:
                // Both branches show the same notice. With a live wallpaper active it has only an
                // "already set" button; otherwise it has cancel plus a button that just dismisses.
                if (WallpaperSetting.isLiveWallpaperActive()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.setPositiveButton(R.string.alreadySet, null);
                    builder.setTitle(R.string.notice);
                    builder.iconRes = R.drawable.tip;
                    builder.setMessage(R.string.wallpaper_set_tip);
                    CustomDialog dialog = builder.create();
                    dialog.show();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.setNegativeButton(R.string.cancel, null);
                    DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    builder.positiveText = "知道了";
                    builder.positiveListener = dismissListener;
                    builder.setTitle(R.string.notice);
                    builder.iconRes = R.drawable.tip;
                    builder.setMessage(R.string.wallpaper_set_tip);
                    CustomDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            case R.id.to_time_line:
                startActivity(new Intent(AppContext.context, TimeLineBi.class));
                break;
            // This id only has this fragment as its listener while the user is logged out, since
            // onRefresh registers it only in that branch.
            case R.id.login_layout:
                startActivity(new Intent(AppContext.context, LoginAbi.class));
                break;
            case R.id.share:
                ((BaseActivity) getActivity()).showLoadingDialog(true);
                ShareRunnable shareRunnable = new ShareRunnable(this);
                View shareView = findViewById(R.id.ll_share_location);
                shareView.setBackgroundResource(R.drawable.bg_share);
                shareView.findViewById(R.id.app_qrcode).setVisibility(View.VISIBLE);
                // The drawing cache is enabled and built on the UI thread before the capture task
                // goes to the executor. ShareRunnable is handed along to run with the captured
                // view.
                shareView.setDrawingCacheEnabled(true);
                shareView.buildDrawingCache(true);
                BitmapCaptureTask captureTask = new BitmapCaptureTask(this, shareView, shareRunnable);
                DeviceUtils.executor.execute(captureTask);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The two week views are refreshed on the shared executor, so the rest of the refresh does
        // not wait for them.
        InvalidateRunnable invalidateRunnable = new InvalidateRunnable(circleWeekView);
        DeviceUtils.executor.execute(invalidateRunnable);
        WeekCountRefreshRunnable countRefreshRunnable = new WeekCountRefreshRunnable(dingWeekView);
        DeviceUtils.executor.execute(countRefreshRunnable);
        TextView textView = this.fragmentRateText;
        StringBuilder builder = new StringBuilder("时间碎片率为");
        circleTimeView.updatePercent();
        circleTimeView.postInvalidate();
        builder.append(circleTimeView.percentText);
        textView.setText(builder.toString());
        // 加载排行榜排名
        RequestBuilder rankRequest = new RequestBuilder();
        // Ranking query for page 0, covering today's midnight up to now; TotalRankCallback
        // receives the result with a reference to this fragment.
        rankRequest.url = "/getDingRank";
        rankRequest.addString("page", "0");
        rankRequest.addString("fontSize", "5");
        rankRequest.addString("endDate",
                QuickActions.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        rankRequest.addString("startDate",
                QuickActions.getTodayMidnight());
        rankRequest.build().request(TotalRankModel.class, new TotalRankCallback(this));
        // 加载对定统计信息
        updateStats();
        View loginLayout = findViewById(R.id.login_layout);
        if (UserSession.getInstance().isLoggedIn()) {
            // Bar data comes only from the server and needs a login. The month toggle picks the
            // month range; any other selected bar tab, including the default week one, gives the
            // seven-day range.
            loadBarData(monthToggle == selectedBarTab);
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setOnClickListener(this);
            loginLayout.setVisibility(View.VISIBLE);
        }

        // Maps the selected pie tab back to its Calendar field. If none of the four matches, the
        // day tab is selected and used, so a pie always loads.
        if (dayTab == selectedRangeTab) {
            loadPieData(0, false);
        } else if (monthTab == selectedRangeTab) {
            loadPieData(Calendar.DAY_OF_MONTH, false);
        } else if (yearTab == selectedRangeTab) {
            loadPieData(Calendar.MONTH, false);
        } else if (weekTab == selectedRangeTab) {
            loadPieData(Calendar.DAY_OF_WEEK, false);
        } else {
            selectPieTab((TextView) findViewById(R.id.pie_day));
            loadPieData(0, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only answers the request made by checkStoragePermission, and only on API 23 or
            // above, where runtime permissions exist.
            if (PermissionGuide.notificationRequestCode.intValue() == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Checks the live permission state of both storage permissions rather than
                // grantResults, so the image is shared only when read and write are both granted.
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        if (shareBitmap != null) {
                            QqShareManager.getInstance().shareImageToQqFlagged(getActivity(), shareBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With either permission missing, a dialog explains that image sharing cannot
                    // work; its positive button uses the shared AppSettingsDialogListener
                    // instance.
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    DialogInterface.OnClickListener listener = AppSettingsDialogListener.INSTANCE;
                    builder.positiveText = "去开启";
                    builder.positiveListener = listener;
                    builder.cancelable = true;
                    builder.title = "权限提醒";
                    builder.iconRes = R.drawable.icon_fail;
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.message = "由于您未开启存储权限，将无法使用图片分享功能！";
                    builder.messageClickListener = null;
                    CustomDialog dialog = builder.create();
                    dialog.show();
                }
            }
        } catch (Exception e) {
            // Any failure in this handler is sent to the analytics error report instead of being
            // thrown.
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press on the "my ding" area, so no further long-click
        // handling takes place.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the server for totals only when all three local counters read zero and a user
        // object exists. The duration is compared in whole minutes, so 59,999 ms still counts as
        // zero.
        if (DingSettings.getInstance().getDingCount() == 0
                && DeviceUtils.getConfigInt("ding_days_num", 0) == 0
                && DeviceUtils.getConfigLong("ding_duration_time", 0L) / 60000L == 0L
                && UserSession.getInstance().user != null) {
            // 从服务器读取对定统计数据
            RequestBuilder builder = new RequestBuilder();
            builder.url = "/getMyDingCollect";
            // DingCollectCallback gets both the fragment and its activity.
            builder.build().request(DingCollectModel.class, new DingCollectCallback(this, getActivity()));
        }
    }

    public void loadBarData(final boolean startFromMonth) {
        // This Calendar is captured by the callback and moved forward there one day per bar, so it
        // must start at the first bar's day when the request is built.
        final Calendar calendar = Calendar.getInstance();
        final int todayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // The end of the range is now, to the minute, taken before the calendar is moved back to
        // midnight.
        String endDate = QuickActions.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm");
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        final int startDayOfYear;
        String startDate;

        if (startFromMonth) {
            // Month range: midnight on the 1st of this month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            startDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            startDate = QuickActions.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm");
        } else {
            // Week range: midnight six days ago, so today is the seventh day.
            calendar.add(Calendar.DAY_OF_MONTH, -6);
            startDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            startDate = QuickActions.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm");
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url = "/getDingCollectByDate";
        requestBuilder.addString("startDate", startDate);
        requestBuilder.addString("endDate", endDate);
        requestBuilder.build().request(String.class, new ResponseCallback() {
            @Override
            public void onError(int httpCode, String error) {

            }

            @Override
            public void onSuccess(Object o) {
                String json = (String) o;
                try {
                    JSONArray array = new JSONArray(json);
                    ArrayList<BarView.BarEntry> data = new ArrayList<BarView.BarEntry>();
                    int dayOfYear = todayOfYear;
                    // Day-of-year gap between today and the first bar. It is negative only when
                    // the start lies in the previous year, and that year's length is then added
                    // to today.
                    // Example: start on Dec 28 of a leap year (day 363) and today Jan 3 (day 3)
                    // gives 3 + 366 − 363 = 6, so seven bars.
                    int days = dayOfYear - startDayOfYear;
                    if (days < 0) {
                        dayOfYear += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                        days = dayOfYear - startDayOfYear;
                    }
                    // Month ranges longer than eight days label bars by day only. For example, on
                    // the 9th, days is 8, so the label is "dd" with nine bars. The seven-day range
                    // gives days 6, so "MM-dd" with seven bars.
                    String format = days > 7 ? "dd" : "MM-dd";
                    // One bar per day from start through today inclusive, matched against the
                    // server rows by formatted label.
                    for (int i = 0; i <= days; i++) {
                        String dateText = QuickActions.formatDate(calendar.getTimeInMillis(), format);
                        long duration = 0;
                        int count = 0;
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            String time = object.optString("insertTime");
                            // Each row's insertTime is reformatted into the bar's label format, so
                            // a row matches whichever day string it formats to, and only the first
                            // matching row is used.
                            if (QuickActions.reformatDate("yyyy-MM-dd HH:mm", format, time)
                                    .equals(dateText)) {
                                duration = object.optLong("dingDuration");
                                count = object.optInt("dingCount");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // 删除已经查找到的数据
                                    array.remove(j);
                                }
                                break;
                            }
                        }

                        // Days with no matching row keep duration 0 and count 0 and still get a
                        // bar.
                        String content = "累积时长：" + QuickActions.formatDurationText(duration) + "   " + count + "次";
                        // The count is the bar's value, and the duration rides along in
                        // secondValue.
                        BarView.BarEntry barEntry = new BarView.BarEntry(i, dateText, count, content);
                        barEntry.secondValue = duration;
                        data.add(barEntry);
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    barView.setData(data);
                    barView.invalidate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void selectBarTab(TextView imageView) {
        // The previous tab is reset to transparent and grey before the new one turns blue.
        // Reselecting the same tab resets and then highlights it again, so it ends up selected. A
        // null previous tab is allowed for the first call.
        if (selectedBarTab != null) {
            selectedBarTab.setBackgroundColor(Color.TRANSPARENT);
            selectedBarTab.setTextColor(Color.parseColor("#7F799F"));
        }
        imageView.setBackgroundResource(R.drawable.btn_blue);
        imageView.setTextColor(Color.WHITE);
        selectedBarTab = imageView;
    }

    /**
     * 选中饼图
     */
    public void selectPieTab(final TextView tab) {
        if (selectedRangeTab != null) {
            selectedRangeTab.setBackgroundColor(Color.TRANSPARENT);
            selectedRangeTab.setTextColor(Color.parseColor("#7F799F"));
        }
        tab.setBackgroundResource(R.drawable.btn_blue);
        tab.setTextColor(Color.WHITE);
        // This tab drives the range chosen in onRefresh and the center text in setupPieChart.
        selectedRangeTab = tab;
    }

    /**
     * 设置饼图及其颜色列表
     */
    public void setupPieChart(List<PieEntry> datas, List<Integer> colors, boolean isY, boolean update) {
        PieChart pieChart = (PieChart) findViewById(R.id.pie_view);
        PieDataSet dataSet = new PieDataSet(datas, "Label");
        PieAdapter adapter;
        // With update set, the legend adapter gets no entries and no color listener. Otherwise it
        // gets the entries, and tapping a legend item goes to ColorPickerItemListener, which holds
        // the same entry and color lists.
        if (update) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.color_list);
            // The legend uses one column per entry up to two, then three columns. For example,
            // five entries give 3 and two entries give 2. datas needs at least one entry, since
            // GridLayoutManager rejects a span count below 1.
            recyclerView.setLayoutManager(new GridLayoutManager(context, datas.size() <= 2 ? datas.size() : 3));
            adapter = new PieAdapter(null, colors, lastUpdateTime);
            recyclerView.setAdapter(adapter);
        } else {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.color_list);
            recyclerView.setLayoutManager(new GridLayoutManager(context, datas.size() <= 2 ? datas.size() : 3));
            adapter = new PieAdapter(datas, colors, lastUpdateTime);
            recyclerView.setAdapter(adapter);
            // 选择颜色
            adapter.f = new ColorPickerItemListener(this, datas, colors);
        }
        // Slice colors come from the same list the legend adapter holds, so legend and slices line
        // up by index.
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        Description description = new Description();
        description.setEnabled(false);
        pieChart.setDescription(description);
        pieChart.setHoleColor(Color.parseColor("#31325B"));

        pieChart.setRotationAngle(-15);

        dataSet.setValueLinePart1OffsetPercentage(80.0F);
        dataSet.setValueLineColor(Color.LTGRAY);
        // Values are drawn outside their slices on lines in light grey; the extra side offsets
        // below leave room for them.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(1.0F);
        dataSet.setHighlightEnabled(true);

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });

        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
        pieChart.setExtraLeftOffset(26);
        pieChart.setExtraTopOffset(5);
        pieChart.setExtraRightOffset(26);
        pieChart.setExtraBottomOffset(5);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        if (isY) {
            // Only callers passing isY get the 1.2 second vertical build-up animation.
            pieChart.animateY(1200, Easing.Linear);
        }
        pieChart.setDrawEntryLabels(true);
        pieChart.setDrawCenterText(true);
        // Center text is cut from periodStart ("yyyy-MM-dd HH:mm:ss"): characters 5–10 give
        // "MM-dd" for a day, 0–7 give "yyyy-MM" for a month and 0–4 give "yyyy" for a year. The
        // week tab shows today's "MM-dd" instead.
        if (dayTab == selectedRangeTab) {
            pieChart.setCenterText(periodStart.substring(5, 10));
        }
        if (monthTab == selectedRangeTab) {
            pieChart.setCenterText(periodStart.substring(0, 7));
        }
        if (weekTab == selectedRangeTab) {
            pieChart.setCenterText(DeviceUtils.formatDate(System.currentTimeMillis(), "MM-dd"));
        }
        if (yearTab == selectedRangeTab) {
            pieChart.setCenterText(periodStart.substring(0, 4));
        }

        pieChart.setCenterTextColor(Color.WHITE);
        data.setDrawValues(true);
        data.setValueFormatter(new MoneyValueFormatter());
        data.setValueTextSize(9f);
        data.setValueTextColor(Color.GRAY);
        pieChart.setData(data);
        pieChart.postInvalidate();
    }

    /**
     * unit is a Calendar field or DEFAULT_RANGE. The start is the field set to its lowest value at
     * 00:00:01; the end is the field set to its highest value at 23:59:59. With DEFAULT_RANGE both
     * fall on today.
     */
    public final void loadPieData(int unit, boolean update) {
        Calendar startDate = Calendar.getInstance();
        if (unit != DEFAULT_RANGE) {
            // For DAY_OF_MONTH this moves the start to the 1st, so from the 15th the range begins
            // on the 1st of the same month.
            startDate.set(unit, startDate.getActualMinimum(unit));
        }
        if (unit == Calendar.MONTH) {
            // Setting MONTH alone keeps the day of month (the 15th becomes January 15th), so the
            // day of year is also set to 1 to reach January 1st.
            startDate.set(Calendar.DAY_OF_YEAR, startDate.getActualMinimum(Calendar.DAY_OF_YEAR));
        }
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 1);
        String start = DeviceUtils.formatDate(startDate.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");

        Calendar endDate = Calendar.getInstance();
        if (unit != DEFAULT_RANGE) {
            endDate.set(unit, endDate.getActualMaximum(unit));
        }
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        String end = DeviceUtils.formatDate(endDate.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        // Stored before the loader thread starts, so setupPieChart labels the chart with the start
        // of the latest request.
        periodStart = start;
        // Records are loaded on a new thread, which gets the fragment, both bounds and the update
        // flag.
        new Thread(new DingRecordsLoader(this, start, end, update)).start();
    }

    public void loadAvatar(final String url, final ImageView imageView) {
        // A null or empty URL shows the bundled default avatar instead of calling Glide.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.avatar_default);
        } else {
            // Glide is given the application context rather than the fragment.
            Glide.with(AppContext.context).load(url).into(imageView);
        }
    }

    public void showTopRanks(List<TotalRankModel.ContentBean> ranks) {
        // Shows up to five avatars in rank order, hiding every slot the list does not reach, so an
        // empty list hides all five. The first three toggle their siv_rank containers; the fourth
        // and fifth toggle the image views themselves.
        if (ranks.size() > 0) {
            findViewById(R.id.siv_rank1).setVisibility(View.VISIBLE);
            final String url = ranks.get(0).getUserHead();
            loadAvatar(url, firstAvatar);
        } else {
            findViewById(R.id.siv_rank1).setVisibility(View.GONE);
        }
        if (ranks.size() > 1) {
            findViewById(R.id.siv_rank2).setVisibility(View.VISIBLE);
            final String url = ranks.get(1).getUserHead();
            loadAvatar(url, secondAvatar);
        } else {
            findViewById(R.id.siv_rank2).setVisibility(View.GONE);
        }
        if (ranks.size() > 2) {
            findViewById(R.id.siv_rank3).setVisibility(View.VISIBLE);
            final String url = ranks.get(2).getUserHead();
            loadAvatar(url, thirdAvatar);
        } else {
            findViewById(R.id.siv_rank3).setVisibility(View.GONE);
        }
        if (ranks.size() > 3) {
            fourthAvatar.setVisibility(View.VISIBLE);
            final String url = ranks.get(3).getUserHead();
            loadAvatar(url, fourthAvatar);
        } else {
            fourthAvatar.setVisibility(View.GONE);
        }
        if (ranks.size() > 4) {
            fifthAvatar.setVisibility(View.VISIBLE);
            final String url = ranks.get(4).getUserHead();
            loadAvatar(url, fifthAvatar);
        } else {
            fifthAvatar.setVisibility(View.GONE);
        }
        // Revealed only after the avatars are set; initViews hides it.
        findViewById(R.id.notice_layout).setVisibility(View.VISIBLE);
    }

    public void updateStats() {
        totalDingText.setText(String.valueOf(DingSettings.getInstance().getDingCount()));
        dingDaysText.setText(String.valueOf(DeviceUtils.getConfigInt("ding_days_num", 0)));

        // Stored duration is in milliseconds and is shown in whole minutes, rounded down. For
        // example, 150,000 ms shows as 2.
        long minutes = DeviceUtils.getConfigLong("ding_duration_time", 0L) / 60000L;
        dingDurationText.setText(String.valueOf(minutes));
        openCountView.loadData();
        openCountView.requestLayout();
        // Old record children are removed first so reloading does not add a second set.
        timeRecordView.removeAllViews();
        timeRecordView.loadRecords();
    }

}
