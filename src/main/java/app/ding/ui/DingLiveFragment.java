/*
 * Shows a paged, pull-to-refresh list of live entries for one room, fetched from /getLiveDing with
 * the roomId from the arguments bundle. initViews wires the adapter and listeners, and lazyLoad
 * fetches the first page with the progress indicator on. Refresh and reload reset the shared page
 * counter and e() advances it before calling loadDingList again. Responses are appended to
 * contents, the list the adapter was built with. Tapping a row shows that entry's fmp text in
 * WordHintPopup.
 */
package app.ding.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.DingLiveAdapter;
import app.meditation.prompt.WordHintPopup;
import app.request.ActivityCallback;
import app.request.ApiClient;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.DingLiveModel;

import java.util.ArrayList;
import java.util.List;

public class DingLiveFragment extends BaseFragment implements c.f.a.a.a.f_2.e_2, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;               // 下拉刷新
    public DingLiveAdapter adapter;                      // 数据适配器
    /**
     * Zero-based; set back to 0 by refresh and reload, raised by e() and lowered again when that
     * request fails.
     */
    public int page = 0;                                // 当前请求页
    public String roomId;
    /**
     * The same instance is passed to DingLiveAdapter, so rows change only by mutating this list
     * and notifying the adapter; reassigning it would detach it from the adapter.
     */
    public List<DingLiveModel.ContentBean> contents = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void initViews(Bundle bundle) {
        // The bundle must be non-null; roomId is sent with every request.
        roomId = bundle.getString("roomId");
        bundle.getString("createUserId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new DingLiveAdapter(contents);
        adapter.v(true);
        c.f.a.a.a.f_2 quickAdapter = adapter;
        quickAdapter.e = this;
        quickAdapter.a_4 = true;
        quickAdapter.b = true;
        quickAdapter.c_4 = false;
        quickAdapter.f = new c.f.a.a.a.f_2.c_2() {
            @Override
            public void f(c.f.a.a.a.f_2 baseAdapter, View view, int position) {
                // Any exception from reading fmp or showing the hint is caught and reported to the
                // user as a toast.
                DingLiveModel.ContentBean bean = (DingLiveModel.ContentBean) adapter.l(position);
                try {
                    String fmp = bean.getFmp();
                    WordHintPopup.getInstance().showWordHint(getActivity(), fmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("输入错误，请重新输入");
                }
            }
        };
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void lazyLoad() {
        loadDingList(true);
    }

    @Override
    public void onReload() {
        page = 0;
        loadDingList(false);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadDingList(false);
    }

    @Override
    public void e() {
        page++;
        loadDingList(false);
    }


    public void loadDingList(boolean firstLoad) {
        // Returns early before initViews has created the adapter, since the callback uses it.
        if(adapter == null)return;
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getLiveDing";
        builder.addString("page", page + "");
        builder.addString("fontSize", "20");
        builder.addString("roomId", roomId);
        // showProgress is a static flag on ApiClient set before each request; only the lazy first
        // load turns it on.
        ApiClient.showProgress = firstLoad;
        builder.build().request(DingLiveModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object o) {
                DingLiveModel model = (DingLiveModel)o;
                adapter.q();
                if(model != null){
                    // Page 0 clears the old rows before adding the new ones, so a refresh replaces
                    // the list. On success, the refresh spinner is stopped only on this path with a
                    // non-null model.
                    if(page == 0){
                        refreshLayout.setRefreshing(false);
                        contents.clear();
                    }
                    contents.addAll(model.getContent());
                    adapter.notifyDataSetChanged();
                    // More pages remain while the returned zero-based page number plus one is
                    // below totalPages: page 2 of 3 gives 3 < 3, false.
                    adapter.v(model.getNumber() + 1 < model.getTotalPages());
                }
                // The empty-state box follows the list size after every response, including one
                // with a null model.
                if(contents.size() <= 0){
                    DingLiveFragment.this.findViewById(R.id.tipsBox).setVisibility(View.VISIBLE);
                }else {
                    DingLiveFragment.this.findViewById(R.id.tipsBox).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                refreshLayout.setRefreshing(false);
                adapter.q();
                // Undoes the increment from e() so the same page is asked for next time; page 0
                // stays at 0.
                if(page > 0) page--;
            }
        });
    }
}
