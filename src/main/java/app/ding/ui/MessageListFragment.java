/*
 * Shows paged messages of one of two kinds, chosen by the header's like_me_layout ("2") and
 * comment_me_layout ("3") views. loadMessages sends page, size and the current type to
 * /getMessage. Its callback rebuilds or extends items and marks one separator line against the
 * server's time line. It also toggles default_view, then either stops the refresh indicator or
 * dismisses the host's progress dialog. lazyLoad shows the stored praise count and schedules the
 * first load 500 ms later.
 */
package app.ding.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.LikeAdapter;
import app.privacy.BaseActivity;
import app.meditation.prompt.StopRefreshRunnable;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.util.DeviceUtils;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.LikeItemModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListFragment extends BaseFragment implements c.f.a.a.a.f_2.e_2, SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public LikeAdapter adapter;
    public int page = 0;
    public List<LikeItemModel.ContentBean> items = new ArrayList<>();

    public RecyclerView recyclerView;
    public TextView praiseLabel;
    /**
     * The current message kind: "2" by default or after tapping like_me_layout, and "3" after
     * tapping comment_me_layout.
     */
    public String type = "2";
    /**
     * Epoch milliseconds from the last response's getTimeLine; 0 or less turns the separator off.
     */
    public long lineTime = 0;
    /**
     * Must match the insertTime strings at minute precision; an item that fails to parse keeps its
     * previous line flag.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Reset for every response so only one item per response gets the separator.
     */
    public boolean lineDrawn = false;
    public TextView praiseCount;

    /**
     * 加载下一页
     */
    @Override
    public void e() {
        page++;
        loadMessages(false);
    }


    @Override
    public void onRefresh() {
        page = 0;
        loadMessages(false);
    }

    /**
     * Becomes true only when the delayed runnable runs, 500 ms after lazyLoad, not when the
     * runnable is scheduled.
     */
    public boolean hasLoaded;

    @Override
    public void lazyLoad() {
        if (!hasLoaded) {
            // praiseLabel and praiseCount are created in initViews, which the base class runs
            // before lazyLoad; a stored praise of 0 keeps the count hidden.
            int praise = DeviceUtils.getConfigInt("praise", 0);
            praiseLabel.setVisibility(View.GONE);
            if (praise > 0) {
                praiseCount.setText(praise + "");
                praiseCount.setVisibility(View.VISIBLE);
            } else {
                praiseCount.setVisibility(View.GONE);
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadMessages(true);
                    hasLoaded = true;
                }
            };
            DeviceUtils.mainHandler.postDelayed(runnable, 500);
        }
    }

    @Override
    public void initViews(Bundle args) {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LikeAdapter(items);
        adapter.v(true);
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;

        adapter.f = new c.f.a.a.a.f_2.c_2() {
            @Override
            public void f(c.f.a.a.a.f_2 baseAdapter, View view, int position) {
            }
        };

        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_like_header, null);
        praiseLabel = (TextView) header.findViewById(R.id.praise_label);
        praiseCount = (TextView) header.findViewById(R.id.praise_count);
        View likeMeLayout = header.findViewById(R.id.like_me_layout);
        View commentMeLayout = header.findViewById(R.id.comment_me_layout);

        likeMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "2";
                // Resetting to 0 makes the callback clear items and set likeType for the newly
                // chosen kind.
                page = 0;
                loadMessages(true);
            }

        });
        commentMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "3";
                page = 0;
                loadMessages(true);
                // The praise count is hidden once the comment kind is opened.
                praiseCount.setVisibility(View.GONE);
            }
        });
        adapter.c(header, -1, 1);

        recyclerView.setAdapter(adapter);
    }

    public MessageListFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    public void loadMessages(boolean dialog) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getMessage";
        builder.addString("page", page + "");
        builder.addString("size", "20");
        builder.addString("type", type);
        ApiClient.showProgress = dialog;
        // Captured at send time so likeType matches the kind that was requested, even if the user
        // switches kinds before the response arrives.
        final String requestType = type;
        builder.build().request(LikeItemModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object data) {
                LikeItemModel model = (LikeItemModel) data;
                adapter.q();
                lineTime = model.getTimeLine();
                if (page == 0) {
                    items.clear();
                    adapter.likeType = requestType;
                }
                items.addAll(model.getContent());
                lineDrawn = false;
                // 在第一条早于分隔时间的消息上显示分隔线
                if (lineTime > 0) {
                    // Rechecks every item on every page: with a time line of 10:00 and items at
                    // 10:30, 10:05, 09:50 and 09:40, only the 09:50 item gets the line and all
                    // others get false.
                    for (int i = 0; i < items.size(); i++) {
                        try {
                            if (dateFormat.parse(items.get(i).getInsertTime()).getTime() < lineTime && !lineDrawn) {
                                items.get(i).setLine(true);

                                lineDrawn = true;
                            } else {
                                items.get(i).setLine(false);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Passes whether another page exists, computed from the zero-based page number
                // against the total page count.
                adapter.v((model.getNumber() + 1) < model.getTotalPages());
                if (items.size() > 0) {
                    findViewById(R.id.default_view).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.default_view).setVisibility(View.VISIBLE);
                }
                // A page-0 response stops the refresh indicator; later pages instead dismiss the
                // progress dialog, which requires the host to be a BaseActivity.
                if (page == 0) {
                    SwipeRefreshLayout refreshLayout = MessageListFragment.this.refreshLayout;
                    if (refreshLayout != null) {
                        refreshLayout.post(new StopRefreshRunnable(refreshLayout));
                    }
                } else {
                    ((BaseActivity) MessageListFragment.this.getActivity()).dismissProgressDialog();
                }
            }

            @Override
            public void onError(int i, String error) {
                if (page > 0) {
                    // Rolls back the advance made by e() so the failed page is asked for again
                    // next time.
                    page--;
                }
                adapter.q();
                SwipeRefreshLayout refreshLayout = MessageListFragment.this.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.post(new StopRefreshRunnable(refreshLayout));
                }
                // The server's error text is shown through the reused toast.
                showToast(error);
            }
        });
    }
}
