/*
 * Shows a paged list of notification messages with pull-to-refresh and load-more. The page counter
 * is shared state: refresh resets it to 0, load-more increments it, and each request captures the
 * page it was sent for, so responses for an older page are dropped. Responses replace or extend
 * the shared items list the adapter reads, toggle the empty view, and end either the refresh
 * spinner or the progress dialog. The first load runs only once, guarded by the loaded flag.
 */
package app.ding.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.privacy.BaseActivity;
import app.adapters.NotificationAdapter;
import app.meditation.prompt.StopRefreshRunnable;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.links.PrivacyLinkHelper;

import c.f.a.a.a.f_2;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.NotiModel;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements f_2.e_2, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Zero-based page index sent to the server. It changes before a request goes out and drops
     * back by one when a load-more request fails.
     */
    public int page = 0;
    public NotificationAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * This instance is handed to the adapter, so it is cleared and extended in place rather than
     * replaced.
     */
    public List<NotiModel.ContentBean> items = new ArrayList<>();
    /**
     * Set after the first lazyLoad, so later calls send nothing.
     */
    public boolean loaded;

    @Override
    public int getLayoutId() {
        return R.layout.frag_who;
    }

    @Override
    public void e() {
        // Incrementing before the request asks the server for the next page; after pages 0 and 1
        // have loaded, this requests page 2.
        page++;
        loadMessages(false);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the success path clear the list before adding results.
        page = 0;
        loadMessages(false);
    }

    @Override
    public void lazyLoad() {
        if (!loaded) {
            // Only this first load asks for the progress dialog; refresh and load-more pass false.
            loadMessages(true);
            loaded = true;
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        adapter = new NotificationAdapter(items, getActivity());
        adapter.v(true);
        // Turn on load-more paging with this fragment as the listener
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = new f_2.c_2() {
            @Override
            public void f(f_2 baseQuickAdapter, View view, int i) {
                // A click on an item whose URL is null or empty does nothing; otherwise the link
                // opens with the item's title. The index i refers to the shared items list.
                String url = items.get(i).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    PrivacyLinkHelper open = new PrivacyLinkHelper();
                    open.openLink(AppContext.context, url, "message", items.get(i).getTitle());
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Called last so the adapter and refresh layout exist before any response callback touches
        // them.
        lazyLoad();
    }

    public void loadMessages(boolean showDialog) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getMessage";
        // The page is sent as a decimal string, and each page holds 20 messages.
        builder.addString("page", page + "");
        builder.addString("size", "20");
        builder.addString("type", "1");
        // ApiClient.showProgress is static and is set just before this request is sent, so it
        // applies to this request.
        ApiClient.showProgress = showDialog;
        // Captured at send time; if a refresh or another load-more changes page before the reply
        // arrives, the callbacks see a mismatch and return early.
        final int requestPage = page;
        builder.build().request(NotiModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object o) {
                if (requestPage != page) {
                    return;
                }
                NotiModel model = (NotiModel) o;
                adapter.q();
                if (model != null) {
                    // Page 0 replaces the list; later pages append to it.
                    if (page == 0) {
                        items.clear();
                    }
                    items.addAll(model.getContent());
                    adapter.notifyDataSetChanged();
                    // More pages remain while the next zero-based index is below the total. With
                    // totalPages 3, number 1 gives 2 < 3 (more pages), and number 2 gives 3 < 3
                    // (no more).
                    adapter.v(model.getNumber() + 1 < model.getTotalPages());
                }
                // The empty view follows the list after the update, including when the model was
                // null and nothing changed.
                if (items.size() <= 0) {
                    findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_empty).setVisibility(View.GONE);
                }
                // Page 0 ends the swipe spinner through the layout's message queue. Later pages
                // dismiss the progress dialog, which requires the host activity to be a
                // BaseActivity because of the cast.
                if (page == 0) {
                    if (refreshLayout != null) {
                        refreshLayout.post(new StopRefreshRunnable(refreshLayout));
                    }
                } else {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (requestPage != page) {
                    return;
                }
                adapter.q();
                if (page == 0) {
                    if (refreshLayout != null) {
                        refreshLayout.post(new StopRefreshRunnable(refreshLayout));
                    }
                } else {
                    // Rolling back means the next load-more retries the same page. If page 3
                    // fails, page returns to 2 and the next scroll requests 3 again.
                    page--;
                }
            }
        });
    }
}
