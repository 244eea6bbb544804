/*
 * Shows the discover tab: a short list of the user's own rooms, a row of shortcut buttons, a
 * banner, and a three-tab pager with newest rooms, room groups and rooms sorted by member count.
 * loadRooms fetches three rooms per page from /getMyRom, but only while a user is logged in.
 * onResume reloads the list when the static needsReload flag is set or the adapter looks empty.
 * Tapping a room opens either the detail screen or the study room, depending on its type.
 * Permission and activity results are passed on to the WallpaperGuardController only while the
 * skinRequest config flag is on.
 */
package app.ding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.umeng.analytics.MobclickAgent;
import com.yl.study.act.StudyRoomAct;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ChallengeBi;
import com.galtedex.meditationmode.act.GroupBi;
import com.galtedex.meditationmode.act.GroupUiSelectBi;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.act.StarSearchBi;
import com.galtedex.meditationmode.act.TimeTravelBi;
import com.galtedex.meditationmode.model.RoomModel;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

import app.adapters.RoomAdapter;
import app.links.PrivacyLinkHelper;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.session.UserSession;
import app.session.WeChatShare;
import app.meditation.prompt.WallpaperGuardController;
import app.util.DeviceUtils;

public class DiscoverFragment extends BaseFragment implements c.f.a.a.a.f_2.e_2, c.f.a.a.a.f_2.c_2,
        android.view.View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public RoomAdapter roomAdapter;
    /**
     * Zero-based page sent with each /getMyRom request; e() moves it forward by one and onRefresh
     * sets it back to 0.
     */
    public int pageIndex;
    public RecyclerView roomList;
    public WallpaperGuardController skinHelper;

    /**
     * Static, so it is shared by every instance: any code can set it, and the next onResume of
     * this fragment then reloads. Only a successful response clears it, so a skipped (logged-out)
     * or failed load leaves it set for the next resume.
     */
    public static boolean needsReload = false;

    public DiscoverFragment() {
        this.pageIndex = 0;
    }

    @Override
    public void e() {
        // Advances to the next page before loading, so the request asks for pageIndex + 1.
        pageIndex++;
        loadRooms();
    }

    @Override
    public void f(c.f.a.a.a.f_2 adapter, View view, int i) {
        RoomModel.ContentBean contentBean = (RoomModel.ContentBean) roomAdapter.l(i);
        // A null or 2 type opens the detail screen with the bean itself as the "model" extra. Any
        // other type, for example 1, opens the study room with the bean serialized to JSON by Gson
        // under "data".
        if (contentBean.getType() == null || contentBean.getType() == 2) {
            Intent intent = new Intent(getActivity(), StarDetailBi.class);
            intent.putExtra("model", contentBean);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), StudyRoomAct.class);
            intent.putExtra("data", new com.google.gson.Gson().toJson(contentBean));
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from the first page.
        pageIndex = 0;
        loadRooms();
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void initViews(Bundle bundle) {
        // Created before anything else so that permission and activity results arriving later can
        // reach it.
        skinHelper = new WallpaperGuardController();

        roomList = (RecyclerView) findViewById(R.id.myRoomList);
        roomList.setLayoutManager(new LinearLayoutManager(context));
        roomAdapter = new RoomAdapter(null);
        roomAdapter.f = this;
        roomAdapter.itemClickListener = this;
        roomList.setAdapter(roomAdapter);
        // The footer row is inflated with the application context. A tap on it goes to a
        // GroupChoiceClickListener that holds this fragment.
        View footer = View.inflate(AppContext.context, R.layout.item_add_room, null);
        footer.setOnClickListener(new GroupChoiceClickListener(this));
        ImageView imageView = footer.findViewById(R.id.txt_start);
        imageView.setImageResource(R.drawable.ic_create_group);
        TextView textView = footer.findViewById(R.id.txt_tip_word);
        textView.setText("加入或者创建一个星球");
        textView.setTextColor(-7829368);
        roomAdapter.b(footer, -1, 1);
        // Clicks on these ids are dispatched by view id in onClick below.
        findViewById(R.id.txt_viewall).setOnClickListener(this);
        findViewById(R.id.btn_create_room).setOnClickListener(this);
        findViewById(R.id.layoutTimeTravel).setOnClickListener(this);
        findViewById(R.id.layoutChallenge).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        findViewById(R.id.layoutTheme).setOnClickListener(this);
        // Builds the three pager tabs: newest rooms with 5 per page and no sorter, the room-group
        // grid, and a hottest list sorted by memberCount, also 5 per page. Without the pageSize
        // argument RoomListFragment would fall back to 20.
        ArrayList<FragmentViewPager.TabItem> tabs = new ArrayList<>();
        RoomListFragment roomListFragment = new RoomListFragment();
        Bundle mArguments = new Bundle();
        mArguments.putInt("pageSize", 5);
        roomListFragment.setArguments(mArguments);
        tabs.add(new FragmentViewPager.TabItem("最新", roomListFragment));
        GroupListFragment groupListFragment = new GroupListFragment();
        groupListFragment.setArguments(new Bundle());
        tabs.add(new FragmentViewPager.TabItem("星系", groupListFragment));
        RoomListFragment hotListFragment = new RoomListFragment();
        Bundle hotListArguments = new Bundle();
        hotListArguments.putString("sorter", "memberCount");
        hotListArguments.putInt("pageSize", 5);
        hotListFragment.setArguments(hotListArguments);
        tabs.add(new FragmentViewPager.TabItem("最热", hotListFragment));
        FragmentViewPager viewPager = (FragmentViewPager) findViewById(R.id.viewPager);
        viewPager.setup(tabs, 1);

        // Kept in a try block, so a banner failure is only logged and leaves the views set up
        // above working.
        try {
            new PrivacyLinkHelper().showAlert("discover_banner", findViewById(R.id.imgBanner),
                    (ImageView) findViewById(R.id.imgBanner), null, getActivity(), null, false, 500L, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadRooms() {
        // Returns without a request when logged out. needsReload is therefore not cleared, and
        // onResume will try again.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // Three rooms per page; the same 3 is the threshold for the view-all link below.
        builder.url = "/getMyRom";
        builder.addString("page", "" + pageIndex);
        builder.addString("size", "" + 3);

        // This is a static ApiClient flag, so it is set right before building this request to ask
        // for the progress indicator.
        ApiClient.showProgress = true;
        builder.build().request(RoomModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object obj) {
                RoomModel body = (RoomModel) obj;
                if (body != null) {
                    roomAdapter.w(body.getContent());
                    roomAdapter.notifyDataSetChanged();
                    // The view-all link appears only when the server counts more rooms than one
                    // page holds. For example, totalElements 4 > 3 shows it, while 3 does not.
                    if (body.getTotalElements() > 3) {
                        findViewById(R.id.txt_viewall).setVisibility(View.VISIBLE);
                    }
                }
                // Cleared after any successful response, even when the body is null.
                needsReload = false;
            }

            @Override
            public void onError(int i, String str) {
                // Errors only show the server message; pageIndex is left as it is.
                showToast(str);
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
        // Forwards the request code only when the helper exists and the skinRequest config flag is
        // true; the flag defaults to false.
        if (skinHelper != null && DeviceUtils.getConfigBoolean("skinRequest", false)) {
            skinHelper.onPermissionResult(reqCode);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Ids listed together share one destination, and each case returns once its screen is
        // started.
        switch (view.getId()) {
        case R.id.layoutTimeTravel:
        case R.id.img_share:
            intent = new Intent(getActivity(), TimeTravelBi.class);
            startActivity(intent);
            return;

        case R.id.layoutChallenge:
        case R.id.layoutRight:
            MobclickAgent.onEvent(AppContext.context, "click_challenge");
            intent = new Intent(getActivity(), ChallengeBi.class);
            startActivity(intent);
            return;

        case R.id.txt_viewall:
            MobclickAgent.onEvent(AppContext.context, "click_room_group");
            intent = new Intent(getActivity(), GroupBi.class);
            startActivity(intent);
            return;

        case R.id.layoutTheme:
            MobclickAgent.onEvent(AppContext.context, "click_theme_space");
            intent = new Intent(AppContext.context, GroupUiSelectBi.class);
            intent.putExtra("tab", "hot");
            startActivity(intent);
            return;

        case R.id.txtShare:
            // Share buttons carry their room as the view tag; without a tag the click is ignored.
            if (view.getTag() == null) {
                return;
            }
            RoomModel.ContentBean room = (RoomModel.ContentBean) view.getTag();
            MobclickAgent.onEvent(AppContext.context, "group_share_click");
            // Any exception while building or showing the share dialog is reported to analytics
            // instead of crashing the click.
            try {
                ShareDialog.Builder dialogBuilder = new ShareDialog.Builder(getActivity());
                dialogBuilder.shareListener = new RoomShareListener(this, room);
                dialogBuilder.create().show();
                return;
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.context, e);
                return;
            }

        case R.id.btnSearch:
            try {
                startActivity(new Intent(getActivity(), StarSearchBi.class));
                // A (0, 0) pending transition opens the search screen with no enter or exit
                // animation.
                getActivity().overridePendingTransition(0, 0);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        default: {
            return;
        }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // WeChatShare is a process-wide singleton, and RoomListFragment releases the same instance
        // in its own onDestroy.
        WeChatShare.getInstance().release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strings, int[] ints) {
        super.onRequestPermissionsResult(requestCode, strings, ints);
        // Same gating as onActivityResult: the skin helper sees the request code only while
        // skinRequest is on.
        if (skinHelper != null && DeviceUtils.getConfigBoolean("skinRequest", false)) {
            skinHelper.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload when flagged or when nothing has been loaded yet
        if (needsReload || roomAdapter == null || roomAdapter.u.isEmpty()) {
            loadRooms();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }
}
