/*
 * Shows the wallpaper list returned by /getDingWallpaper, two per row, and lets one be previewed,
 * edited, copied to local settings, shared, deleted or set as a room's wallpaper. Paging works as
 * in the author list: page resets to 0 on resume and refresh, e() appends the next page, and a
 * failed later page steps page back. f(), supplied as adapter.f, opens GroupUiConfigKK for the
 * given position, while the adapter.g callback records selectedPosition and opens
 * MyWallpaperDialog with this activity as listener. Without a roomId extra the user's rooms are
 * requested during setup and the create action picks one from a wheel; a successful submitRom sets
 * wallpaperSet, which decides whether back asks before leaving.
 */
package com.galtedex.meditationmode.activty;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.overlay.OverlayView;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.context.AppContext;
import app.focus.ui.adapter.SpaceItemDecoration;
import app.focus.ui.adapter.WallpaperAdapter;
import app.ui.dialog.MyWallpaperDialog;
import app.dialog.GuardSetupFlow;
import app.listener.GroupListSelectListener;
import app.listener.GroupUiCancelListener;
import app.listener.GroupUiNoOpClick;
import app.listener.GroupUiWheelConfirm;
import app.listener.RemoveWallpaperClickListener;
import app.listener.RoomListCallback;
import app.listener.ShareWallpaperCallback;
import app.permission.PermissionGuide;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.tools.util.AppUtils;

import c.f.a.a.a.c;
import c.j.a.i;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.GroupUiModel;
import com.galtedex.meditationmode.model.RoomModel;
import com.galtedex.meditationmode.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class GroupUiListKK extends BaseActivity
        implements c.d,
        c.b,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    public RecyclerView recyclerView;

    public WallpaperAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Shared with the adapter; cleared on a page-0 response and appended to for later pages.
     */
    public List<GroupUiModel.ContentBean> items = new ArrayList<GroupUiModel.ContentBean>();
    /**
     * Read from the "roomId" extra; when empty, rooms are fetched during setup and the create
     * action asks which room to use.
     */
    public String roomId;
    /**
     * Zero-based page index for /getDingWallpaper; reset to 0 on resume and refresh, raised by
     * e(), decremented after a failed later page.
     */
    public int page = 0;
    /**
     * Set by the adapter.g callback and read by every option in onClick and by submitRom.
     */
    public int selectedPosition;

    public MyWallpaperDialog optionsDialog;
    /**
     * Holds the room-picker dialog built by the create action.
     */
    public Dialog roomDialog;
    /**
     * Stays null until filled outside this class; the create action treats null as "no room" and
     * shows showCreateRoomPrompt.
     */
    public List<String> roomNames;
    public List<RoomModel.ContentBean> rooms;

    /**
     * False until submitRom succeeds; isBackBlocked uses it to decide whether to warn before
     * leaving.
     */
    public boolean wallpaperSet;

    public GuardSetupFlow dingGate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_bd;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("我的禅定皮肤");
        // The title bar's right button is handled by GroupListSelectListener.
        setTitleBarRightText("皮肤广场", new GroupListSelectListener(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionsList.size() != 0) {
                String[] permissions = new String[permissionsList.size()];
                for (int i = 0; i < permissionsList.size(); i++) {
                    String s = String.valueOf(permissionsList.get(i));
                    permissions[i] = s;
                }

                // ask for the missing storage permissions
                b.g.b.a.c(this, permissions, PermissionGuide.REQUEST_CODE_DEVICE_ADMIN);
            }
        }

        roomId = getIntent().getStringExtra("roomId");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(30), 0, 0, 0));

        adapter = new WallpaperAdapter(items, false);
        // load-more listener and adapter flags
        adapter.e = this;
        adapter.a = true;
        adapter.b = true;
        adapter.c = false;
        // Routes the adapter's f callback to f() below, which opens the editor for that position.
        adapter.f = this;
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);

        TextView tips = (TextView) findViewById(R.id.tips);
        tips.setText(Html.fromHtml("<big><strong><font color='#F45075'>长按</font></strong></big>对应皮肤，选为星球皮肤"));
        // The add_ui button is made visible and sent to onClick, where it opens an empty editor.
        findViewById(R.id.add_ui).setVisibility(View.VISIBLE);
        findViewById(R.id.add_ui).setOnClickListener(this);

        adapter.notifyDataSetChanged();

        // Records the position and opens MyWallpaperDialog; unlike the author list, no wallpaper
        // is handed to the dialog, so onClick looks it up by selectedPosition. Returns true.
        adapter.g = new c.c() {
            @Override
            public boolean c(c adapter, View view, int position) {
                selectedPosition = position;
                optionsDialog = new MyWallpaperDialog();
                optionsDialog.listener = GroupUiListKK.this;
                optionsDialog.show(k(), "tag");
                return true;
            }
        };

        updateEmptyView();

        dingGate = new GuardSetupFlow();

        // Only without a roomId: page is still 0 here, so this asks for the first 100 rooms, and
        // RoomListCallback receives this activity.
        if (TextUtils.isEmpty(roomId)) {
            HttpClient.RequestBuilder builder = new HttpClient.RequestBuilder();
            builder.url = "/getMyCreateRoms";
            builder.addParam("page", page + "");
            builder.addParam("size", "100");
            builder.build().execute(RoomModel.class, new RoomListCallback(this, this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 0;
        // Reloads from page 0 on every return to the screen, so edits made in GroupUiConfigKK show
        // up.
        loadWallpapers(true);
    }

    public void loadWallpapers(final boolean first) {
        HttpClient.RequestBuilder builder = new HttpClient.RequestBuilder();
        builder.url = "/getDingWallpaper";
        builder.addParam("page", page + "");
        // Static flag shared by all requests; onResume passes true, refresh and load-more pass
        // false.
        HttpClient.refresh = (first);
        HttpClient httpClient = builder.build();
        httpClient.execute(GroupUiModel.class, new JsonCallback(this) {
            @Override
            public void onFailure(int code, String errorMessage) {
                refreshLayout.setRefreshing(false);
                adapter.o();
                showToastAsync("加载失败");
                if (page > 0) {
                    page--;
                }
            }

            @Override
            public void onSuccess(Object o) {
                GroupUiModel wallpairModel = (GroupUiModel) o;
                adapter.o();
                if (wallpairModel != null) {
                    // A page-0 reply replaces the list, which keeps resume and refresh from
                    // duplicating items.
                    if (page == 0) {
                        items.clear();
                        refreshLayout.setRefreshing(false);
                    }

                    items.addAll(wallpairModel.getContent());
                    adapter.notifyDataSetChanged();
                    // True while pages follow the returned one. Example: number 1 of totalPages 2
                    // gives 2 < 2, false.
                    adapter.s(wallpairModel.getNumber() + 1 < wallpairModel.getTotalPages());
                }

                updateEmptyView();
            }
        });
    }

    public void updateEmptyView() {
        // The empty view and its button are shown and hidden together, based on the size of
        // adapter.s.
        if (adapter.s.size() > 0) {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            findViewById(R.id.empty_view_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_view_btn).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing the options dialog first means every action below runs after it is gone.
        if (optionsDialog != null) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }

        switch (v.getId()) {
            case R.id.wp_share:
                HttpClient.RequestBuilder builder3 = new HttpClient.RequestBuilder();
                builder3.url = "/setDingWallpaperPublic";
                // Makes the selected wallpaper public by id; ShareWallpaperCallback handles the
                // reply.
                builder3.addParam("id", items.get(selectedPosition).getId() + "");
                HttpClient httpClient3 = builder3.build();
                httpClient3.execute(String.class, new ShareWallpaperCallback(this));
                break;
            case R.id.wp_delete:
                CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
                builder2.setIconRes(R.drawable.icon_dialog_vip)
                        .setTitle("删除提醒")
                        .setMessage("是否确认删除该禅定皮肤？")
                        .setPositiveButton("确认", new RemoveWallpaperClickListener(this, selectedPosition))
                        .setNegativeButton("取消", null)
                        .setCancelListener(null)
                        .build()
                        .show();
                break;
            case R.id.wp_edit:
                Intent intent = new Intent(this, GroupUiConfigKK.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("uiData", items.get(selectedPosition));
                startActivity(new Intent(intent));
                break;
            case R.id.wp_copy_setting:
                // The content string is passed with DingUiConfigModel.class to i().b; the result
                // is stored with DeviceInfo.saveUiConfig and then applied, in that order.
                DeviceInfo.saveUiConfig(new i().b(items.get(selectedPosition).getContent(), DingUiConfigModel.class));
                DeviceInfo.applyUiConfig(this);
                break;
            case R.id.wp_setting:
                // The preview runs only when the gate returns true.
                if (dingGate.ensureAccessibilityEnabled()) {
                    Ding ding = new Ding(5000L);
                    ding.ignoreRecord = true;
                    ding.theme = new i().b(items.get(selectedPosition).getContent(), DingUiConfigModel.class);
                    OverlayView overlayView = OverlayView.getInstance();
                    overlayView.showOverlay(ding);
                }
                break;
            case R.id.add_ui:
                // No "uiData" extra is added, so the editor opens without an existing wallpaper.
                Intent intent33 = new Intent(this, GroupUiConfigKK.class);
                intent33.putExtra("roomId", roomId);
                startActivity(new Intent(intent33));
                break;
            case R.id.create:
                // Without a room id the user must pick one of their rooms; with one, the wallpaper
                // is submitted straight away.
                if (TextUtils.isEmpty(roomId)) {
                    // A null roomNames means no room list was loaded, so the user is told to
                    // create a room and nothing is submitted.
                    if (roomNames == null) {
                        showCreateRoomPrompt();
                        return;
                    }
                    View view = View.inflate(AppContext.context, R.layout.dialog_select_room, null);
                    final WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view);
                    // The picker layout is reused, so its edit button and divider are hidden here.
                    view.findViewById(R.id.wp_edit).setVisibility(View.GONE);
                    view.findViewById(R.id.type_divider).setVisibility(View.GONE);
                    wheelView.setOffset(1);
                    wheelView.setItems(roomNames);
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    // GroupUiWheelConfirm gets the wheel so it can read the chosen room when the
                    // user confirms.
                    builder.setPositiveButton("确定", new GroupUiWheelConfirm(this, wheelView))
                            .setView(view)
                            .setNegativeButton("取消", null)
                            .setTitle("选择要设置的星球");
                    roomDialog = builder.build();
                    roomDialog.show();

                } else {
                    // Uses the room passed in the Intent.
                    submitRom(roomId);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made during setup is handled.
        if (requestCode == PermissionGuide.REQUEST_CODE_DEVICE_ADMIN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // The dialog is cancelable; only its positive button finishes the activity.
                    CustomDialog.Builder builder = new CustomDialog.Builder(GroupUiListKK.this);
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

    /**
     * Both buttons end this screen: the positive one first opens GroupCreateAct, the negative one
     * only finishes. The dialog is built on AppContext.context.activity rather than on this
     * activity.
     */
    public void showCreateRoomPrompt() {
        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.activity);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(GroupUiListKK.this, GroupCreateAct.class));
                finish();
            }
        };
        builder.setIconRes(R.drawable.icon_dialog_vip)
                .setMessage("检测到您没有属于你自己的星球，将无法使用皮肤功能！！")
                .setNegativeButton("好的吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("去新建", onClickListener)
                .setCancelListener(null)
                .build()
                .show();
    }

    @Override
    public void e() {
        // Next page, appended; rolled back by onFailure if it fails.
        page++;
        loadWallpapers(false);
    }

    @Override
    public void f(c adapter, View view, int position) {
        Intent intent = new Intent(this, GroupUiConfigKK.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("uiData", items.get(position));
        startActivity(new Intent(intent));
    }

    @Override
    public void onRefresh() {
        // page 0 makes onSuccess clear the list before adding the fresh results.
        page = 0;
        loadWallpapers(false);
    }


    @Override
    public void onBackPressed() {
        // With an overlay showing, back calls OverlayView.checkDing instead of leaving.
        if (OverlayView.isOverlayShown()) {
            OverlayView.checkDing();
        } else {
            // The returned value is ignored; isBackBlocked itself either finishes or shows the
            // warning.
            isBackBlocked();
        }
    }

    @Override
    public boolean isBackBlocked() {
        // Example: three wallpapers listed and no successful submitRom gives the reminder dialog;
        // an empty list, or any earlier successful submit, finishes at once.
        if (!wallpaperSet && adapter.s.size() > 0) {
            CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
            GroupUiNoOpClick onClickListener = new GroupUiNoOpClick(this);
            builder2.setIconRes(R.drawable.icon_dialog_vip)
                    .setMessage("您未选择皮肤，<big><font color='#F45075'>长按对应皮肤</font></big>，选择 '设置为星球皮肤' ，皮肤才会生效！！！")
                    .setNegativeButton("退出页面", new GroupUiCancelListener(this))
                    .setPositiveButton("去选择", onClickListener)
                    .setTitle("设置提醒")
                    .setCancelListener(null)
                    .build()
                    .show();
        } else {
            finish();
        }
        // Returns true in both branches.
        return true;
    }

    /**
     * Sends the wallpaper at selectedPosition to the given room, which is either the Intent's
     * roomId or a room chosen in the picker.
     */
    public void submitRom(String roomId) {
        HttpClient.RequestBuilder builder2 = new HttpClient.RequestBuilder();
        builder2.url = "/submitRomDetail";
        builder2.addParam("romId", roomId);
        final String component = items.get(selectedPosition).getContent();
        builder2.addParam("wallpaperComponent", component);
        HttpClient httpClient2 = builder2.build();
        // Both callbacks dismiss the progress indicator, so neither path leaves it showing.
        httpClient2.execute(String.class, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // The component was taken when the request was built, so it is the submitted item's.
                wallpaperSet = true;
                showToastAsync("设置成功");
                // The component is stored locally only after the server accepts it.
                DeviceInfo.saveWallpaperComponent(component);
                dismissProgressAsync();
                // Records the "DingUiConfig" analytics event with MobclickAgent after a successful
                // save.
                MobclickAgent.onEvent(AppContext.context, "DingUiConfig");
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                dismissProgressAsync();
                showToastAsync("保存失败");
            }
        });
    }


}
