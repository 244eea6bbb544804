/*
 * Shows a paged list of rooms in one of two modes, chosen by the "type" extra. Type 0 (MY_TYPE)
 * lists the user's own rooms through /getMyRom, and any other type lists a group's rooms through
 * /getRoms. onAfterTitleBar sets up the title bar, the adapter and the refresh layout. loadRooms
 * then fetches one page into the contents list, which the adapter also holds. The page field is
 * shared state: pull-to-refresh resets it to 0, e() advances it, and a failed request steps it
 * back. Non-mine lists load once when the screen is built, while the mine list reloads from page 0
 * on every onResume.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity;
import app.common.AppContext;
import app.focus.ui.adapter.RoomAdapter2;
import app.listener.GroupListClick;
import app.listener.GroupListFilterClick;
import app.listener.GroupListRefreshClick;
import app.listener.GroupRoomShareListener;
import app.dialog.RoomEntryGate;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.share.WechatShareHelper;

import c.f.a.a.a.c_2;

import com.beltavex.WebAct;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class GroupListKK extends BaseActivity implements View.OnClickListener, c_2.d_2, SwipeRefreshLayout.OnRefreshListener {

    public static final int MY_TYPE = 0;
    /**
     * Defaults to 1 when the extra is absent, so only an explicit 0 selects the mine mode.
     */
    public int type;
    public String groupId;
    public String groupName;

    /**
     * Sent with every request but never assigned in this class, so it is null unless another class
     * sets it.
     */
    public String sorter;

    /**
     * Zero-based page index sent to the server; page 0 replaces the list and higher pages append
     * to it.
     */
    public int page = 0;
    public RoomAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter, so the screen updates by changing this list
     * and then calling notifyDataSetChanged.
     */
    public List<RoomModel.ContentBean> contents = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public TextView countText;
    public RecyclerView recyclerView;

    public RoomEntryGate joinHelper;

    @Override
    public void onAfterTitleBar() {
        type = getIntent().getIntExtra("type", 1);
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        if (type == MY_TYPE) {
            setTitleText("我的星球");
            // In mine mode the right icon opens the rule page through GroupListClick and the add
            // button is hidden; otherwise the bar offers refresh and filter, and the add button is
            // wired to onClick.
            setTitleBarIcon(R.mipmap.icon_rule, new GroupListClick(this));
            findViewById(R.id.addImage).setVisibility(View.GONE);
        } else {
            setTitleText(groupName);
            setTitleBarIcon(R.mipmap.icon_refresh, new GroupListRefreshClick(this));
            GroupListFilterClick cl = new GroupListFilterClick(this);
            LinearLayout ll = titleBar;
            // titleBar may be null, so the filter icon is set up only when the bar exists.
            if (ll != null) {
                ImageView iv = (ImageView) ll.findViewById(R.id.titleImageRight);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.icon_filter);
                iv.setOnClickListener(cl);
            }

            findViewById(R.id.addImage).setOnClickListener(this);
        }

        joinHelper = new RoomEntryGate(this);

        countText = (TextView) findViewById(R.id.tipText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RoomAdapter2(contents, type, this);
        adapter.s(false);
        c_2 baseAdapter = adapter;
        baseAdapter.t = true;
        baseAdapter.e = this;
        baseAdapter.a_3 = true;
        baseAdapter.b = true;
        baseAdapter.c_4 = false;
        // In type 1, a row the user owns is entered directly through the gate. Every other row,
        // including every row in mine mode, opens GroupDetailAct with that row's model.
        baseAdapter.f = new c_2.b_2() {
            @Override
            public void f(c_2 adapter, View view, int position) {
                if (type == 1 && contents.get(position).getOwn() == 1) {
                    joinHelper.enterRoom(contents.get(position));
                } else {
                    Intent intent = new Intent(GroupListKK.this, GroupDetailAct.class);
                    intent.putExtra("model", contents.get(position));
                    startActivity(intent);
                }
            }
        };

        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);

        // Mine mode skips this load because onResume, which follows creation, already loads page
        // 0; loading here as well would fetch it twice.
        if (type != MY_TYPE) {
            loadRooms(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_list_part;
    }

    /**
     * 加载星球
     */
    public void loadRooms(boolean stop) {
        String url;
        if (type == MY_TYPE) {
            url = "/getMyRom";
        } else {
            url = "/getRoms";
        }

        HttpClient.RequestBuilder2 rb = new HttpClient.RequestBuilder2();
        rb.url = url;
        rb.addParam("page", page + "");
        rb.addParam("size", "20");
        rb.addParam("groupId", groupId);
        rb.addParam("sorter", sorter);
        // showLoading is a static flag, so it must be set before enqueue for this request to pick
        // it up. Refresh passes false because the swipe spinner already shows progress.
        HttpClient.showLoading = stop;
        rb.build().enqueue(RoomModel.class, new JsonCallback(this) {
            @Override
            public void onError(int code, String message) {
                refreshLayout.setRefreshing(false);
                adapter.o();
                // Undoes the step taken by e(), so the next attempt asks for the same page again;
                // page 0 is never taken below zero.
                if (page > 0) {
                    page--;
                }
                findViewById(R.id.addImage).setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object response) {
                RoomModel model = (RoomModel) response;
                adapter.o();

                if (model != null) {
                    // Only a first-page response clears the old rows and stops the swipe spinner;
                    // later pages keep the rows already loaded.
                    if (page == 0) {
                        contents.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    contents.addAll(model.getContent());
                    adapter.notifyDataSetChanged();
                    countText.setText(new StringBuilder("共").append(model.getTotalElements()).append("个星球").toString());
                    // Passes whether more pages remain. Page number 0 of 3 gives 1 < 3, true; page
                    // number 2 of 3 gives 3 < 3, false.
                    adapter.s(model.getNumber() + 1 < model.getTotalPages());
                    if (type != MY_TYPE) {
                        findViewById(R.id.addImage).setVisibility(View.VISIBLE);
                    }
                }

                // Checked even when model is null, so a null response with no rows loaded still
                // shows the empty view.
                if (contents.size() > 0) {
                    findViewById(R.id.emptyContainer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.emptyContainer).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 规则或者查询
     */
    public void openRuleOrSearch() {
        if (type == MY_TYPE) {
            Intent intent = new Intent(this, WebAct.class);
            intent.putExtra("url", "http://h5.meditation.example/chan/rule.html");
            intent.putExtra("title", "禅定星球");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, GroupSearchAct.class);
            startActivity(intent);
        }
    }

    @Override
    public void e() {
        // Advances before loading; if that page fails, onError steps it back.
        page++;
        loadRooms(true);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadRooms(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addImage:
                MobclickAgent.onEvent(AppContext.context, "group_create_click");
                Intent intent = new Intent(this, GroupCreateAct.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.shareImage:
                // Share buttons carry their room in the view tag; a click on one without a tag
                // does nothing.
                if (v.getTag() != null) {
                    RoomModel.ContentBean romModel = (RoomModel.ContentBean) v.getTag();
                    MobclickAgent.onEvent(AppContext.context, "group_share_click");
                    ShareDialog.Builder builder = new ShareDialog.Builder(this);
                    builder.shareListener = new GroupRoomShareListener(this, romModel);
                    builder.build().show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sharing singleton when this screen is destroyed.
        WechatShareHelper.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mine list restarts from page 0 each time the screen comes back to the foreground, so
        // it is fetched fresh on every return.
        if (type == MY_TYPE) {
            page = 0;
            loadRooms(true);
        }
    }
}
