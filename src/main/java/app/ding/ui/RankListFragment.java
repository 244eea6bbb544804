/*
 * Shows a paged ranking list whose endpoint depends on the args type: "yili" selects the
 * continuous sign-in rank, "today" selects the sign-in rank bounded to the current day, and any
 * other value selects the comment-hot rank. initViews sets up the endpoint, dates and adapter,
 * then calls lazyLoad itself. hasLoaded keeps the base class visibility logic from sending a
 * second first-page request. Tapping a row opens TimeLineBi for that user.
 */
package app.ding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ClockInRankAdapter;
import app.request.ActivityCallback;
import app.request.ApiClient;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TimeLineBi;
import com.galtedex.meditationmode.model.ClockInRankModel;
import quick.actions.QuickActions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 排行
 */
public class RankListFragment extends BaseFragment implements c.f.a.a.a.f_2.e_2 {

    public RecyclerView recyclerView;
    /**
     * startDate and endDate are set only for the today ranking and stay null for the other types.
     */
    public String startDate;
    public String apiPath;
    public String activityId;

    public String endDate;

    public static final int DEFAULT_VALUE = 0;


    public RankListFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guess;
    }

    public int page = 0;
    public ClockInRankAdapter adapter;

    /**
     * 加载下一页
     */
    @Override
    public void e() {
        page++;
        loadRank(false);
    }

    public List<ClockInRankModel.ContentBean> items = new ArrayList<>();
    public boolean hasLoaded;

    @Override
    public void lazyLoad() {
        if (!hasLoaded) {
            loadRank(true);
            hasLoaded = true;
        }
    }

    @Override
    public void initViews(Bundle args) {
        String type = args.getString("type");
        activityId = args.getString("activityId");

        // The constant-first equals calls also handle a null type, which falls through to the
        // comment-hot rank.
        if ("yili".equals(type)) {
            apiPath = "/getContinueSignInRank";
        } else if ("today".equals(type)) {
            apiPath = "/getSignInRank";
            startDate = QuickActions.getTodayMidnight();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            Date todayDate = new Date();
            calendar.setTime(todayDate);
            // Moves the current date to its last second, so endDate takes the form yyyy-MM-dd
            // 23:59:59.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            endDate = simpleDateFormat.format(calendar.getTime());
        } else {
            apiPath = "/getCommentHotRank";
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ClockInRankAdapter(items, getActivity(), type);

        adapter.v(true);
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;

        adapter.f = new c.f.a.a.a.f_2.c_2() {
            @Override
            public void f(c.f.a.a.a.f_2 baseAdapter, View view, int position) {
                Intent intent = new Intent(getActivity(), TimeLineBi.class);
                // position indexes items directly, and the user id is passed as a string extra.
                intent.putExtra("userId", items.get(position).getUserId() + "");
                RankListFragment.this.startActivity(intent);
            }
        };
        recyclerView.setAdapter(adapter);
        // Starts the first load during view setup instead of waiting for visibility.
        lazyLoad();

    }

    @Override
    public void onReload() {
        // Reloads from the first page without a progress indicator, and the callback replaces the
        // items.
        page = 0;
        loadRank(false);
    }

    public void loadRank(boolean dialog) {

        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = apiPath;
        builder.addString("page", page + "");
        builder.addString("size", "20");
        builder.addString("activityId", activityId);
        builder.addString("endDate", endDate);
        builder.addString("startDate", startDate);

        ApiClient.showProgress = dialog;
        builder.build().request(ClockInRankModel.class, new ActivityCallback(getActivity()) {

            @Override
            public void onSuccess(Object data) {
                ClockInRankModel model = (ClockInRankModel) data;
                adapter.q();
                if (model != null) {
                    // Page 0 replaces the list while later pages append; a null model leaves the
                    // list unchanged.
                    if (page == 0) {
                        items.clear();
                    }
                    items.addAll(model.getContent());
                    adapter.notifyDataSetChanged();
                    adapter.v((model.getNumber() + 1) < model.getTotalPages());
                }
            }

            @Override
            public void onError(int i, String error) {
                // Rolls back the advance made by e() so the failed page is requested again next
                // time.
                if (page > 0) {
                    page--;
                }
                adapter.q();
            }
        });
    }
}
