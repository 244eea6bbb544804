/*
 * Pages through the rooms returned by the /getMyRom request and shows them in a swipe-to-refresh
 * list. initView wires a RoomAdapter2 over rooms and requests the current page. e advances page
 * and requests again, onRefresh resets page to FIRST_PAGE, and lazyLoad requests only while
 * loading is false, setting it to true first. Each callback keeps the page it asked for, clears
 * the list only when that page is 0, and steps page back by one on error. Tapping an item opens
 * GroupDetailAct with the room, and the share icon opens a ShareDialog for the room stored in its
 * tag.
 */
package com.galtedex.meditationmode.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity;
import app.core.AppContext;
import app.focus.ui.adapter.RoomAdapter2;
import app.focus.ui.fragment.BaseFragment;
import app.fragment.CreateGroupClickListener;
import app.fragment.GroupListClickListener;
import app.fragment.GroupShareListener;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.share.WechatShareHelper;
import c.f.a.a.a.c_2;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.activty.GroupDetailAct;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class GroupMyFragment extends BaseFragment
		implements c_2.b_2, c_2.d_2,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Assigned 0 in the static block. It must stay equal to the first-page check in onSuccess,
	 * which clears the list.
	 */
	public static final int FIRST_PAGE;
	public RecyclerView recyclerView;
	public SwipeRefreshLayout refreshLayout;
	public RoomAdapter2 adapter;
	/**
	 * Zero-based page index sent to the server. e raises it before requesting, and onError lowers
	 * it again.
	 */
	public int page = 0;
	public List<RoomModel.ContentBean> rooms = new ArrayList<>();
	public boolean loading = false;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_group_my;
	}

	@Override
	public void e() {
		page = page + 1;
		loadRooms(true);
	}

	@Override
	public void f(c_2 adapter, View view, int adapterPosition) {
		Intent intent = new Intent(getActivity(), GroupDetailAct.class);
		// The room object itself is put as an extra, which requires RoomModel.ContentBean to be
		// Serializable or Parcelable.
		intent.putExtra("model", rooms.get(adapterPosition));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = FIRST_PAGE;
		loadRooms(false);
	}

	@Override
	public void lazyLoad() {
		if (!loading) {
			loading = true;
			loadRooms(true);
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		recyclerView = (RecyclerView) findViewById(R.id.list_group);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new RoomAdapter2(rooms, 0, this);
		adapter.s(false);
		// paging flags and callbacks of the list adapter
		adapter.t = true;
		adapter.e = this;
		adapter.a_3 = true;
		adapter.b = true;
		adapter.c_4 = false;
		adapter.f = this;
		refreshLayout.setOnRefreshListener(this);
		recyclerView.setAdapter(adapter);
		// initView requests with the loading indicator on, whatever the value of the loading flag.
		loadRooms(true);
	}

	public void loadRooms(boolean showLoading) {
		HttpClient.RequestBuilder2 builder = new HttpClient.RequestBuilder2();
		builder.url = "/getMyRom";
		builder.addParam("page", page + "");
		// page is copied here so that the callbacks judge a first-page load by the page that was
		// actually requested, even if page changes before the response arrives.
		final int requestPage = page;
		builder.addParam("size", "20");
		// HttpClient.showLoading is static, so it is set right before each request is built.
		HttpClient.showLoading = showLoading;
		builder.build()
				.request(RoomModel.class, new JsonCallback(getActivity()) {
					@Override
					public void onSuccess(Object result) {
						RoomModel roomModel = (RoomModel) result;
						adapter.o();
						if (roomModel != null) {
							if (requestPage == 0) {
								rooms.clear();
								refreshLayout.setRefreshing(false);
							}
							rooms.addAll(roomModel.getContent());
							adapter.notifyDataSetChanged();
							// Receives true while more pages remain. For example, number 0 with
							// totalPages 3 gives 0+1<3, which is true, while number 2 gives 3<3,
							// which is false.
							adapter.s(roomModel.getNumber() + 1 < roomModel.getTotalPages());
						} else if (requestPage == 0) {
							refreshLayout.setRefreshing(false);
						}
						// In the empty state, the placeholder's two links get their listeners, and
						// the host activity is cast to BaseActivity to clear its title bar icon.
						if (adapter.s.size() > 0) {
							findViewById(R.id.tv_empty).setVisibility(View.GONE);
						} else{
							findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
							findViewById(R.id.tv_my_group).setOnClickListener(GroupListClickListener.INSTANCE);
							findViewById(R.id.tv_join_group).setOnClickListener(CreateGroupClickListener.INSTANCE);
							((BaseActivity)getActivity()).setTitleBarIcon(0,null);
						}
					}

					@Override
					public void onError(int code, String response) {
						if (requestPage == 0) {
							refreshLayout.setRefreshing(false);
						}
						adapter.o();
						// This undoes the increment from e, so the failed page is asked for again.
						// For example, if page 3 fails, page becomes 2 and the next e requests 3
						// again. The floor at FIRST_PAGE keeps page from going negative.
						if (page > FIRST_PAGE) {
							page--;
						}
						showError(response);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Acts only for the share icon when it carries a ContentBean tag. An exception while
		// building or showing the dialog is reported, not thrown.
		if (v.getId() == R.id.iv_share_group && v.getTag() != null) {
			final RoomModel.ContentBean bean = (RoomModel.ContentBean) v.getTag();
			MobclickAgent.onEvent(AppContext.context,"group_share_click");
			try {
				ShareDialog.Builder builder = new ShareDialog.Builder(getActivity());
				builder.listener = new GroupShareListener(this,bean);
				builder.build().show();
			} catch (Exception e) {
				MobclickAgent.reportError(AppContext.context,e);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared share helper when this fragment is destroyed.
		WechatShareHelper.getInstance().release();
	}

	static {
		FIRST_PAGE  = 0;
	}
}
