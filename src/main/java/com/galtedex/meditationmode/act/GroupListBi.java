/*
 * Shows a paged, pull-to-refresh list of rooms (星球) in one of two modes picked by the "type"
 * intent extra. Type 0 lists the user's own rooms from /getMyRom and reloads from page 0 on every
 * resume. Any other type lists a group's rooms from /getRoms, loads once at setup, and adds a sort
 * button and a create button. onTitleBarReady wires the views and adapter, then loadData fetches a
 * page and merges it into contents, the list the adapter was built on. page is shared state:
 * onRefresh and onResume reset it to 0, e() advances it, and a failed request steps it back.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.f.a.a.a.f_2;
import app.prefs.AppContext;
import app.request.ApiClient;
import app.request.ActivityCallback;
import app.session.WeChatShare;
import app.privacy.BaseActivity;
import app.listener2.GroupListClickListener;
import app.listener2.GroupSortToggleListener;
import app.listener2.GroupListRefreshListener;
import app.listener2.GroupShareListener;
import app.adapters.RoomListAdapter;
import app.meditation.prompt.RoomEntryHelper;

import com.beltavex.WebAct;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class GroupListBi extends BaseActivity implements View.OnClickListener, f_2.e_2, SwipeRefreshLayout.OnRefreshListener {
    /**
     * 页码
     */
    public int page = 0;
    /**
     * 星球列表
     */
    public RecyclerView recyclerView;
    /**
     * 星球适配器
     */
    public RoomListAdapter adapter;
    /**
     * Backing list handed to RoomListAdapter at setup; loadData clears it only for page 0 and
     * otherwise appends, so pages build up in request order.
     */
    public List<RoomModel.ContentBean> contents = new ArrayList<>();
    /**
     * Sent unchanged as the sorter parameter with every page request, in both modes.
     */
    public String sorter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Read from the intent in onTitleBarReady, defaulting to 1; 0 (DEFAULT_TYPE) selects the
     * user's own rooms, while item clicks test for exactly 1, so any other value acts like 1
     * except on click, where it always opens details.
     */
    public int type;
    public static final int DEFAULT_TYPE = 0;
    /**
     * 列表id
     */
    public String groupId;
    /**
     * 加入房间的对象
     */
    public RoomEntryHelper joinHelper;
    /**
     * 星球的数量
     */
    public TextView countView;
    /**
     * 组名称
     */
    public String groupName;

    /**
     * 加载数据
     */
    public void loadData(final boolean loading) {
        // Only the endpoint changes for type 0; groupId and sorter are still sent with it.
        String url = "/getRoms";
        if (type == DEFAULT_TYPE) {
            url = "/getMyRom";
        }
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = url;
        builder.addString("page", page + "");
        // Page size is fixed at 20, but the more-pages check below uses the server's page number
        // and page count, not this size.
        builder.addString("size", "20");
        builder.addString("groupId", groupId);
        builder.addString("sorter", sorter);
        // showProgress is a static field, so it is set immediately before this request is built.
        ApiClient.showProgress = loading;
        builder.build()
               .request(RoomModel.class, new ActivityCallback(GroupListBi.this) {
                   @Override
                   public void onSuccess(Object data) {
                       RoomModel model = (RoomModel) data;
                       adapter.q();
                       if (model != null) {
                           // Only the first page replaces the list and ends the swipe spinner;
                           // later pages append to what is already shown.
                           if (page == 0) {
                               contents.clear();
                               refreshLayout.setRefreshing(false);
                           }
                           contents.addAll(model.getContent());
                           adapter.notifyDataSetChanged();
                           // The total comes from the server's totalElements, not contents.size(),
                           // so with 45 rooms and 20 loaded it still reads 共45个星球.
                           countView.setText(new StringBuilder().append("共")
                                                              .append(model.getTotalElements())
                                                              .append("个星球")
                                                              .toString());
                           // Passes whether a further page exists: server page number 0 with 3
                           // total pages gives 1 < 3, true; number 2 gives 3 < 3, false.
                           adapter.v(model.getNumber() + 1 < model.getTotalPages());
                           // For non-0 types the create button appears only after a successful
                           // load, and onError hides it again; type 0 hid it at setup.
                           if (type != DEFAULT_TYPE) {
                               findViewById(R.id.img_create).setVisibility(View.VISIBLE);
                           }
                       }
                       // Runs even when model is null, so a null reply with no earlier items shows
                       // the tv_desc empty hint.
                       if (contents.size() <= 0) {
                           findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
                       } else {
                           findViewById(R.id.tv_desc).setVisibility(View.GONE);
                       }
                   }

                   @Override
                   public void onError(int code, String message) {
                       refreshLayout.setRefreshing(false);
                       adapter.q();
                       // Stepping back after a failed next-page request makes the following e()
                       // ask for the same page again instead of skipping it; page 0 never goes
                       // negative.
                       if (page > 0) {
                           page--;
                       }
                       findViewById(R.id.img_create).setVisibility(View.GONE);
                   }
               });
    }

    /**
     * 我的星球打开规则说明，否则打开星球搜索
     */
    public void openRuleOrSearch() {
        // Type 0 opens the rule page in WebAct with a fixed title; every other type opens
        // StarSearchBi.
        if (type == DEFAULT_TYPE) {
            Intent intent = new Intent(this, WebAct.class);
            intent.putExtra("url", "http://h5.example/chan/rule.html");
            intent.putExtra("title", "禅定星球");
            startActivity(intent);
        } else {
            startActivity(new Intent(this, StarSearchBi.class));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    public void onTitleBarReady() {
        // Read before any view setup because the title, buttons, adapter and first load all branch
        // on type.
        type = getIntent().getIntExtra("type", 1);
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        if (type == DEFAULT_TYPE) {
            setTitleBarTitle("我的星球");
            //设置左键事件
            setTitleBarLeftButton(R.drawable.sel_back_ic, new GroupListClickListener(this));
            findViewById(R.id.img_create).setVisibility(View.GONE);
        } else {
            setTitleBarTitle(groupName);
            //设置左键事件
            setTitleBarLeftButton(R.drawable.nr_ic_close, new GroupListRefreshListener(this));
            //显示标题栏右侧的排序按钮
            GroupSortToggleListener sortListener = new GroupSortToggleListener(this);
            // The sort button is set up only when titleBar exists; otherwise the sort listener is
            // created but never attached.
            if (titleBar != null) {
                ImageView rightButton = (ImageView) titleBar.findViewById(R.id.img_right);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(R.drawable.sel_sort);
                rightButton.setOnClickListener(sortListener);
            }
            findViewById(R.id.img_create).setOnClickListener(this);
        }
        joinHelper = new RoomEntryHelper(this);
        countView = (TextView) findViewById(R.id.txt_count);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // type is passed into the adapter as well, so it must already be read from the intent
        // here.
        adapter = new RoomListAdapter(contents, type, this);
        adapter.v(false);
        adapter.v = true;
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = new f_2.c_2() {
            @Override
            public void f(f_2 adapter, View view, int position) {
                // Only type 1 with own == 1 enters the room directly through joinHelper; every
                // other case, including type 0, opens StarDetailBi with the tapped item.
                if (type == 1 && contents.get(position)
                                         .getOwn() == 1) {
                    //已加入进入星球模式
                    joinHelper.openRoom(contents.get(position));
                } else {
                    //调用星球详情
                    Intent intent = new Intent(GroupListBi.this, StarDetailBi.class);
                    intent.putExtra("model", contents.get(position));
                    startActivity(intent);
                }
            }
        };
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
        // Type 0 skips the load here because onResume loads that list from page 0.
        if (type != DEFAULT_TYPE) {
            loadData(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_create:
                MobclickAgent.onEvent(AppContext.context, "group_create_click");
                Intent intent = new Intent(this, GroupCreateBi.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            // The tapped view's tag must hold a RoomModel.ContentBean; a view without a tag is
            // ignored and no share dialog appears.
            case R.id.iv_room_list_2:
                // 点击分享按钮,显示分享对话框
                if (v.getTag() != null) {
                    RoomModel.ContentBean dataDTO = (RoomModel.ContentBean) v.getTag();
                    MobclickAgent.onEvent(AppContext.context, "group_share_click");
                    ShareDialog.Builder builder = new ShareDialog.Builder(this);
                    builder.shareListener = new GroupShareListener(this, dataDTO);
                    ShareDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reset before loading so the success path treats the reply as page 0 and replaces the
        // list rather than appending.
        page = 0;
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared WeChatShare instance after the base class teardown.
        WeChatShare.getInstance()
                   .release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == DEFAULT_TYPE) {
            page = 0;
            loadData(true);
        }
    }

    @Override
    public void e() {
        // Advances before loading; onError steps page back if this request fails.
        page++;
        loadData(true);
    }
}
