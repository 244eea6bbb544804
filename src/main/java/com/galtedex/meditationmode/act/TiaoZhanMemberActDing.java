/*
 * Pages through the members of one challenge, passed as JSON in the "data" extra, and shows them
 * in a RecyclerView with pull-to-refresh and automatic load-more. pageIndex is the shared state:
 * initData and onRefresh reset it to zero, onLoadMore increments it, and loadMembers sends it as
 * the "page" parameter. A response for page zero replaces the list and later pages append to it.
 * The adapter's load-more flag is set from the page number and page count in each response, and a
 * failed load-more steps pageIndex back.
 */
package com.galtedex.meditationmode.act;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.app.main.adapter.MemberAdapter;
import core.common.App;
import core.json.convert.JsonConverter;
import core.net.HttpCallback;
import core.net.HttpRequest;
import core.ui.base.BaseActivity;
import core.widget.adapter.quick.base.QuickAdapter;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.model.ChallengeMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 参赛者列表页
 */
public class TiaoZhanMemberActDing extends BaseActivity implements QuickAdapter.OnLoadMoreListener,
        QuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public MemberAdapter adapter;
    /**
     * The adapter holds this list by reference, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    public List<ChallengeMember.UserBean> members = new ArrayList<>();
    /**
     * Zero-based page number sent with each request.
     */
    public int pageIndex = 0;
    public Challenge.ContentBean challenge;
    public int pageSize = 20;
    public RecyclerView memberList;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_challenge_member;
    }

    @Override
    public void initData() {
        setTitleText("挑战者");
        String data = getIntent().getStringExtra("data");
        challenge = new JsonConverter().fromJson(data, Challenge.ContentBean.class);
        memberList = findViewById(2131231391);
        refreshLayout = findViewById(R.id.refreshLayout);
        memberList.setLayoutManager(new LinearLayoutManager(App.instance));
        adapter = new MemberAdapter(members);
        // Load-more starts disabled here; the first successful response turns it back on when more
        // pages exist.
        adapter.setLoadMoreEnable(false);
        adapter.showEmpty = true;
        adapter.loadMoreListener = this;
        adapter.loadMoreEnabled = true;
        adapter.autoLoadMore = true;
        adapter.headerEnabled = false;
        adapter.itemClickListener = this;
        refreshLayout.setOnRefreshListener(this);
        memberList.setAdapter(adapter);
        findViewById(2131231192).setVisibility(View.GONE);

        //第一次加载
        pageIndex = 0;
        loadMembers(false);
    }

    @Override
    public void onItemClick(QuickAdapter quickAdapter, View view, int position) {

    }

    @Override
    public void onLoadMore() {
        // Advances before requesting; onFailure undoes this step if no other request has moved the
        // index meanwhile.
        pageIndex++;
        loadMembers(false);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadMembers(false);
    }


    //加载参与者列表
    public void loadMembers(boolean fullPage) {
        // Requests whatever page pageIndex holds; fullPage only sets the shared progress flag.
        // Without a parsed challenge there is no id to send, so no request is made.
        if (challenge == null) {
            return;
        }
        HttpRequest.Builder paramsBuilder = new HttpRequest.Builder();
        paramsBuilder.url = "http://api.example/api_v1" + "/getChallengeMembers";
        // Captured so the callback knows which page it answers, even if pageIndex changes before
        // the response arrives.
        final int requestPage = pageIndex;
        paramsBuilder.putInt("page", requestPage);
        paramsBuilder.putInt("size", pageSize);
        paramsBuilder.putLong("id", challenge.getId());

        HttpRequest.showProgress = fullPage;
        paramsBuilder.build().send(ChallengeMember.class, new HttpCallback(this) {
            @Override
            public void onSuccess(Object result) {
                ChallengeMember model = (ChallengeMember) result;
                adapter.loadMoreComplete();
                if (model != null) {
                    // The first page replaces earlier rows, which is how a refresh discards old
                    // data. On success the refresh spinner is stopped only in this branch.
                    if (requestPage == 0) {
                        members.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    members.addAll(model.getContent());
                    adapter.notifyDataSetChanged();
                    // The response page number is zero-based. With number 1 and totalPages 3, 2 <
                    // 3, so loading more stays enabled. With number 2, 3 < 3 is false, so it is
                    // turned off.
                    adapter.setLoadMoreEnable(model.getNumber() + 1 < model.getTotalPages());
                }
                // Runs even when the model is null, so the empty icon reflects whatever the list
                // already holds.
                if (members.size() <= 0) {
                    TiaoZhanMemberActDing.this.findViewById(R.id.emptyIcon).setVisibility(View.VISIBLE);
                } else {
                    TiaoZhanMemberActDing.this.findViewById(R.id.emptyIcon).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                // Example: a request for page 2 fails while pageIndex is still 2, so it drops to 1
                // and the next load-more asks for page 2 again. A failed first page has nothing to
                // roll back.
                if (requestPage > 0 && pageIndex == requestPage) {
                    pageIndex--;
                }
                adapter.loadMoreComplete();
                refreshLayout.setRefreshing(false);
                TiaoZhanMemberActDing.this.showToast(errorMsg);
            }
        });
    }
}
