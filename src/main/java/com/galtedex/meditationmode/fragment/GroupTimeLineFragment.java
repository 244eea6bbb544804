/*
 * Shows a timeline of records fetched from /getDings for a room or a user, with swipe refresh and
 * paging. initView reads roomId and userId from the host Intent, falling back to the fragment
 * arguments for roomId, and adds a header when a sender name is present. It then requests the
 * current page. Each record in a response is expanded into an end-time entry and a start-time
 * entry, with date-separator entries inserted where the day changes. The whole items list is then
 * re-sorted newest first by TimeComparator. lastDayTime carries the last seen day across pages and
 * is reset together with page on refresh.
 */
package com.galtedex.meditationmode.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.overlay.TimeUtils;
import app.common.util.AppUtils;
import app.core.AppContext;
import app.focus.ui.adapter.TimeLineAdapter;
import app.focus.ui.fragment.BaseFragment;
import app.focus.ui.widget.HeaderLoadRunnable;
import app.focus.ui.widget.TimeLineHeaderView;
import app.net.HttpClient;
import app.net.JsonCallback;
import c.f.a.a.a.c_2;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.TimeLineModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupTimeLineFragment extends BaseFragment
		implements c_2.d_2, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TimeLineAdapter adapter;

    public int page = 0;
    public String roomId, userId;
    /**
     * Day of the latest separator decision, in milliseconds. 0 means none yet, so the first end
     * entry of a fresh load never gets a separator above it.
     */
    public long lastDayTime = 0;
    public List<TimeLineModel.ContentBean> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_timeline;
    }

    @Override
    public void e() {
        // Unlike onRefresh, this keeps lastDayTime, so a day that continues from the previous page
        // does not get a second separator.
        page++;
        loadTimeLine(false);
    }

    // newest first
    public static class TimeComparator implements Comparator {
        public TimeComparator() {
        }

        /**
         * Orders by getTime descending. For times 5 and 3, compare returns -1, so 5 is placed
         * first. Every element must be a TimeLineModel.ContentBean, or the casts throw.
         */
        @Override
        public int compare(Object o1, Object o2) {
			TimeLineModel.ContentBean model1 = (TimeLineModel.ContentBean) o1;
			TimeLineModel.ContentBean model2 = (TimeLineModel.ContentBean) o2;
            if (model1.getTime() > model2.getTime()) {
                return -1;
            } else if (model1.getTime() < model2.getTime()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both the page and the day tracker return to their start values, so separators are
        // rebuilt from scratch.
        lastDayTime = 0;
        page = 0;
        loadTimeLine(false);
    }

    @Override
    public void initView(Bundle paramBundle) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayoutTimeline);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TimeLineAdapter(items, getActivity());
        adapter.s(true);
        // paging flags and callback of the list adapter
        adapter.e = this;
        adapter.a_3 = true;
        adapter.b = true;
        adapter.c_4 = false;
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
        if (items.size() > 0) {
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }
		if (getActivity() != null) {
			userId = getActivity().getIntent().getStringExtra("userId");
			roomId = getActivity().getIntent().getStringExtra("roomId");
			// The arguments are consulted only when the host Intent has no roomId.
			if (roomId == null && arguments != null) roomId = arguments.getString("roomId");
		}

			Intent params = getActivity().getIntent();
			String userId = params.getStringExtra("userId");
			String sendUserName = params.getStringExtra("userName");
			String sendUserHead = params.getStringExtra("userHead");
			String wish = params.getStringExtra("content");
			// The header is built only when the Intent carries a userName. The wish line shows
			// only for a non-empty content value.
			if (sendUserName != null) {
				TimeLineHeaderView headerView = new TimeLineHeaderView(activity);
				headerView.userId = userId;
				View.inflate(headerView.getContext(), R.layout.heard_time_line, headerView);
				TextView sendUserNameTv = (TextView) headerView.findViewById(R.id.tv_send_user_name);
				TextView wishView = (TextView) headerView.findViewById(R.id.tv_message);
				ImageView sendUserHeadIv = (ImageView) headerView.findViewById(R.id.iv_send_user_head);
				if (!TextUtils.isEmpty(wish)) {
					wishView.setVisibility(View.VISIBLE);
					wishView.setText("宣言：" + wish);
				}
				Glide.with(AppContext.context).load(sendUserHead).into(sendUserHeadIv);
				sendUserNameTv.setText(sendUserName);
				// Builds the bounds of today by setting the calendar to 00:00:00 and then to
				// 23:59:59, and formats both as "yyyy-MM-dd HH:mm:ss" strings for
				// HeaderLoadRunnable.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 00);
				calendar.set(Calendar.MINUTE, 00);
				calendar.set(Calendar.SECOND, 00);
				String startTime = AppUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				String end = AppUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
				// The header's data load runs on its own new thread with the header view and
				// today's range.
				Thread headerThread = new Thread(new HeaderLoadRunnable(headerView, startTime, end, true));
				headerThread.start();
				adapter.c(headerView, -1, 1);
				// The gray list background is applied only when a header is shown.
				recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.allGray));
			}
			// Runs whether or not a header was added.
			loadTimeLine(true);


	}

	public void loadTimeLine(boolean showLoading) {
		HttpClient.RequestBuilder2 builder = new HttpClient.RequestBuilder2();
		builder.url = "/getDings";
		builder.addParam("page", page + "");
		builder.addParam("size", "20");
		builder.addParam("type", "2");
		builder.addParam("romId", roomId);
		// When roomId is set, null is passed for userId, so a room query takes the place of a user
		// query.
		builder.addParam("userId", roomId != null ? null : userId);
		builder.addParam("sorter", "endTime desc");
		HttpClient.showLoading = showLoading;
		builder.build()
				.request(TimeLineModel.class, new JsonCallback(getActivity()) {
					@Override
					public void onSuccess(Object result) {
						TimeLineModel timeLineModel = (TimeLineModel) result;
						adapter.o();
						if (timeLineModel != null) {
							// The check uses the page field as it is when the response arrives.
							if (page == 0) {
								items.clear();
								refreshLayout.setRefreshing(false);
							}
							List<TimeLineModel.ContentBean> contentBeans = new ArrayList<>();
							List<TimeLineModel.ContentBean> contents = timeLineModel.getContent();
							// each record yields an end entry and a start entry, with date separators between days
							for (int j = 0; j < contents.size(); j++) {
								TimeLineModel.ContentBean bean = (contents.get(j));
								// The record itself becomes the end entry, with its end time as
								// its sort time.
								bean.setTime(bean.getEndTime());
								// memberBean copies the user fields, startTime and valid from the
								// record, takes startTime as its sort time, and is marked with
								// type 1.
								TimeLineModel.ContentBean memberBean = new TimeLineModel.ContentBean();
								memberBean.setStartTime(bean.getStartTime());
								memberBean.setUserName(bean.getUserName());
								memberBean.setUserHead(bean.getUserHead());
								memberBean.setUserId(bean.getUserId());
								memberBean.setValid(bean.getValid());
								memberBean.setTime(bean.getStartTime());
								memberBean.setType(1);
								if (lastDayTime == 0) {
									lastDayTime = bean.getTime();
								} else if (!TimeUtils.isSameDay(bean.getTime(), lastDayTime)) {
									lastDayTime = bean.getTime();
									TimeLineModel.ContentBean time = new TimeLineModel.ContentBean();
									time.viewType = 1;
									time.date = TimeUtils.formatDate(lastDayTime, "yyyy-MM-dd");
									time.setTime(lastDayTime + 1);
									contentBeans.add(time);
								}
								contentBeans.add(bean);
								// The start entry gets its own separator when it begins on a
								// different day from lastDayTime, for example when a record starts
								// the day before it ends. lastDayTime then moves to the start
								// time.
								if (!TimeUtils.isSameDay(memberBean.getStartTime(), lastDayTime)) {
									lastDayTime = memberBean.getTime();
									TimeLineModel.ContentBean time = new TimeLineModel.ContentBean();
									time.viewType = 1;
									time.date = TimeUtils.formatDate(lastDayTime, "yyyy-MM-dd");
									time.setTime(lastDayTime + 1);
									contentBeans.add(time);
								}
								contentBeans.add(memberBean);

							}
							items.addAll(contentBeans);
							// New entries are merged with earlier pages and the whole list is
							// re-sorted, so entries from different pages interleave by time.
							if (items.size() > 1) {
								TimeComparator timeComparator = new TimeComparator();
								Collections.sort(items, timeComparator);
							}
							adapter.notifyDataSetChanged();
							// Receives true while number + 1 is below totalPages, the same rule as
							// in the room list.
							adapter.s(timeLineModel.getNumber() + 1 < timeLineModel.getTotalPages());
						}
						if (items.size() > 0) {
							findViewById(R.id.tv_empty).setVisibility(View.GONE);
						} else {
							findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(int code, String response) {
						// Unlike the success path, the refresh indicator is stopped on any error,
						// and page steps back unless it is already 0.
						refreshLayout.setRefreshing(false);
						adapter.o();
						if (page > 0) {
							page--;
						}
					}
				});
	}
	}
