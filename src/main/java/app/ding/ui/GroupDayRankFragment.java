/*
 * Shows a room's ranking as a paged, pull-to-refresh list, fetched from /getRomDingRank between a
 * fixed start date and the current time. Refresh and reload reset the page counter, and e()
 * advances it; each then calls loadRankData. Its callback drops responses for a page that is no
 * longer current. When page 0 loads, a BubbleListView filled with the same rows is also added to
 * the activity's content. Tapping a row opens TimeLineBi for that user, and a result with request
 * code 200 finishes the host activity.
 */
package app.ding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import quick.actions.QuickActions;
import app.adapters.GroupRankAdapter;
import app.monitor.BubbleListView;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TimeLineBi;
import com.galtedex.meditationmode.model.GroupDayRankModel;

import java.util.ArrayList;
import java.util.List;

public class GroupDayRankFragment extends BaseFragment implements c.f.a.a.a.f_2.e_2, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;               // 下拉刷新
    public GroupRankAdapter adapter;                      // 数据适配器
    public int page = 0;                                // 当前请求页
    public String roomId;
    /**
     * Shared with GroupRankAdapter, so it is only cleared and appended to, never replaced.
     */
    public List<GroupDayRankModel.ContentBean> contents = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void initViews(Bundle bundle) {
        roomId = bundle.getString("roomId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new GroupRankAdapter(contents, getActivity());
        adapter.v(true);
        c.f.a.a.a.f_2 quickAdapter = adapter;
        quickAdapter.e = this;
        quickAdapter.a_4 = true;
        quickAdapter.b = true;
        quickAdapter.c_4 = false;
        quickAdapter.f = new c.f.a.a.a.f_2.c_2() {
            @Override
            public void f(c.f.a.a.a.f_2 baseAdapter, View view, int position) {
                MobclickAgent.onEvent(AppContext.context, "room_detail_history_rank_click");
                // The click position is used directly as the index into contents.
                GroupDayRankModel.ContentBean bean = contents.get(position);
                Intent intent = new Intent(getActivity(), TimeLineBi.class);
                intent.putExtra("userId", bean.getUserId()+"");
                intent.putExtra("userName", bean.getUserName());
                intent.putExtra("userHead", bean.getUserHead());
                intent.putExtra("content", bean.getContent());
                startActivity(intent);
            }
        };
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void lazyLoad() {
        loadRankData(true);
    }

    @Override
    public void onReload() {
        page = 0;
        loadRankData(false);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadRankData(false);
    }

    @Override
    public void e() {
        page++;
        loadRankData(false);
    }

    public void loadRankData(boolean firstLoad) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getRomDingRank";
        builder.addString("page", page + "");
        builder.addString("size", "30");
        builder.addString("id", roomId);
        // The end date is the moment the request is built, formatted to the second.
        builder.addString("endDate", QuickActions.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        builder.addString("startDate", "2019-08-22 09:30:00");
        ApiClient.showProgress = firstLoad;
        // Captures the page this request asked for. If a refresh resets page to 0 while a page-2
        // request is in flight, its response has requestPage 2 != 0 and is dropped in both
        // callbacks.
        final int requestPage = page;
        builder.build().request(GroupDayRankModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object o) {
                // The stale check runs before adapter.q(), so a dropped response leaves the
                // adapter exactly as the newer request leaves it.
                if (requestPage != page) return;
                GroupDayRankModel model = (GroupDayRankModel)o;
                adapter.q();
                if(model != null){
                    if(page == 0){
                        refreshLayout.setRefreshing(false);
                        contents.clear();
                        try {
                            // Each page-0 load builds a new full-size BubbleListView from that
                            // page's rows and adds it on top of the activity content; any failure
                            // here is printed and the list update continues.
                            BubbleListView listView = new BubbleListView(AppContext.context);
                            listView.populateBubbles(model.getContent());
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            getActivity().addContentView(listView, params);
                        }catch (Exception e){e.printStackTrace();}
                    }
                    contents.addAll(model.getContent());
                    adapter.notifyDataSetChanged();
                    // The adapter gets true while the zero-based page number plus one is below
                    // totalPages, e.g. page 0 of 2 gives true.
                    adapter.v(model.getNumber() + 1 < model.getTotalPages());
                }
                if(contents.size() <= 0){
                    GroupDayRankFragment.this.findViewById(R.id.tipsBox).setVisibility(View.VISIBLE);
                }else {
                    GroupDayRankFragment.this.findViewById(R.id.tipsBox).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (requestPage != page) return;
                // A failed load of a later page steps the counter back so that page is retried
                // next time; stale failures change nothing.
                if (page > 0) page--;
                refreshLayout.setRefreshing(false);
                adapter.q();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result for request code 200 with non-null data finishes the host activity;
        // resultCode is not checked.
        if (requestCode == 200 && getActivity() != null && intent != null) {
            getActivity().finish();
        }
    }
}
