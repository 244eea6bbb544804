/*
 * Shows room groups in a two-column grid, with a time-travel footer item appended after them.
 * loadGroups sends a request to /getRomGroups with no paging parameters. The server's page number
 * decides whether the response replaces the list or is appended to it. Tapping a group opens
 * GroupListBi with type 1 and the group's id and name as strings. A pull to refresh first writes 0
 * under the RomGroupTimestamp config key, then reloads.
 */
package app.ding.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupListBi;
import com.galtedex.meditationmode.model.RoomGroupModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.RoomGroupAdapter;
import app.adapters.SpaceItemDecoration;
import app.request.ApiClient;
import app.util.DeviceUtils;

public class GroupListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The same list instance is given to the adapter, so changes made here show after
     * notifyDataSetChanged without handing over a new list.
     */
    public List<RoomGroupModel.ContentBean> groups;

    public RoomGroupAdapter groupAdapter;
    public RecyclerView groupList;
    public SwipeRefreshLayout refreshLayout;

    public GroupListFragment() {
        new com.google.gson.Gson();
    }

    @Override
    public void onRefresh() {
        // Stores 0 under RomGroupTimestamp before reloading.
        DeviceUtils.putConfigLong("RomGroupTimestamp", 0L);
        loadGroups();
    }

    @Override
    public void lazyLoad() {
        // The first visible load goes through the same path as a pull to refresh, minus the
        // timestamp reset.
        loadGroups();
    }

    @Override
    public void initViews(Bundle bundle) {
        groupList = (RecyclerView) findViewById(R.id.roomList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        Context context = getContext();
        // Two columns with 15dp spacing, converted to pixels for this device's density.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        groupList.setLayoutManager(gridLayoutManager);
        groupList.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dpToPixels(15.0F), DeviceUtils.dpToPixels(15.0F), 0, 0));
        groups = new ArrayList<>();
        getActivity();
        groupAdapter = new RoomGroupAdapter(groups);

        // The footer opens time travel through a TimeTravelClickListener bound to this fragment.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.item_time_travel, null);
        footer.setOnClickListener(new TimeTravelClickListener(this));
        groupAdapter.b(footer, -1, 1);

        groupAdapter.f = new c.f.a.a.a.f_2.c_2() {
            @Override
            public void f(c.f.a.a.a.f_2 adapter, View view, int i) {
                // Position i indexes straight into groups. Id and name are joined with "" so both
                // extras are always strings, and a null value becomes the text "null".
                Intent intent = new Intent(getContext(), GroupListBi.class);
                intent.putExtra("type", 1);
                intent.putExtra("groupId", groups.get(i).getId() + "");
                intent.putExtra("groupName", groups.get(i).getName() + "");
                startActivity(intent);
            }
        };

        refreshLayout.setOnRefreshListener(this);
        groupList.setAdapter(groupAdapter);
    }

    public void loadGroups() {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getRomGroups";
        builder.build().request(RoomGroupModel.class, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(final Object obj) {
                RoomGroupModel list = (RoomGroupModel) obj;
                GroupListFragment.this.groupAdapter.q();
                if (list != null) {
                    // Page number 0 replaces the list and stops the refresh spinner. Any other
                    // number appends to the current list and leaves the spinner as it is.
                    if (list.getNumber() == 0) {
                        groups.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    groups.addAll(list.getContent());
                    groupAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                refreshLayout.setRefreshing(false);
                // The toast is skipped once the fragment is detached (no context) or when there is
                // no message.
                if (getContext() != null && errMsg != null) {
                    showToast(errMsg);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_list;
    }
}
