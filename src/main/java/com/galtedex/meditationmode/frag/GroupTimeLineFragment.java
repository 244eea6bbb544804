/*
 * Shows a paged timeline for a room or a user. Each server record becomes two entries, one at its
 * end time and one at its start time, with a date-header entry inserted when the day changes, and
 * the whole list is sorted newest first. initViews reads roomId and userId from the intent, with
 * args as a fallback for roomId. When a userName extra exists, it builds a view from the name,
 * avatar and declaration for the adapter. loadTimeLines fetches 15 records per page and converts
 * them. Tapping tv_habit_detail on a start entry opens an input dialog.
 */
package com.galtedex.meditationmode.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.text.CalendarUtils;
import quick.actions.QuickActions;
import app.adapters.TimelineAdapter;
import app.monitor.DingRecordFetchRunnable;
import app.monitor.PieChartView;
import app.ding.ui.BaseFragment;
import app.ding.ui.TimeLineSubmitListener;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.util.DeviceUtils;

import com.bumptech.glide.Glide;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.TimeLineModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupTimeLineFragment extends BaseFragment implements c.f.a.a.a.f_2.e_2, SwipeRefreshLayout.OnRefreshListener, c.f.a.a.a.f_2.b_2 {

    /**
     * Zero-based page; e() increments it, onRefresh resets it and onError steps it back.
     */
    public int page = 0;
    /**
     * Time of the last day seen while converting records, kept across pages so that a page
     * continuing the previous page's day adds no header; 0 means none yet.
     */
    public long lastDate = 0;
    public TimelineAdapter timeLineAdapter;
    public String userId, roomId;

    public List<TimeLineModel.ContentBean> timeLines = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.layout_timeline_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.timeline_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        timeLineAdapter = new TimelineAdapter(timeLines, this.getActivity());
        timeLineAdapter.v(true);
        // the adapter's base-class fields: load-more listener and flags, item child click listener
        c.f.a.a.a.f_2 adapter = timeLineAdapter;
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.h = this;
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(timeLineAdapter);
        // Runs before any response, so the empty view shows unless timeLines still holds entries
        // from an earlier view of this fragment.
        if (timeLines.size() > 0) {
            findViewById(R.id.none_content).setVisibility(View.GONE);
        } else {
            findViewById(R.id.none_content).setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {
            // Intent extras take priority; args supplies roomId only when the intent has none.
            userId = getActivity().getIntent().getStringExtra("userId");
            roomId = getActivity().getIntent().getStringExtra("roomId");
            if (roomId == null && this.args != null) {
                roomId = this.args.getString("roomId");
            }
        }
        final Intent myIntent = getActivity().getIntent();
        // 添加个人信息
        final String userId = myIntent.getStringExtra("userId");
        String userName = myIntent.getStringExtra("userName");
        String userHead = myIntent.getStringExtra("userHead");
        String text = myIntent.getStringExtra("content");
        // Without a userName extra no view is built; the content extra adds the declaration line
        // only when it is non-empty.
        if (userName != null) {
            PieChartView stats = new PieChartView(context);
            stats.dateLabel = userId;
            View pieView = View.inflate(stats.getContext(), R.layout.layout_other_pie_view, stats);
            TextView tv_name = (TextView) pieView.findViewById(R.id.name);
            TextView tv_sign = (TextView) pieView.findViewById(R.id.tv_title);
            ImageView img = (ImageView) pieView.findViewById(R.id.img_head);
            if (!TextUtils.isEmpty(text)) {
                tv_sign.setVisibility(View.VISIBLE);
                tv_sign.setText("宣言：" + text);
            }
            Glide.with(AppContext.context).load(userHead).into(img);
            tv_name.setText(userName);
            // Builds today's bounds from the current time, formatted as yyyy-MM-dd HH:mm:ss and
            // ending in 00:00:00 and 23:59:59; milliseconds are left unchanged, but the format
            // drops them.
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            String startDate = DeviceUtils.formatDate(today.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");

            today.set(Calendar.HOUR_OF_DAY, 23);
            today.set(Calendar.MINUTE, 59);
            today.set(Calendar.SECOND, 59);
            String endDate = DeviceUtils.formatDate(today.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
            // The fetch runs on a new thread that the fragment keeps no reference to, so it is
            // neither joined nor cancelled.
            new Thread(new DingRecordFetchRunnable(stats, startDate, endDate, true)).start();
            timeLineAdapter.c(stats, -1, 1);
            recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.slide_background));
        }
        loadTimeLines(true);
    }

    public void loadTimeLines(boolean showLoadingProgress) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getDings";
        builder.addString("page", page + "");
        builder.addString("size", "15");
        builder.addString("type", "2");
        builder.addString("romId", roomId);
        // A room timeline wins: userId is sent only when roomId is null, and null is passed
        // otherwise.
        builder.addString("userId", roomId != null ? null : userId);
        builder.addString("sorter", "endTime desc");
        ApiClient.showProgress = showLoadingProgress;
        builder.build().request(TimeLineModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object result) {
                TimeLineModel timeLineModel = (TimeLineModel) result;
                timeLineAdapter.q();
                if (timeLineModel != null) {
                    // Reads page when the response arrives, not the value at request time.
                    if (page == 0) {
                        timeLines.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    List<TimeLineModel.ContentBean> content = timeLineModel.getContent();
                    List<TimeLineModel.ContentBean> items = new ArrayList<>();
                    // each record becomes an end entry and a start entry, with a date header whenever the day changes
                    for (TimeLineModel.ContentBean record : content) {
                        // headBean is the server record itself, changed in place into the end
                        // entry: type 2, time = end time.
                        TimeLineModel.ContentBean headBean = record;
                        headBean.setType(2);
                        headBean.setTime(record.getEndTime());
                        // tailBean copies the record's fields as the start entry: type 1, time =
                        // start time. Only type 1 entries open the edit dialog in a().
                        TimeLineModel.ContentBean tailBean = new TimeLineModel.ContentBean();
                        tailBean.setStartTime(record.getStartTime());
                        tailBean.setUserName(record.getUserName());
                        tailBean.setUserHead(record.getUserHead());
                        tailBean.setUserId(record.getUserId());
                        tailBean.setValid(record.getValid());
                        tailBean.setEndTime(record.getEndTime());
                        tailBean.setTime(record.getStartTime());
                        tailBean.setDuration(record.getDuration());
                        tailBean.setContent(record.getContent());
                        tailBean.setType(1);
                        // The first record after a reset only sets lastDate, with no header. After
                        // that, a header is added whenever the end time falls on another day
                        // than lastDate.
                        if (lastDate == 0) {
                            lastDate = headBean.getTime();
                        } else {
                            if (!CalendarUtils.isSameDay(headBean.getTime(), lastDate)) {
                                lastDate = headBean.getTime();
                                final TimeLineModel.ContentBean contentBean = new TimeLineModel.ContentBean();
                                contentBean.viewType = 1;
                                contentBean.date = QuickActions.formatDate(lastDate, "yyyy-MM-dd");
                                // The header's time is one millisecond past the boundary, so the
                                // newest-first sort puts the header just above the entry that
                                // crossed into its day.
                                contentBean.setTime(lastDate + 1);
                                items.add(contentBean);
                            }
                        }
                        items.add(headBean);
                        // Start times are checked against lastDate, which now holds a time on the
                        // end entry's day, so a record that crosses midnight gets its own header.
                        // Example: end 00:10, start 23:50 the night before. The days differ, so
                        // lastDate becomes the start time and a header for the earlier day goes
                        // before the start entry.
                        if (!CalendarUtils.isSameDay(tailBean.getStartTime(), lastDate)) {
                            lastDate = tailBean.getTime();
                            final TimeLineModel.ContentBean contentBean = new TimeLineModel.ContentBean();
                            contentBean.viewType = 1;
                            contentBean.date = QuickActions.formatDate(lastDate, "yyyy-MM-dd");
                            contentBean.setTime(lastDate + 1);
                            items.add(contentBean);
                        }
                        items.add(tailBean);
                    }
                    timeLines.addAll(items);
                    // Sorting the whole merged list interleaves the new page with the old ones by
                    // time; Collections.sort is stable, so entries with equal times keep their
                    // insertion order.
                    if (timeLines.size() > 1) {
                        TimeLineComparator c = new TimeLineComparator();
                        Collections.sort(timeLines, c);
                    }
                    timeLineAdapter.notifyDataSetChanged();
                    // Has-more test: with zero-based number 1 of 2 total pages, 1 + 1 < 2 is
                    // false.
                    timeLineAdapter.v((timeLineModel.getNumber() + 1) < timeLineModel.getTotalPages());
                }
                if (timeLines.size() > 0) {
                    findViewById(R.id.none_content).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.none_content).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Stops the spinner and steps page back so the next e() asks for the same page; no
                // error message is shown.
                refreshLayout.setRefreshing(false);
                timeLineAdapter.q();
                if (page > 0) {
                    page--;
                }
            }

        });
    }

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void a(c.f.a.a.a.f_2 adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_habit_detail:
                try {
                    // A null bean or any entry other than a start entry (type 1) ends the tap
                    // without a dialog.
                    final TimeLineModel.ContentBean bean = (TimeLineModel.ContentBean) timeLineAdapter.l(position);
                    if (bean == null) {
                        return;
                    }
                    if (bean.getType() != 1) {
                        return;
                    }
                    InputDialog.Builder builder = new InputDialog.Builder(getActivity());
                    builder.title = "禅定历程";
                    builder.minLines = 1;
                    // The dialog starts with the entry's current content, at least one line tall.
                    builder.text = bean.getContent();
                    builder.hint = "请填写禅定记录";
                    builder.confirmListener = new TimeLineSubmitListener(this, bean, position);
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void e() {
        page++;
        loadTimeLines(false);
    }

    @Override
    public void onRefresh() {
        // lastDate must be reset along with page. Otherwise the first record of the reloaded list
        // would be compared with a day from the old list and could get a header that a first page
        // otherwise never has.
        lastDate = 0;
        page = 0;
        loadTimeLines(false);
    }

    /**
     * Orders entries by time, largest first. Equal times return 0.
     */
    public static class TimeLineComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Raw Comparator: any element that is not a ContentBean throws ClassCastException
            // during the sort.
            TimeLineModel.ContentBean m1 = (TimeLineModel.ContentBean) o1;
            TimeLineModel.ContentBean m2 = (TimeLineModel.ContentBean) o2;
            // Compares instead of subtracting, so large long times cannot overflow an int result.
            if (m1.getTime() > m2.getTime()) {
                return -1;
            } else if (m1.getTime() < m2.getTime()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
