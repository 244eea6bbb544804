/*
 * Shows one user's shared wallpapers in a two-column grid, paged from a public wallpaper endpoint
 * filtered by the "id" extra and sorted by "hot desc". loadWallpapers is the single fetch path for
 * onResume, pull-to-refresh and d(), and it ignores replies for a page that is no longer current.
 * Tapping a wallpaper stores selectedIndex and opens a WallpaperDetailDialog whose buttons call
 * onClick. onClick closes the dialog, then submits the wallpaper to the room in "roomId", collects
 * it, applies it through PayService, makes it public, or opens GroupUiSetDing. Denied storage
 * permissions are reported in onRequestPermissionsResult.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.g.a.a.a.f_2;
import common.account.UserSession;
import common.base.helper.ActivityResultHandler;
import common.base.service.PayService;
import common.base.ui.BaseActivity;
import common.base.ui.TipDialog.AlertDialogBuilder;
import common.floating.FloatWindowManager;
import common.meditation.app.adapter.GridSpacingItemDecoration;
import common.meditation.app.adapter.WallpaperAdapter;
import common.meditation.app.dialog.WallpaperDetailDialog;
import common.meditation.app.listener.BuyVipListener;
import common.meditation.app.listener.CollectCallback;
import common.meditation.app.listener.SetPublicCallback;
import common.meditation.app.listener.SubmitDetailCallback;
import common.meditation.app.listener.ViewPrivilegeListener;
import common.net.HttpCallback;
import common.net.HttpRequest;
import common.net.HttpRequest.HttpRequestBuilder;
import common.util.AppContext;
import common.util.AppUtils;

import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.GroupUiModel;

import java.util.ArrayList;
import java.util.List;

public class GroupUiAuthorListDing extends BaseActivity
        implements f_2.e_2,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public WallpaperAdapter adapter;
    public WallpaperDetailDialog detailDialog;

    /**
     * selectedIndex is the position of the last tapped item, and every dialog action in onClick
     * reads wallpapers at this index.
     */
    public int page = 0, selectedIndex;
    public String roomId, userId;
    /**
     * Shared with the adapter; the load callback clears and extends it in place.
     */
    public List<GroupUiModel.ContentBean> wallpapers = new ArrayList<>();

    /**
     * Attached in initViews and checked in btn_apply before a wallpaper is applied.
     */
    public ActivityResultHandler wallpaperHelper;

    @Override
    public int getLayoutId() {
        return R.layout.wallpaper_list;
    }

    @Override
    public void initViews() {
        userId = getIntent().getStringExtra("id");
        setTitleText(getIntent().getStringExtra("name") + "的分享");

        roomId = getIntent().getStringExtra("roomId");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // Adds 30 dp of spacing as the first decoration value, with zero for the other three.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(AppUtils.dp2px(30.0F), 0, 0, 0);
        recyclerView.addItemDecoration(decoration);

        adapter = new WallpaperAdapter(wallpapers, false);
        adapter.e = this;
        adapter.a_3 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = new f_2.c_2() {
            @Override
            public void e(f_2 adapter, View v, int position) {
                // A new dialog is made on each tap, with the tapped item as data and this activity
                // as its click listener.
                selectedIndex = position;
                detailDialog = new WallpaperDetailDialog();
                detailDialog.onClickListener = GroupUiAuthorListDing.this;
                detailDialog.data = wallpapers.get(selectedIndex);
                detailDialog.showActions = true;
                detailDialog.show(getSupportFragmentManager(), "tag");
            }
        };

        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Sets the empty view once before any response arrives.
        updateEmptyView();

        wallpaperHelper = new ActivityResultHandler();
        wallpaperHelper.attach(this);
    }

    public void updateEmptyView() {
        if (adapter.u.size() > 0)
            findViewById(R.id.emptyView).setVisibility(View.GONE);
        else
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    }

    @Override
    public void d() {
        ++page;
        // Later pages load without the overlay; on failure error() steps page back.
        loadWallpapers(false);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadWallpapers(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open PayService view, so leaving the screen then takes a second
        // press.
        if (PayService.isShowing()) {
            PayService.dismiss();
        } else
            super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the first page on every resume with the loading overlay.
        page = 0;
        loadWallpapers(true);
    }

    @Override
    public void onClick(View v) {
        // Any dialog button closes and clears the dialog first; selectedIndex still points at the
        // chosen item.
        if (detailDialog != null) {
            detailDialog.dismiss();
            detailDialog = null;
        }

        switch (v.getId()) {
            case R.id.btn_synthesis: {
                // Sends the selected wallpaper's content as a component of the room from "roomId".
                HttpRequestBuilder request = new HttpRequestBuilder();
                request.path = "/submitRomDetail";
                request.addForm("romId", roomId);
                request.addForm("wallpaperComponent", wallpapers.get(selectedIndex).getContent());

                request.build().send(String.class, new SubmitDetailCallback(this));
            }
            break;

            case R.id.btn_collect: // 收集
                // VIP wallpapers need a VIP session. A non-VIP user gets a dialog that offers
                // privileges or a purchase, and no collect request is sent.
                if (wallpapers.get(selectedIndex).getIsVip() == 1
                        && !UserSession.getInstance().isVip()) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(AppContext.context.getCurrentActivity());
                    builder.mIconId = R.drawable.vip;
                    builder.mNegativeText = "查看特权";
                    builder.mNegativeListener = new ViewPrivilegeListener(this);
                    builder.mPositiveText = "去购买";
                    builder.mPositiveListener = new BuyVipListener(this);
                    builder.mMessage = "该皮肤为<big><strong>"
                            + "<font color='#F45075'>VIP</font>"
                            + "</strong></big>皮肤，是否购买vip功能？";
                    builder.mCancelListener = null;
                    builder.mTitle = "温馨提示";

                    builder.create().show();

                } else if (UserSession.getInstance().user != null && UserSession.getInstance().user.getId().longValue() == wallpapers.get(selectedIndex).getUserId()) {
                    // Reached when the logged-in user's id equals the wallpaper's userId. With no
                    // user logged in, the collect request is sent instead.
                    showToast("自己的分享，不用收集啦");
                } else {
                    HttpRequestBuilder request = new HttpRequestBuilder();
                    request.path = "/collectDingWallpaper";
                    request.addForm("id", "" + wallpapers.get(selectedIndex).getId());

                    request.build().send(String.class, new CollectCallback(this));
                }
                break;

            case R.id.btn_apply: {
                if (wallpaperHelper.checkPermission()) {
                    // Nothing happens when checkPermission is false. Otherwise a Ding with
                    // ignoreRecord set and a theme built from the wallpaper content is shown
                    // through PayService.
                    Ding ding = new Ding(5000L);
                    ding.ignoreRecord = true;
                    ding.theme = new c.j.b.i()
                            .b(wallpapers.get(selectedIndex).getContent()
                                    , DingUiConfigModel.class);

                    PayService.getInstance().show(ding);
                }
            }
            break;

            case R.id.btn_setPublic:
                HttpRequestBuilder request = new HttpRequestBuilder();
                request.path = "/setDingWallpaperPublic";
                request.addForm("id", "" + wallpapers.get(selectedIndex).getId());
                request.build().send(String.class, new SetPublicCallback(this));
                break;

            case R.id.btn_options: {
                // Passes the room id and the selected wallpaper as "uiData" to the settings
                // screen.
                GroupUiModel.ContentBean wc = wallpapers.get(selectedIndex);
                Intent intent = new Intent(this, GroupUiSetDing.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("uiData", wc);
                startActivity(new Intent(intent));
            }
            break;
        }
    }

    public void loadWallpapers(boolean loading) {
        // Captures the page this request is for. Both callbacks compare it with the current page
        // and drop stale replies, e.g. a page-1 reply that arrives after a refresh has reset page
        // to 0.
        final int requestPage = page;
        HttpRequestBuilder request = new HttpRequestBuilder();
        request.path = "http://mgr.meditation.example/api_v1" + "/getPublicDingWallpaper";
        request.addForm("page", "" + page);
        request.addForm("sorter", "hot desc");
        request.addForm("userId", userId);
        HttpRequest.showLoading = loading;

        request.build().send(GroupUiModel.class, new HttpCallback(this) {
            @Override
            public void handle(Object data) {
                if (requestPage != page) {
                    return;
                }
                GroupUiModel wallpaperList = (GroupUiModel) data;
                adapter.r();
                if (wallpaperList != null) {
                    // Only page 0 replaces the list and stops the refresh spinner; later pages
                    // append.
                    if (page == 0) {
                        wallpapers.clear();
                        refreshLayout.setRefreshing(false);
                    }

                    wallpapers.addAll(wallpaperList.getContent());
                    adapter.notifyDataSetChanged();

                    // Passes whether another page exists: page 1 of 2 gives 1+1 < 2, false.
                    adapter.w(wallpaperList.getNumber() + 1 < wallpaperList.getTotalPages());
                }

                // Runs even for a null response, so the empty view always follows the adapter's
                // current data.
                updateEmptyView();
            }

            @Override
            public void error(int code, String message) {
                if (requestPage != page) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                adapter.r();
                // A failed page 2 sets page back to 1, so the next d() asks for page 2 again.
                if (page > 0) {
                    --page;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code from FloatWindowManager is handled; other codes go only to the
        // superclass.
        if (FloatWindowManager.permissionRequestCode.intValue() == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API level M and above, if either storage permission is still denied, a dialog
                // explains that custom wallpapers are unavailable and its only button finishes the
                // activity.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED

                ) {

                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.mPositiveText = "退出";
                    builder.mPositiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    builder.mIsTitle = true;
                    builder.mTitle = "权限提醒";
                    builder.mIconId = R.drawable.vip;
                    builder.mMessage = "由于您拒绝了存储权限，将无法使用自定义禅定壁纸功能";
                    builder.mCancelListener = null;
                    builder.create().show();
                }
            }
        }
    }

}
