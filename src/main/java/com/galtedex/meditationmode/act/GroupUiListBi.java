/*
 * Shows the user's own meditation skins in a paged two-column grid, and lets a long-pressed skin
 * be edited, test-shown as an overlay, previewed, shared, deleted or applied to a room.
 * onTitleBarReady wires the grid, the refresh layout and the long-press menu, and when the intent
 * carries no roomId it fetches the user's created rooms through GroupUiListCallback. onResume and
 * pull-to-refresh reset page to 0 and call loadWallpapers, while e() increments page to load more.
 * The shared items list feeds the adapter, and selectedPos, set on long press, picks the item each
 * menu action in onClick works on. wallpaperSet, set by submitWallpaper, decides whether leaving
 * shows a warning.
 */
package com.galtedex.meditationmode.act;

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

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.SkinAdapter;
import app.adapters.SpaceItemDecoration;
import app.dialog.BottomMenuDialog;
import app.guard.DingOverlay;
import app.listener2.FinishDialogListener;
import app.listener2.GroupSelectClickListener;
import app.listener2.GroupUiDialogNoOpListener;
import app.listener2.GroupUiListCallback;
import app.listener2.GroupUiRemoveWallpaperListener;
import app.listener2.ShareCallback;
import app.listener2.WheelSelectListener;
import app.meditation.prompt.WallpaperGuardController;
import app.permission.PermissionGuide;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.util.DeviceUtils;

import c.f.a.a.a.f_2;
import com.google.gson.Gson;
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

public class GroupUiListBi extends BaseActivity implements f_2.e_2, f_2.c_2,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public SwipeRefreshLayout refreshLayout;
    /**
     * Passed to the adapter. It is cleared only when page 0 loads, so results for later pages are
     * appended.
     */
    public List<GroupUiModel.ContentBean> items = new ArrayList<>();
    public SkinAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Zero-based page index sent to /getDingWallpaper. It is stepped back after a failed load, so
     * a retry asks for the same page.
     */
    public int page = 0;
    /**
     * Taken from the intent. When it is empty, applying a skin first asks the user to pick a room.
     */
    public String roomId;

    public List<RoomModel.ContentBean> rooms;
    /**
     * Checked in onClick: null means there is nothing to pick, so the create-room prompt is shown
     * instead of the picker.
     */
    public List<String> starNames;
    /**
     * Index into items of the last long-pressed skin, read by the menu actions and by
     * submitWallpaper.
     */
    public int selectedPos;
    public Dialog pickerDialog;
    /**
     * Becomes true only after a successful submit. canFinish then lets the screen close without a
     * warning.
     */
    public boolean wallpaperSet;
    public BottomMenuDialog actionSheet;
    public WallpaperGuardController dingHelper;

    /**
     * Decides visibility from the size of adapter.u, not from items. It runs at setup and after
     * every successful load, including one with a null response.
     */
    public void updateEmptyView() {
        if (adapter.u.size() > 0) {
            findViewById(R.id.nodata).setVisibility(View.GONE);
            findViewById(R.id.iv_empty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the page currently held in page. showMask is written into the static
     * ApiClient.showProgress before the request is built; onResume passes true, and refresh and
     * paging pass false.
     */
    public void loadWallpapers(boolean showMask) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getDingWallpaper";
        builder.addString("page", page + "");
        ApiClient.showProgress = showMask;
        builder.build().request(GroupUiModel.class, new ActivityCallback<GroupUiModel>(this) {
            @Override
            public void onSuccess(GroupUiModel response) {
                adapter.q();
                if (response != null) {
                    // Page 0 replaces the list, so a refresh or resume does not duplicate rows,
                    // and it is also where the refresh spinner is stopped on success.
                    if (page == 0) {
                        items.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    items.addAll(response.getContent());
                    adapter.notifyDataSetChanged();
                    // The check treats number as zero-based: with number 2 and totalPages 3, 3 >=
                    // 3 marks the last page, so v receives false.
                    boolean isLastPage = response.getNumber() + 1 >= response.getTotalPages();
                    adapter.v(!isLastPage);
                }
                updateEmptyView();
            }


            @Override
            public void onError(int resultCode, String message) {
                refreshLayout.setRefreshing(false);
                adapter.q();
                // Undoes the increment from e(), so the next attempt requests the failed page
                // again. Page 0 is never decremented below zero.
                if (page > 0) {
                    page--;
                }
                showToast("加载失败");
            }
        });
    }

    /**
     * Sends the selected skin's content string as the wallpaper component for the given room. On
     * success it sets wallpaperSet, saves the same string through ShareHelper.saveThemeJson and
     * logs a DingUiConfig event.
     */
    public void submitWallpaper(String roomId) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/submitRomDetail";
        builder.addString("romId", roomId);//房间ID
        // Read before the request, so the success handler saves exactly the string that was sent
        // even if selectedPos changes meanwhile.
        final String component = items.get(selectedPos).getContent();
        builder.addString("wallpaperComponent", component);//壁纸素材

        builder.build().request(String.class, new ApiClient.ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                wallpaperSet = true;
                showToast("设置成功");
                ShareHelper.saveThemeJson(component);
                dismissProgressDialog();
                MobclickAgent.onEvent(AppContext.context, "DingUiConfig");
            }

            @Override
            public void onError(int resultCode, String message) {
                dismissProgressDialog();
                showToast("保存失败");
            }
        });
    }

    /**
     * Both buttons finish this screen; the positive one first opens GroupCreateBi.
     */
    public void showCreateRoomDialog() {
        CustomDialog.Builder alertDialog = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        alertDialog.iconRes = R.drawable.icon_alert;
        alertDialog.negativeText = "好的吧";
        alertDialog.negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupUiListBi.this.finish();
            }
        };
        alertDialog.positiveText = "去新建";
        alertDialog.positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(GroupUiListBi.this, GroupCreateBi.class));
                GroupUiListBi.this.finish();
            }
        };
        alertDialog.message = "检测到您没有属于你自己的星球，将无法使用皮肤功能！！";
        alertDialog.messageClickListener = null;
        alertDialog.create().show();

    }

    /**
     * Advances to the next page and loads it without the mask. If that load fails, onError steps
     * page back.
     */
    @Override
    public void e() {
        page++;
        loadWallpapers(false);
    }

    /**
     * A tap opens GroupUiSetBi with the room id and the tapped item.
     */
    @Override
    public void f(f_2 adapter, View view, int position) {
        Intent intent = new Intent(this, GroupUiSetBi.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("uiData", items.get(position));
        startActivity(new Intent(intent));
    }

    @Override
    public void onRefresh() {
        // Restarting from page 0 makes the success handler clear the list. Both outcomes stop the
        // spinner.
        page = 0;
        loadWallpapers(false);
    }

    @Override
    public void onBackPressed() {
        // While the Ding overlay is shown, back is handed to DingOverlay.handleDingTick and the
        // screen stays open.
        if (DingOverlay.isOverlayShown()) {
            DingOverlay.handleDingTick();
            return;
        }
        canFinish();
    }

    @Override
    public void onClick(View v) {
        // Closes and drops the bottom menu first, so each action starts with it gone and the next
        // long press builds a fresh one.
        if (actionSheet != null) {
            actionSheet.dismiss();
            actionSheet = null;
        }
        switch (v.getId()) {
            // The bottom-of-screen button, not a menu entry: it opens GroupUiSetBi with only the
            // room id.
            case R.id.btn_preview: {
                // new skin, no existing data passed
                Intent intentAdd = new Intent(this, GroupUiSetBi.class);
                intentAdd.putExtra("roomId", roomId);
                startActivity(new Intent(intentAdd));
            }
            break;
            case R.id.tv_edit:
                Intent intentEdit = new Intent(this, GroupUiSetBi.class);
                intentEdit.putExtra("roomId", roomId);
                intentEdit.putExtra("uiData", items.get(selectedPos));
                startActivity(new Intent(intentEdit));
                break;
            case R.id.tv_ding: {
                // If ensureAccessibilityService returns false, nothing is shown.
                if (!dingHelper.ensureAccessibilityService()) {
                    return;
                }
                // Test overlay: a Ding built with 5 * 1000L (5000), with ignoreRecord set and a
                // theme parsed from the selected skin's JSON content.
                Ding ding = new Ding(5 * 1000L);
                ding.ignoreRecord = true;
                ding.theme = new Gson().fromJson(items.get(selectedPos)
                        .getContent(), DingUiConfigModel.class);
                DingOverlay.getInstance()
                        .showDing(ding);
            }
            break;
            case R.id.tv_delete: {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon_alert;
                builder.positiveText = "确认";
                // The listener receives selectedPos when the dialog is created, so a later long
                // press does not change the index it holds.
                builder.positiveListener = new GroupUiRemoveWallpaperListener(this, selectedPos);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.message = "是否确认删除该禅定皮肤？";
                builder.messageClickListener = null;
                builder.title = "删除提醒";
                builder.create()
                        .show();
            }
            break;
            case R.id.tv_share: {
                ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                builder.url = "/setDingWallpaperPublic";
                // Identifies the selected skin by its server id; ShareCallback handles the reply.
                builder.addString("id", items.get(selectedPos)
                        .getId() + "");
                builder.build()
                        .request(String.class, new ShareCallback(this));
            }
            break;
            case R.id.tv_preview: {
                DingUiConfigModel theme = new Gson().fromJson(items.get(selectedPos)
                        .getContent(), DingUiConfigModel.class);
                // The parsed theme is saved through ShareHelper before showPopupDefault is called.
                ShareHelper.saveThemeModel(theme);
                ShareHelper.showPopupDefault(this);
            }
            break;
            case R.id.tv_set://设为星球皮肤
                // Without a room from the intent, the user picks one from starNames in a wheel
                // dialog, or is prompted to create a room when that list is null. The return skips
                // the direct submit below.
                if (TextUtils.isEmpty(roomId)) {
                    if (starNames != null) {
                        View itemView = View.inflate(AppContext.context, R.layout.dialog_number_picker, null);
                        WheelView rooms = itemView.findViewById(R.id.wv_star);
                        itemView.findViewById(R.id.tv_edit)
                                .setVisibility(View.GONE);
                        itemView.findViewById(R.id.btn_back)
                                .setVisibility(View.GONE);

                        // Offset 1 is set before the items. WheelSelectListener is handed the
                        // wheel view for the confirm button.
                        rooms.setOffset(1);
                        rooms.setItems(starNames);
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.positiveText = "确定";
                        builder.positiveListener = new WheelSelectListener(GroupUiListBi.this, rooms);
                        builder.customView = itemView;
                        builder.negativeText = "取消";
                        builder.negativeListener = null;
                        builder.title = "选择要设置的星球";
                        pickerDialog = builder.create();
                        pickerDialog.show();
                    } else {
                        showCreateRoomDialog();
                    }
                    return;
                }
                submitWallpaper(roomId);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_ui_list;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("我的禅定皮肤");
        setTitleBarRightButton("皮肤广场", new GroupSelectClickListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//进行权限的动态申请
            ArrayList<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionList.size() != 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = String.valueOf(permissionList.get(i));
                }
                ActivityCompat.requestPermissions(this, permissions, PermissionGuide.notificationRequestCode);
            }
        }
        // Read before the adapter is wired, so item taps and menu actions pass it on to
        // GroupUiSetBi.
        roomId = getIntent().getStringExtra("roomId");

        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // 30 dp, converted to pixels, is the first SpaceItemDecoration value; the other three are
        // 0.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dpToPixels(30.0F), 0, 0, 0));

        adapter = new SkinAdapter(items, false);
        // This activity implements f_2.e_2 and f_2.c_2, whose e() and f() are defined above.
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = this;
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        TextView tipText = findViewById(R.id.tv_tip);
        // Html.fromHtml renders the enlarged, bold, pink prefix, which tells the user to
        // long-press a skin.
        tipText.setText(Html.fromHtml("<big><strong><font color='#F45075'>长按</font></strong></big>对应皮肤，选为星球皮肤"));
        findViewById(R.id.btn_preview).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_preview).setOnClickListener(this);
        adapter.notifyDataSetChanged();
        // A long press records the position and opens a new BottomMenuDialog whose clicks come
        // back to onClick.
        adapter.g = new f_2.d_2() {
            @Override
            public boolean c(f_2 adapter, View view, int position) {
                selectedPos = position;
                actionSheet = new BottomMenuDialog();
                actionSheet.clickListener = GroupUiListBi.this;
                actionSheet.show(getSupportFragmentManager(), "tag");
                return true;
            }
        };
        updateEmptyView();

        dingHelper = new WallpaperGuardController();

        // Fetches the user's rooms (current page value, size 100) only when no roomId was passed.
        // GroupUiListCallback receives the result.
        if (TextUtils.isEmpty(roomId)) {
            ApiClient.RequestBuilder builderRoom = new ApiClient.RequestBuilder();
            builderRoom.url = "/getMyCreateRoms";
            builderRoom.addString("page", page + "");
            builderRoom.addString("size", "100");
            builderRoom.build().request(RoomModel.class, new GroupUiListCallback(this, this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code used in onTitleBarReady. If either storage permission is still missing,
        // the dialog has no close button and its only button finishes the screen.
        if (PermissionGuide.notificationRequestCode == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.positiveText = "退出";
                    builder.positiveListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    builder.hideCloseButton = true;
                    builder.title = "权限提醒";
                    builder.iconRes = R.drawable.icon_alert;
                    builder.message = "由于您拒绝了存储权限，将无法使用自定义禅定壁纸功能";
                    builder.messageClickListener = null;
                    builder.create()
                            .show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads from page 0 with the progress mask.
        page = 0;
        loadWallpapers(true);
    }

    @Override
    public boolean canFinish() {
        if (!wallpaperSet && adapter.u.size() > 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.iconRes = R.drawable.icon_alert;
            builder.positiveText = "去选择";
            builder.positiveListener = new GroupUiDialogNoOpListener(this);
            builder.negativeText = "退出页面";
            builder.negativeListener = new FinishDialogListener(this);
            builder.message = "您未选择皮肤，<big><font color='#F45075'>长按对应皮肤</font></big>，选择 '设置为星球皮肤' ，皮肤才会生效！！！";
            builder.messageClickListener = null;
            builder.title = "设置提醒";
            builder.create()
                    .show();
        } else {
            finish();
        }
        return true;
    }
}
