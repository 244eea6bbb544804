/*
 * Lists the wallpapers one author has made public, two per row, fetched page by page from
 * /getPublicDingWallpaper sorted "hot desc" for the userId taken from the launching Intent.
 * onResume and onRefresh reset page to 0 and reload, e() moves to the next page and appends, and
 * each response is dropped if page has changed since it was sent. The adapter.f callback stores
 * the chosen index in selectedPosition and opens DingWallpaperDialog with this activity as
 * listener; onClick then acts on items.get(selectedPosition): collect, preview in the overlay,
 * edit, submit to the room, or make public. Storage permissions are requested during setup, and a
 * refusal shows a dialog that can close the screen.
 */
package com.galtedex.meditationmode.activty;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.overlay.OverlayView;
import app.base.BaseActivity;
import app.context.AppContext;
import app.focus.ui.adapter.SpaceItemDecoration;
import app.focus.ui.adapter.WallpaperAdapter;
import app.ui.dialog.DingWallpaperDialog;
import app.dialog.GuardSetupFlow;
import app.listener.AuthorShareCallback;
import app.listener.CollectCallback;
import app.listener.GroupVipWallpaperClick;
import app.listener.UiConfigSaveCallback;
import app.listener.WallpaperVipClickListener;
import app.permission.PermissionGuide;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.tools.util.AppUtils;
import app.share.UserManager;

import c.f.a.a.a.c;
import c.j.a.i;

import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.GroupUiModel;

import java.util.ArrayList;
import java.util.List;

public class GroupUiAuthorListKK extends BaseActivity
        implements c.d,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * Built over items during setup; the response callbacks change items and then call
     * notifyDataSetChanged so the grid follows.
     */
    public WallpaperAdapter adapter;
    public List<GroupUiModel.ContentBean> items = new ArrayList<GroupUiModel.ContentBean>();

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Zero-based page index sent with each request; reset to 0 by onResume and onRefresh, raised
     * by e(), and stepped back by one when a later page fails.
     */
    public int page = 0;
    /**
     * Author whose shares are listed, read from the "id" extra and sent as the userId parameter.
     */
    public String userId;
    /**
     * Forwarded to GroupUiConfigKK on edit and sent as romId by the create action; it may be null
     * if the extra is absent.
     */
    public String roomId;

    /**
     * Index into items set by the adapter.f callback; every onClick case reads it, so it must
     * point at an existing entry when an option is chosen.
     */
    public int selectedPosition;

    /**
     * The options dialog currently open, or null; onClick dismisses and clears it before acting.
     */
    public DingWallpaperDialog optionsDialog;

    /**
     * Checked by the wp_setting action before any overlay preview is shown.
     */
    public GuardSetupFlow dingGate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_gd;
    }

    @Override
    public void onAfterTitleBar() {
        userId = getIntent().getStringExtra("id");
        // String concatenation turns a missing "name" extra into the text "null" before the
        // suffix.
        setTitleText(getIntent().getStringExtra("name") + "的分享");

        // Runtime permission checks exist only from API 23; on older devices nothing is requested
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only missing permissions are requested; the same request code is matched in
            // onRequestPermissionsResult.
            if (permissionsList.size() != 0) {
                String[] permissions = new String[permissionsList.size()];
                for (int i = 0; i < permissionsList.size(); i++) {
                    String s = String.valueOf(permissionsList.get(i));
                    permissions[i] = s;
                }

                // ask for the missing storage permissions
                b.g.b.a.c(GroupUiAuthorListKK.this, permissions, PermissionGuide.REQUEST_CODE_DEVICE_ADMIN);
            }
        }

        roomId = getIntent().getStringExtra("roomId");

        recyclerView = findViewById(R.id.recyclerView);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(30), 0, 0, 0));

        adapter = new WallpaperAdapter(items, false);
        // load-more listener and adapter flags
        adapter.e = this;
        adapter.a = true;
        adapter.b = true;
        adapter.c = false;
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);

        // The list is still empty here, so updateEmptyView below shows the empty view until
        // onResume's first load fills items.
        adapter.notifyDataSetChanged();

        // Receives the adapter position, keeps it in selectedPosition, and hands the matching item
        // to the dialog with showAuthorOptions set.
        adapter.f = new c.b() {
            @Override
            public void f(c adapter, View view, int position) {
                selectedPosition = position;
                optionsDialog = new DingWallpaperDialog();
                optionsDialog.listener = GroupUiAuthorListKK.this;
                optionsDialog.wallpaper = items.get(selectedPosition);
                optionsDialog.showAuthorOptions = true;
                optionsDialog.show(k(), "tag");
            }
        };

        updateEmptyView();

        dingGate = new GuardSetupFlow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen from page 0, so the list is cleared and reloaded
        // rather than appended.
        page = 0;
        // Passes first=true, while onRefresh and e() pass false; the flag is written to the static
        // HttpClient.refresh before the request is built.
        loadPublicWallpapers(true);
    }


    public void loadPublicWallpapers(final boolean first) {
        // Snapshot of page when the request is made; both callbacks compare it with the live page.
        // Example: e() sends page 2, then a pull to refresh sets page 0; the late page-2 reply
        // sees 2 != 0 and is ignored, so it cannot append to the refreshed list.
        final int requestPage = page;
        HttpClient.RequestBuilder builder = new HttpClient.RequestBuilder();
        builder.url = "/getPublicDingWallpaper";
        builder.addParam("page", page + "");
        builder.addParam("sorter", "hot desc");
        builder.addParam("userId", userId);
        // HttpClient.refresh is a static field shared by every request, so it is set immediately
        // before build.
        HttpClient.refresh = (first);
        HttpClient httpClient = builder.build();
        httpClient.execute(GroupUiModel.class, new JsonCallback(this) {
            @Override
            public void onFailure(int code, String errorMessage) {
                if (requestPage != page) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // On a failed later page, page steps back so the next e() asks for the same page
                // again. Example: page 3 fails, page becomes 2, the next e() sends 3 again. Page 0
                // stays at 0.
                adapter.o();
                if (page > 0) {
                    page--;
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (requestPage != page) {
                    return;
                }
                GroupUiModel wallpairModel = (GroupUiModel) o;
                adapter.o();
                if (wallpairModel != null) {
                    // A page-0 response replaces the list instead of appending, which is what
                    // makes resume and refresh reload from scratch.
                    if (page == 0) {
                        items.clear();
                        refreshLayout.setRefreshing(false);
                    }

                    items.addAll(wallpairModel.getContent());
                    adapter.notifyDataSetChanged();
                    // The argument is true while pages remain after the one returned. Example:
                    // number 0 of totalPages 3 gives 1 < 3, true; number 2 gives 3 < 3, false.
                    adapter.s(wallpairModel.getNumber() + 1 < wallpairModel.getTotalPages());
                }

                // Runs even when the model is null, so the empty view still matches the current
                // list.
                updateEmptyView();
            }
        });
    }

    public void updateEmptyView() {
        // Shows empty_view only when adapter.s has no entries; callers invoke it after the list
        // changes.
        if (adapter.s.size() > 0) {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first so every action below runs with it gone, whichever button was
        // pressed.
        if (optionsDialog != null) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }

        switch (v.getId()) {
            case R.id.wp_star:
                // A wallpaper with isVip 1 is blocked for a non-VIP user: a dialog offers the two
                // VIP listeners and no collect request is sent.
                if (items.get(selectedPosition).getIsVip() == 1 && !UserManager.getInstance().isVip()) {
                    new CustomDialog.Builder(AppContext.context.activity)
                            .setIconRes(R.drawable.icon_dialog_vip)
                            .setTitle("温馨提示")
                            .setMessage("该皮肤为<big><strong><font color='#F45075'>VIP</font></strong></big>皮肤，是否购买vip功能？")
                            .setNegativeButton("查看特权", new GroupVipWallpaperClick(this))
                            .setPositiveButton("去购买", new WallpaperVipClickListener(this))
                            .setCancelListener(null)
                            .build()
                            .show();
                    return;
                }

                // The author cannot collect their own share; the check is skipped when userInfo is
                // null, and the ids are compared with ==.
                if (UserManager.getInstance().userInfo != null && UserManager.getInstance().userInfo.getId() == items.get(selectedPosition).getUserId()) {
                    showToastAsync("自己的分享，不用收集啦");
                    return;
                }
                HttpClient.RequestBuilder builder = new HttpClient.RequestBuilder();
                builder.url = "/collectDingWallpaper";
                builder.addParam("id", items.get(selectedPosition).getId() + "");
                HttpClient httpClient = builder.build();
                // The server reply is handled by CollectCallback.
                httpClient.execute(String.class, new CollectCallback(this));
                break;
            case R.id.wp_setting:
                // The preview runs only when the gate returns true; otherwise nothing is shown.
                if (dingGate.ensureAccessibilityEnabled()) {
                    Ding ding = new Ding(5000L);
                    ding.ignoreRecord = true;
                    // The wallpaper's content string is passed with DingUiConfigModel.class to
                    // i().b, and the result becomes the preview's theme; ignoreRecord is set on
                    // the preview Ding.
                    ding.theme = new i().b(items.get(selectedPosition).getContent(), DingUiConfigModel.class);
                    OverlayView overlayView = OverlayView.getInstance();
                    overlayView.showOverlay(ding);
                }
                break;
            case R.id.wp_edit:
                Intent intent = new Intent(this, GroupUiConfigKK.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("uiData", items.get(selectedPosition));
                // Starts the editor with a copy of the prepared Intent, carrying roomId and the
                // selected item as "uiData".
                startActivity(new Intent(intent));
                break;
            // Sends the selected wallpaper's content as wallpaperComponent for the room in roomId;
            // UiConfigSaveCallback handles the reply.
            case R.id.create:
                HttpClient.RequestBuilder builder2 = new HttpClient.RequestBuilder();
                builder2.url = "/submitRomDetail";
                builder2.addParam("romId", roomId);
                builder2.addParam("wallpaperComponent", items.get(selectedPosition).getContent());
                HttpClient httpClient2 = builder2.build();
                httpClient2.execute(String.class, new UiConfigSaveCallback(this));
                break;
            // Asks the server to make the selected wallpaper public, passing its id;
            // AuthorShareCallback handles the reply.
            case R.id.wp_share:
                HttpClient.RequestBuilder builder3 = new HttpClient.RequestBuilder();
                builder3.url = "/setDingWallpaperPublic";
                builder3.addParam("id", items.get(selectedPosition).getId() + "");
                HttpClient httpClient3 = builder3.build();
                httpClient3.execute(String.class, new AuthorShareCallback(this));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made in onAfterTitleBar is handled here.
        if (requestCode == PermissionGuide.REQUEST_CODE_DEVICE_ADMIN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Either storage permission still missing is enough to show the warning.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // The dialog is cancelable, so cancelling keeps the screen open; only its
                    // positive button finishes the activity.
                    CustomDialog.Builder builder = new CustomDialog.Builder(GroupUiAuthorListKK.this);
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                            .setCancelable(true)
                            .setTitle("权限提醒")
                            .setIconRes(R.drawable.icon_dialog_vip)
                            .setMessage("由于您拒绝了存储权限，将无法使用自定义禅定壁纸功能")
                            .setCancelListener(null).build().show();
                }
            }
        }
    }

    @Override
    public void e() {
        // Requests the next page and appends it; the page number is rolled back if that request
        // fails.
        page++;
        loadPublicWallpapers(false);
    }

    @Override
    public void onRefresh() {
        // Unlike onResume this passes first=false, but page 0 still makes onSuccess clear the
        // list.
        page = 0;
        loadPublicWallpapers(false);
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible overlay preview first; only when none is shown does it leave the
        // screen.
        if (OverlayView.isOverlayShown()) {
            OverlayView.dismissOverlay();
        } else {
            super.onBackPressed();
        }
    }
}
