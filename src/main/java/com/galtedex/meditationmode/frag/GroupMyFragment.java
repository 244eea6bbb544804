/*
 * Shows the user's rooms in a paged, pull-to-refresh RecyclerView and opens a room's detail screen
 * on tap. Loads go through loadRooms, which fetches 20 rooms per page and appends them, replacing
 * the list on page 0. initViews loads page 0, onRefresh resets to page 0, e() moves to the next
 * page, and lazyLoad loads once. Tapping a row's iv_room_list_2 view opens a share dialog for the
 * room in its tag. WeChatShare is released in onDestroy.
 */
package com.galtedex.meditationmode.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.privacy.BaseActivity;
import app.adapters.RoomListAdapter;
import app.ding.ui.BaseFragment;
import app.ding.ui.GroupCreateClickListener;
import app.ding.ui.RoomShareListener;
import app.ding.ui.GroupsClickListener;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.session.WeChatShare;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class GroupMyFragment extends BaseFragment implements c.f.a.a.a.f_2.c_2, c.f.a.a.a.f_2.e_2, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final int START_PAGE = 0;
    /**
     * Zero-based page sent to the server; START_PAGE also marks a response that replaces the list.
     */
    public int page = START_PAGE;

    public RoomListAdapter roomAdapter;
    public List<RoomModel.ContentBean> rooms = new ArrayList<>();
    public boolean loaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_group_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.my_group_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        roomAdapter = new RoomListAdapter(rooms, 0, this);
        roomAdapter.v(false);
        // the adapter's base-class fields: load-more listener and flags, item click listener
        c.f.a.a.a.f_2 adapter = roomAdapter;
        adapter.v = true;
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = this;
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(roomAdapter);
        loadRooms(true);
    }

    @Override
    public void e() {
        // Advances before loading; onError steps back, so a failed page is requested again next
        // time.
        page++;
        loadRooms(true);
    }

    @Override
    public void onRefresh() {
        page = START_PAGE;
        loadRooms(false);
    }

    public void loadRooms(boolean showProgress) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getMyRom";
        builder.addString("page", page + "");
        // Captured so that onSuccess judges the page this request asked for, even if page changes
        // before the response; onError reads page instead.
        final int requestPage = page;
        builder.addString("size", "20");
        // A static field shared by every request, so it is set immediately before this request
        // rather than passed with it.
        ApiClient.showProgress = showProgress;
        builder.build().request(RoomModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object result) {
                RoomModel roomModel = (RoomModel) result;
                roomAdapter.q();
                if (roomModel != null) {
                    // Only a page-0 response clears the list and stops the refresh spinner; later
                    // pages append.
                    if (requestPage == START_PAGE) {
                        rooms.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    rooms.addAll(roomModel.getContent());
                    roomAdapter.notifyDataSetChanged();
                    // Has-more test with a zero-based number: page 0 of 3 gives 0 + 1 < 3, true;
                    // page 2 of 3 gives 3 < 3, false.
                    roomAdapter.v((roomModel.getNumber() + 1) < roomModel.getTotalPages());
                } else if (requestPage == START_PAGE) {
                    refreshLayout.setRefreshing(false);
                }
                if (roomAdapter.u.size() > 0) {
                    findViewById(R.id.none_content).setVisibility(View.GONE);
                } else {
                    // The empty branch binds the join and create buttons to shared INSTANCE
                    // listeners and calls setTitleBarLeftButton(0, null), so the host must be a
                    // BaseActivity or the cast throws.
                    findViewById(R.id.none_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.to_join).setOnClickListener(GroupsClickListener.INSTANCE);
                    findViewById(R.id.create_room).setOnClickListener(GroupCreateClickListener.INSTANCE);
                    ((BaseActivity) getActivity()).setTitleBarLeftButton(0, null);
                }
            }

            @Override
            public void onError(int code, String message) {
                refreshLayout.setRefreshing(false);
                roomAdapter.q();
                // Never drops below START_PAGE, so a failed refresh keeps page at 0.
                if (page > START_PAGE) {
                    page--;
                }
                showToast(message);
            }
        });
    }

    @Override
    public void lazyLoad() {
        if (!loaded) {
            loaded = true;
            loadRooms(true);
        }
    }

    @Override
    public void f(c.f.a.a.a.f_2 adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), StarDetailBi.class);
        // putExtra compiles here only because ContentBean is Serializable or Parcelable; position
        // indexes rooms directly.
        intent.putExtra("model", rooms.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_room_list_2:
                if (v.getTag() != null) {
                    final RoomModel.ContentBean room = (RoomModel.ContentBean) v.getTag();
                    MobclickAgent.onEvent(AppContext.context, "group_share_click");
                    // Any failure creating or showing the share dialog goes to
                    // MobclickAgent.reportError instead of crashing.
                    try {
                        ShareDialog.Builder builder = new ShareDialog.Builder(getActivity());
                        builder.shareListener = new RoomShareListener(this, room);
                        builder.create().show();
                    } catch (Exception e) {
                        MobclickAgent.reportError(AppContext.context, e);
                    }
                }
                break;
        }
    }

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WeChatShare singleton obtained through getInstance whenever this fragment
        // is destroyed.
        WeChatShare.getInstance().release();
    }
}
