/*
 * Shows a paged list of rooms from /getRoms, using the page size and optional sorter given in its
 * arguments. DiscoverFragment uses it for both the newest and the hottest tab. Load-more advances
 * pageIndex and refresh resets it. The server's page number decides whether results replace or
 * extend the list, and a failed load-more steps pageIndex back. An empty-state layout is toggled
 * after each successful load. Item taps open the user's own rooms directly and other rooms on the
 * detail screen, and share buttons open a share dialog.
 */
package app.ding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.RoomListAdapter;
import app.meditation.prompt.RoomEntryHelper;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.session.WeChatShare;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomListFragment extends BaseFragment implements View.OnClickListener, c.f.a.a.a.f_2.e_2, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rooms per request, taken from the "pageSize" argument; defaults to 20.
     */
    public int pageSize;

    public RoomEntryHelper roomHelper;

    public RoomListAdapter roomAdapter;
    public RecyclerView roomList;
    /**
     * Taken from the "sorter" argument and sent unchanged; it is null when the argument is absent.
     */
    public String sorter;
    public SwipeRefreshLayout refreshLayout;
    public int pageIndex = 0;

    public List<RoomModel.ContentBean> rooms = new ArrayList<>();

    @Override
    public void e() {
        // Load-more requests the next page without the progress indicator.
        pageIndex++;
        loadRooms(false);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 0, which clears the old rooms when the response arrives.
        pageIndex = 0;
        loadRooms(false);
    }

    @Override
    public void lazyLoad() {
        // Only this first load asks for the progress indicator.
        loadRooms(true);
    }

    @Override
    public void initViews(Bundle bundle) {
        sorter = bundle.getString("sorter");
        pageSize = bundle.getInt("pageSize", 20);
        FragmentActivity activity = getActivity();
        roomHelper = new RoomEntryHelper(activity);
        roomList = (RecyclerView) findViewById(R.id.roomList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        roomList.setLayoutManager(new LinearLayoutManager(getActivity()));
        roomAdapter = new RoomListAdapter(rooms, 1, this);
        roomAdapter.v(false);

        roomAdapter.v = true;
        //加载更多回调
        roomAdapter.e = this;
        roomAdapter.a_4 = true;
        roomAdapter.b = true;
        roomAdapter.c_4 = false;
        //条目点击事件
        roomAdapter.f = new c.f.a.a.a.f_2.c_2() {
            @Override
            public void f(c.f.a.a.a.f_2 adapter, View view, int i) {
                // Rooms whose own flag is 1 are opened through RoomEntryHelper. All others go to
                // the detail screen with the bean as the "model" extra.
                if (rooms.get(i).getOwn() == 1) {
                    roomHelper.openRoom(rooms.get(i));
                } else {
                    Intent intent = new Intent(getActivity(), StarDetailBi.class);
                    intent.putExtra("model", rooms.get(i));
                    startActivity(intent);
                }

            }
        };
        refreshLayout.setOnRefreshListener(this);
        roomList.setAdapter(roomAdapter);
    }

    public void loadRooms(boolean visible) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getRoms";
        builder.addString("page", "" + pageIndex);
        builder.addString("size", pageSize + "");
        builder.addString("sorter", sorter);

        // A static flag shared by every ApiClient request, so it is set right before this one is
        // built.
        ApiClient.showProgress = visible;

        builder.build().request(RoomModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(final Object obj) {
                RoomModel model = (RoomModel) obj;
                roomAdapter.q();
                if (model != null) {
                    //如果是第一页清空
                    if (pageIndex == 0) {
                        rooms.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    rooms.addAll(model.getContent());
                    roomAdapter.notifyDataSetChanged();
                    //是否有下一页
                    roomAdapter.v(model.getNumber() + 1 < model.getTotalPages());
                }

                // Decided from the whole accumulated list, so an empty later page keeps earlier
                // rooms and hides the empty layout.
                if (rooms.size() > 0) {
                    findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                refreshLayout.setRefreshing(false);
                roomAdapter.q();
                // A failed load-more steps back one page so the next attempt repeats it. For
                // example, page 3 failing sets pageIndex back to 2.
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }
        });
    }

    //item:分享
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_share:
                // Only share buttons whose tag holds their room open the dialog.
                if (view.getTag() != null) {
                    RoomModel.ContentBean room = (RoomModel.ContentBean) view.getTag();
                    MobclickAgent.onEvent(AppContext.context, "group_share_click");
                    ShareDialog.Builder dialogBuilder = new ShareDialog.Builder(getActivity());
                    dialogBuilder.shareListener = new RoomShareListener(this, room);
                    ShareDialog dialog=dialogBuilder. create();
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared WeChatShare singleton; DiscoverFragment does the same when it is
        // destroyed.
        WeChatShare.getInstance().release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_list;
    }
}
