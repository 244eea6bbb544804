/*
 * Lists rooms with paging and pull-to-refresh, in a mode set by the "type" extra. Type 0 shows the
 * user's own rooms from /getMyRom and reloads on every resume. Any other type shows one group's
 * rooms from /getRoms, loads once in initViews, and adds a search menu, a rules icon and a create
 * button. loadRooms is the single fetch path: onRefresh resets page to 0, d() advances it, and the
 * callback replaces or extends the shared rooms list that RoomAdapter displays. Item clicks either
 * enter a room through RoomEnterHelper or open StarDetailDing; the options button opens an action
 * sheet for the room held in the view's tag.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.g.a.a.a.f_2;
import common.account.LimitCallbackHolder;
import common.base.ui.ActionSheet.ActionSheetBuilder;
import common.base.ui.BaseActivity;
import common.meditation.app.adapter.RoomAdapter;
import common.meditation.app.helper.RoomEnterHelper;
import common.meditation.app.listener.CreateGroupMenuListener;
import common.meditation.app.listener.RoomActionListener;
import common.meditation.app.listener.RulesClickListener;
import common.meditation.app.listener.SearchMenuListener;
import common.net.HttpCallback;
import common.net.HttpRequest;
import common.net.HttpRequest.HttpRequestBuilder;

import com.beltavex.WebAct;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class GroupListDing extends BaseActivity
        implements View.OnClickListener, f_2.e_2,
        SwipeRefreshLayout.OnRefreshListener {
    public static final int zero = 0;


    public int type; // 0 我的，1 分组

    public TextView totalText;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public RoomAdapter adapter;
    public RoomEnterHelper helper;

    /**
     * Zero-based page index sent with each request. It steps back by one when a later page fails,
     * so the next attempt asks for the same page again.
     */
    public int page = 0;
    public String sorter, groupId, groupName;
    /**
     * Shared with the adapter. The callback changes this list in place and then notifies the
     * adapter, so the list instance must stay the same.
     */
    public List<RoomModel.ContentBean> rooms = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_group_list;
    }

    @Override
    public void initViews() {
        // Defaults to 1, so a launch without the extra shows a group's rooms.
        type = getIntent().getIntExtra("type", 1);
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

        if (type == 0) {
            setTitleText("我的星球");

            setRightMenu(R.drawable.add, new CreateGroupMenuListener(this));
            // Own-rooms mode has no create button.
            findViewById(R.id.btnDing).setVisibility(View.GONE);

        } else {
            setTitleText(groupName);
            setRightMenu(R.drawable.find, new SearchMenuListener(this));

            RulesClickListener rulesListener = new RulesClickListener(this);
            // The rules icon goes into the title bar's right image slot next to the search menu,
            // and is skipped when there is no title bar.
            LinearLayout bar = titleBar;
            if (bar != null) {
                ImageView menuImage = (ImageView) bar.findViewById(R.id.titleRightImage);
                menuImage.setVisibility(View.VISIBLE);
                menuImage.setImageResource(R.drawable.qq);
                menuImage.setOnClickListener(rulesListener);
            }
            findViewById(R.id.btnDing).setOnClickListener(this);
        }

        helper = new RoomEnterHelper(this);

        totalText = (TextView) findViewById(R.id.totalText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RoomAdapter(rooms, type, this);
        adapter.w(false);
        adapter.v_2=true;

        adapter.e = this;
        adapter.a_3 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = new f_2.c_2() {
            @Override
            public void e(f_2 adapter, View v, int position) {
                // In group mode, rooms whose getOwn() is 1 go straight to RoomEnterHelper. Every
                // other click opens the detail screen with the room as "model".
                if (type == 1 && rooms.get(position).getOwn() == 1) {
                    helper.enter(rooms.get(position));
                    return;
                }

                Intent intent = new Intent(GroupListDing.this, StarDetailDing.class);
                intent.putExtra("model", rooms.get(position));
                startActivity(intent);
            }
        };



        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);

        // Own-rooms mode skips this load because onResume, which runs after creation, loads page
        // 0.
        if (type != 0) loadRooms(true);
    }

    @Override
    public void d() {
        // Loads the next page with the loading overlay; if that page fails, error() steps page
        // back.
        ++page;
        loadRooms(true);
    }

    @Override
    public void onRefresh() {
        // A refresh asks for page 0 without the overlay, and the handler clears the list once page
        // 0 arrives.
        page = 0;
        loadRooms(false);
    }

    public void loadRooms(boolean loading) {
        String action = "/getRoms";
        // The endpoint depends on the mode; page, size, groupId and sorter are sent in both cases.
        if (type == 0) action = "/getMyRom";

        HttpRequestBuilder request = new HttpRequestBuilder();
        request.path = action;
        request.addForm("page", "" + page);
        request.addForm("size", "20");
        request.addForm("groupId", groupId);
        request.addForm("sorter", sorter);
        HttpRequest.showLoading = loading;

        request.build().send(RoomModel.class, new HttpCallback(this) {
            @Override
            public void handle(Object data) {
                RoomModel room = (RoomModel) data;
                adapter.r();
                if (room != null) {
                    // Only page 0 replaces the list; later pages append. After a refresh, the new
                    // 20 rows replace the old ones instead of being added to them.
                    if (page == 0) {
                        rooms.clear();
                        refreshLayout.setRefreshing(false);
                    }

                    rooms.addAll(room.getContent());
                    adapter.notifyDataSetChanged();

                    totalText.setText(new StringBuilder().append("共")
                            .append(room.getTotalElements())
                            .append("个星球").toString());

                    // Passes whether another page exists. getNumber is zero-based, so page 0 of 3
                    // gives 0+1 < 3, true, and page 2 gives 3 < 3, false.
                    adapter.w(room.getNumber() + 1 < room.getTotalPages());

                    // The create button becomes visible only after a group's list has loaded.
                    if (type != 0) // 展示加号
                        GroupListDing.super.findViewById(R.id.btnDing).setVisibility(View.VISIBLE);
                }

                // The empty view follows the list size, even when the response is null.
                if (rooms.size() > 0) {
                    GroupListDing.super.findViewById(R.id.emptyView).setVisibility(View.GONE);
                } else {
                    GroupListDing.super.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(int code, String msg) {
                adapter.r();
                refreshLayout.setRefreshing(false);
                // A failed request for page 3 sets page back to 2; a failed refresh stays at 0.
                if (page > 0) {
                    page--;
                }
                findViewById(R.id.btnDing).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Own-rooms mode opens the rules page in WebAct with a title; any other mode opens
     * StarSearchDing.
     */
    public void openRuleOrSearch() {
        if (type == 0) {
            Intent request = new Intent(this, WebAct.class);
            request.putExtra("url", "http://h5.meditation.example/chan/rule.html");
            request.putExtra("title", "禅定星球");
            startActivity(request);
        } else {
            startActivity(new Intent(this, StarSearchDing.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDing: {
                Intent intent = new Intent(this, GroupCreateDing.class);
                // Passes this list's group so the create screen starts with it.
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
            break;

            case R.id.btnRoomOptions:
                // The options button carries its room in the view tag, and taps without a tag are
                // ignored.
                if (v.getTag() != null) {
                    RoomModel.ContentBean room = (RoomModel.ContentBean) v.getTag();
                    ActionSheetBuilder builder = new ActionSheetBuilder(this);
                    builder.listener = new RoomActionListener(this, room);
                    builder.build().show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared LimitCallbackHolder singleton when this screen is destroyed.
        LimitCallbackHolder.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Own-rooms mode reloads from page 0 on every resume, which also gives it its first load.
        if (type == 0) {
            page = 0;
            loadRooms(true);
        }
    }

}
