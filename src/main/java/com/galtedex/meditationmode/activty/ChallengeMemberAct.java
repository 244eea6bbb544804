/*
 * Loads the members of the challenge passed in the "data" extra into a RecyclerView, twenty per
 * page. onAfterTitleBar wires the adapter and swipe refresh, then loads page 0. Pull-to-refresh
 * resets pageIndex to 0, and e(), registered on the adapter, advances it by one before calling
 * loadMembers. loadMembers sends pageIndex, pageSize and the challenge id, and its callback either
 * replaces the rows (page 0) or appends to the shared members list the adapter was built on.
 */
package com.galtedex.meditationmode.activty;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.AppContext;
import app.base.BaseActivity;
import app.focus.ui.adapter.ChallengeMemberAdapter;
import app.net.HttpClient;
import app.net.JsonCallback;
import c.f.a.a.a.c_2;
import c.j.a.i;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.model.ChallengeMember;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

// 挑战者列表界面
public class ChallengeMemberAct extends BaseActivity implements c_2.b_2, c_2.d_2, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView memberList;
    public ChallengeMemberAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Zero-based index of the page most recently asked for; only the failure path in loadMembers
     * winds it back.
     */
    public int pageIndex = 0;
    /**
     * The adapter was constructed with this exact list, so it is cleared and refilled in place
     * rather than replaced, and notifyDataSetChanged then shows the change.
     */
    public List<ChallengeMember.UserBean> members = new ArrayList<ChallengeMember.UserBean>();
    public int pageSize = 20;
    public Challenge.ContentBean challenge;

    @Override
    public int getLayoutId() {
        return R.layout.act_challenge_members;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("挑战者");
        String json = getIntent().getStringExtra("data");
        challenge = new i().b(json, Challenge.ContentBean.class);
        memberList = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.context);
        memberList.setLayoutManager(layoutManager);
        adapter = new ChallengeMemberAdapter(members);
        adapter.s(false);
        adapter.t = true;
        adapter.e = this;
        adapter.a_3 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = this;
        refreshLayout.setOnRefreshListener(this);
        memberList.setAdapter(adapter);

        findViewById(R.id.error_view).setVisibility(View.GONE);
        pageIndex = 0;
        loadMembers(false);
    }

    public void loadMembers(boolean reload) {
        HttpClient.RequestBuilder2 builder = new HttpClient.RequestBuilder2();
        builder.path = "/getChallengeMembers";
        // Captured so the callback knows which page this response belongs to, even if pageIndex
        // has moved on since the request was sent.
        final int requestPage = pageIndex;
        // An autoboxed int is never null, so page and size are always added.
        Integer page = requestPage;
        if (page != null) {
            builder.params.add(new BasicNameValuePair("page", String.valueOf(page)));
        }
        Integer s = pageSize;
        if (s != null) {
            builder.params.add(new BasicNameValuePair("size", String.valueOf(s)));
        }
        builder.urlParam("id", challenge.getId());
        // Static field shared by every request, so this value stays in effect for later builds
        // until something assigns it again; every caller in this class passes false.
        HttpClient.cache = reload;
        HttpClient instance = builder.build();

        instance.execute(ChallengeMember.class, new JsonCallback(this) {
            @Override
            public void onSuccess(Object result) {
                ChallengeMember temp = (ChallengeMember) result;
                adapter.o();
                if (null != temp) {
                    // Only a first-page response clears the old rows and stops the refresh
                    // spinner; later pages append.
                    if (requestPage == 0) {
                        members.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    members.addAll(temp.getContent());
                    adapter.notifyDataSetChanged();
                    // Passes whether another page exists, using the zero-based page number. With 3
                    // total pages, number 1 gives 2 < 3, which is true; number 2 gives 3 < 3,
                    // which is false.
                    adapter.s((temp.getNumber() + 1) < temp.getTotalPages());
                }
                // Runs even when the result is null, so the empty view still reflects whatever
                // rows were already loaded.
                if (members.size() <= 0) {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                }

            }

            //请求失败回调
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Rolls pageIndex back only for a failed later page that is still the latest
                // request, so the next e() asks for the same page again. For example, if page 3
                // fails, pageIndex goes back to 2 and the next e() requests 3. A failed page 0 is
                // never wound back.
                if (requestPage > 0 && pageIndex == requestPage) {
                    pageIndex--;
                }
                adapter.o();
                refreshLayout.setRefreshing(false);
                showToastAsync(errorMsg);
            }
        });

    }

    @Override
    public void f(c_2 adapter, View view, int pos) {

    }

    @Override
    public void e() {
        // Increments before loading, because loadMembers reads pageIndex when it builds the
        // request.
        pageIndex += 1;
        loadMembers(false);
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page; the success path then clears members before adding the new
        // rows.
        pageIndex = 0;
        loadMembers(false);
    }
}
