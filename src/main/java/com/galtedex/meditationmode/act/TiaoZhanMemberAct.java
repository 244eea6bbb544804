/*
 * Lists a challenge's members page by page from /getChallengeMembers, keyed by the id of the
 * challenge parsed from "data". The page field is shared state: onRefresh resets it to 0, e()
 * advances it, and each request captures its own page so the reply knows whether to replace or
 * append. The adapter is built on the same members list, so changing that list and notifying the
 * adapter updates the view, and an empty list shows the empty_before_btn view.
 */
package com.galtedex.meditationmode.act;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.privacy.BaseActivity;
import app.adapters.ChallengeMemberAdapter;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;

import c.f.a.a.a.f_2;
import com.google.gson.Gson;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.model.ChallengeMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战成员列表
 */
public class TiaoZhanMemberAct extends BaseActivity implements f_2.c_2, f_2.e_2, SwipeRefreshLayout.OnRefreshListener {

    public Challenge.ContentBean challenge;

    /**
     * Zero-based index of the most recently requested page, sent with size pageSize.
     */
    public int page = 0;
    public List<ChallengeMember.UserBean> members = new ArrayList<>();
    public int pageSize = 20;

    public RecyclerView memberRecycler;
    public SwipeRefreshLayout refreshLayout;

    public ChallengeMemberAdapter memberAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    /**
     * Item clicks arrive here and are ignored.
     */
    @Override
    public void f(f_2 adapter, View view, int position) {

    }

    @Override
    public void e() {
        // Advances before loading so the request asks for the following page; onError steps it
        // back if that page fails.
        this.page++;
        loadMembers(false);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the reply replace the list instead of appending to it.
        this.page = 0;
        loadMembers(false);
    }

    public void loadMembers(boolean showGlobalDialog) {
        // Without a parsed challenge nothing is requested, so the list and the refresh spinner
        // stay as they are.
        if (challenge == null) return;
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getChallengeMembers";
        // Captured so each callback judges the page this request asked for, even if page changes
        // before the reply arrives.
        final int requestPage = this.page;
        builder.addInt("page", requestPage);
        builder.addInt("size", this.pageSize);
        builder.addLong("id", this.challenge.getId());
        // The static flag is set just before each request; false keeps the global progress dialog
        // off.
        ApiClient.showProgress = showGlobalDialog;
        builder.build()
                .request(ChallengeMember.class, new ActivityCallback(TiaoZhanMemberAct.this) {
                    @Override
                    public void onSuccess(Object data) {
                        ChallengeMember result = (ChallengeMember) data;
                        memberAdapter.q();
                        if (result != null) {
                            // Only the page-0 reply replaces the list, and only then is the
                            // pull-to-refresh spinner stopped.
                            if (requestPage == 0) {
                                members.clear();
                                refreshLayout.setRefreshing(false);
                            }
                            // Later pages append, e.g. page 0 brings 20 members and page 1 adds 20
                            // more for 40; with number 0 of 3 total pages more are allowed (1 <
                            // 3), with number 2 they are not (3 < 3 fails).
                            members.addAll(result.getContent());
                            memberAdapter.notifyDataSetChanged();
                            // 还有下一页时才允许继续加载
                            memberAdapter.v(result.getNumber() + 1 < result.getTotalPages());
                        }

                        // Also checked when the result is null, so a null first reply shows the
                        // empty view.
                        if (members.size() <= 0) {
                            findViewById(R.id.empty_before_btn).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.empty_before_btn).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        // A failed load-more goes back to the last page that loaded, unless a
                        // later request has already moved the page.
                        if (requestPage > 0 && page == requestPage) page--;
                        memberAdapter.q();
                        // Any error stops the spinner, while on success only a page-0 reply stops
                        // it.
                        refreshLayout.setRefreshing(false);
                        showToast(errMsg);
                    }

                });
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("挑战者");
        String data = getIntent().getStringExtra("data");
        // Null when the extra is missing, in which case loadMembers returns early.
        challenge = new Gson().fromJson(data, Challenge.ContentBean.class);
        memberRecycler = (RecyclerView) findViewById(R.id.recycler);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        memberRecycler.setLayoutManager(new LinearLayoutManager(AppContext.context));
        memberAdapter = new ChallengeMemberAdapter(members);

        memberAdapter.v(false);


        //开启动画
        memberAdapter.v = true;
        //监听加载更多
        memberAdapter.e = this;
        memberAdapter.a_4 = true;
        memberAdapter.b = true;
        memberAdapter.c_4 = false;
        //item 点击事件
        memberAdapter.f = this;

        refreshLayout.setOnRefreshListener(this);
        memberRecycler.setAdapter(memberAdapter);

        // Hidden here regardless of the data loaded later.
        findViewById(R.id.red_tag).setVisibility(View.GONE);
        // Starting at 0 makes the first load a replacing page-0 request.
        this.page = 0;
        loadMembers(false);
    }
}
