/*
 * Shows a paged list of challenges, either the user's own or the general list, and opens a detail
 * screen for a tapped entry. loadChallenges builds the request from the page field and the args
 * type. Its callback clears challenges on page 0, appends the received page and shows or hides
 * default_view. The challenges list is the same instance handed to ChallengeAdapter, so it is
 * changed in place and followed by notifyDataSetChanged. e(), onRefresh and lazyLoad differ only
 * in how they set page and whether a progress indicator is requested.
 */
package app.ding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ChallengeAdapter;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;
import com.google.gson.Gson;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TiaoZhanDetailAct;
import com.galtedex.meditationmode.act.TiaoZhanInfoAct;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.model.ChallengeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战列表
 */
public class ChallengeListFragment extends BaseFragment implements c.f.a.a.a.f_2.e_2, c.f.a.a.a.f_2.c_2, SwipeRefreshLayout.OnRefreshListener {


    public ChallengeAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Zero-based page index: e() advances it, onRefresh resets it to 0, and onError steps it back.
     */
    public int page = 0;
    /**
     * Shared with the adapter, so it is cleared and appended in place and never reassigned.
     */
    public List<Challenge.ContentBean> challenges = new ArrayList<>();

    public RecyclerView recyclerView;

    public ChallengeListFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guess;
    }

    /**
     * 加载下一页
     */
    @Override
    public void e() {
        // page is advanced before the request is sent; onError undoes the step if the request
        // fails.
        page++;
        loadChallenges(false);
    }

    /**
     * 点击条目：先取挑战详情，失败时打开挑战信息页
     */
    @Override
    public void f(c.f.a.a.a.f_2 baseAdapter, View view, final int position) {
        final Challenge.ContentBean challenge = (Challenge.ContentBean) adapter.l(position);
        // A missing entry sends no request.
        if (challenge == null) {
            return;
        }
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getChallengeDetail";
        builder.addLong("id", challenge.getId());

        // showProgress is a static field on ApiClient, so it is set right before each request; a
        // tap always asks for progress.
        ApiClient.showProgress = true;
        builder.build().request(ChallengeDetail.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object data) {
                ChallengeDetail challengeDetail = (ChallengeDetail) data;
                Intent intent = new Intent(AppContext.context.getCurrentActivity(), TiaoZhanDetailAct.class);
                // The tapped entry and its detail are passed as Gson JSON strings under the extras
                // challenge and data.
                intent.putExtra("challenge", new Gson().toJson(challenge));
                intent.putExtra("data", new Gson().toJson(challengeDetail));
                AppContext.context.startActivity(intent);
            }

            @Override
            public void onError(int i, String error) {
                Intent intent = new Intent(AppContext.context, TiaoZhanInfoAct.class);
                // Falls back to the entry captured at the click, so later list changes do not
                // matter.
                intent.putExtra("data", new Gson().toJson(challenge));
                AppContext.context.startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the success callback clear the list before adding the first page
        // again.
        page = 0;
        loadChallenges(false);
    }

    @Override
    public void lazyLoad() {
        // Only the first load passes true for showProgress; paging and refresh pass false.
        loadChallenges(true);
    }

    @Override
    public void initViews(Bundle args) {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new ChallengeAdapter(challenges, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.v(true);
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = this;
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
    }


    public void loadChallenges(boolean b) {
        // args must carry a type string; "self" selects the user's own challenges and any other
        // value selects the general list.
        String type = args.getString("type");
        String url;
        if (type.equals("self")) {
            url = "/getMyChallenge";
        } else {
            url = "/getChallenge";
        }
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = url;
        // Pages hold 20 entries, and both values are sent as strings.
        builder.addString("page", page + "");
        builder.addString("size", "20");
        ApiClient.showProgress = b;
        builder.build().request(Challenge.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object data) {
                Challenge challenges1 = (Challenge) data;
                adapter.q();
                if (challenges1 != null) {
                    // Page 0 replaces the contents, while later pages append to them.
                    if (page == 0) {
                        challenges.clear();
                    }
                    // On success, the refresh indicator is stopped only when a non-null body arrives.
                    refreshLayout.setRefreshing(false);
                    challenges.addAll(challenges1.getContent());
                    adapter.notifyDataSetChanged();
                    // Passes whether another page exists: with number 0 of 3 total pages, 1 < 3
                    // gives true; at number 2, 3 < 3 gives false.
                    adapter.v((challenges1.getNumber() + 1) < challenges1.getTotalPages());
                }
                // The placeholder follows the list size even when the body is null, so earlier
                // items stay visible.
                if (challenges.size() > 0) {
                    findViewById(R.id.default_view).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.default_view).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int i, String error) {
                refreshLayout.setRefreshing(false);
                adapter.q();
                // Rolls back the advance made by e() so the next attempt asks for the same page;
                // page 0 stays at 0.
                if (page > 0) {
                    page--;
                }
            }
        });
    }
}
