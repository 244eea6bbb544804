/*
 * Shows the user's own meditation skins in a two-column grid, loaded page by page from
 * /getDingWallpaper into the wallpapers list that the adapter also holds. Resume and
 * pull-to-refresh reset page to the first page and replace the list, while d() advances page and
 * appends. A long press stores the position in selectedIndex and opens a RoomPickerDialog, and its
 * clicks arrive in onClick, which previews, edits, tries, applies, deletes or publishes that item.
 * Without a roomId extra, initViews requests the user's rooms, and applying then needs a room
 * picked from roomNames on a wheel. Leaving asks for confirmation until a skin has been applied
 * successfully.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.g.a.a.a.f_2;
import core.base.helper.ActivityResultHandler;
import core.base.service.PayService;
import core.base.ui.AppAlertDialog;
import core.base.ui.BaseActivity;
import core.base.ui.DingUtils;
import core.floating.FloatWindowManager;
import core.helper.AppContext;
import core.helper.AppUtils;
import core.http.HttpCallback;
import core.http.HttpRequest;
import core.meditation.main.adapter.GridSpacingItemDecoration;
import core.meditation.main.adapter.WallpaperAdapter;
import core.meditation.main.dialog.RoomPickerDialog;
import core.meditation.main.listener.DeleteConfirmListener;
import core.meditation.main.listener.HeaderClickListener;
import core.meditation.main.listener.LeaveClickListener;
import core.meditation.main.listener.PermissionExitListener;
import core.meditation.main.listener.PermissionSettingsListener;
import core.meditation.main.listener.PublicWallpaperCallback;
import core.meditation.main.listener.RoomListCallback;
import core.meditation.main.listener.SelectPositiveListener;
import core.meditation.main.listener.WheelConfirmListener;

import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.yl.widget.wheel.WheelView;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.GroupUiModel;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的禅定皮肤列表
 */
public class GroupUiListDing extends BaseActivity implements f_2.e_2, f_2.c_2, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Page index of the first server page; loadWallpapers compares page against it to decide
     * between replacing and appending the list.
     */
    public static final int FIRST_PAGE = 0;
    /**
     * Index of the last requested page: d() raises it before a load-more request, and a failed
     * request lowers it again so the same page is asked for next time.
     */
    public int page = 0;
    public RecyclerView recyclerView;
    public WallpaperAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The same list is passed to the adapter's constructor, so clearing or appending here and then
     * calling notifyDataSetChanged updates the grid; click positions and selectedIndex index into
     * it.
     */
    public List<GroupUiModel.ContentBean> wallpapers = new ArrayList<>();
    /**
     * Room taken from the launching intent; when it is empty, applying a skin first needs a room
     * picked from the user's rooms.
     */
    public String roomId;
    public List<RoomModel.ContentBean> rooms;
    public List<String> roomNames;
    /**
     * Position of the last long-pressed item, read by each menu action in onClick and by
     * submitRoomDetail.
     */
    public int selectedIndex;
    public ActivityResultHandler helper;
    /**
     * Set only after submitRoomDetail succeeds; while it is false and the list has items, back
     * shows a reminder instead of closing.
     */
    public boolean wallpaperApplied;
    /**
     * The long-press menu, dismissed and cleared at the start of every onClick.
     */
    public RoomPickerDialog menuDialog;
    public Dialog wheelDialog;



    @Override
    public int getLayoutId() {
        return R.layout.activity_ui_list_ding;
    }

    /**
     * Called once in initViews and after every successful load, so the empty image and text follow
     * the current item count.
     */
    public void updateEmptyView() {
        if (adapter.u.size() > 0) {
            findViewById(R.id.ivEmpty).setVisibility(View.GONE);
            findViewById(R.id.tvEmpty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ivEmpty).setVisibility(View.VISIBLE);
            findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible PayService overlay is closed first, so a back press then only closes it and a
        // further press reaches handleBackPress.
        if (PayService.isShowing()) {
            PayService.hide();
        } else {
            handleBackPress();
        }
    }

    /**
     * Requests the page held in the page field; bShowLoading is written to the static
     * HttpRequest.showLoading flag before the request is built.
     */
    public void loadWallpapers(boolean bShowLoading) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getDingWallpaper";
        builder.addParam("page", "" + page);
        HttpRequest.showLoading = bShowLoading;
        HttpRequest request = builder.build();

        request.request(GroupUiModel.class, new HttpCallback(this) {
            @Override
            public void onSuccess(Object data1) {

                GroupUiModel data2 = (GroupUiModel) data1;

                adapter.r();
                // A null response leaves the list as it was, but the empty view is still updated
                // below.
                if (data2 != null) {
                    // On the first page the old items are dropped and the refresh spinner stopped,
                    // so a reload replaces the list rather than duplicating it; for example, 10
                    // items from page 0 followed by 10 from page 1 give 20, while a fresh page 0
                    // gives 10 again.
                    if(page == FIRST_PAGE) {
                        wallpapers.clear();
                        swipeRefresh.setRefreshing(false);
                    }

                    wallpapers.addAll(data2.getContent());

                    adapter.notifyDataSetChanged();
                    // true while more pages remain
                    adapter.w(data2.getNumber() + 1 < data2.getTotalPages());
                }
                updateEmptyView();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Undoes the increment from d(): a failed request for page 2 sets page back to 1,
                // so the next load-more asks for page 2 again; a failed first page stays at 0.
                if (page > FIRST_PAGE) {
                    page--;
                }
                adapter.r();
                swipeRefresh.setRefreshing(false);
                GroupUiListDing.this.showToast("加载失败");
            }
        });
    }

    @Override
    public void d() {
        // Load-more: advances to the next page and loads it without the loading indicator, and the
        // success path appends it.
        page++;
        loadWallpapers(false);
    }

    @Override
    public void e(f_2 adapter, View view, int position) {
        // A tap opens GroupUiSetDing with the room and the tapped item as "uiData", the same
        // extras the menu's edit action sends.
        Intent intent = new Intent(this, GroupUiSetDing.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("uiData", wallpapers.get(position));
        startActivity(new Intent(intent));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on FloatWindowManager.storageRequestCode and on API 23 or later, where
        // checkSelfPermission exists; the dialog appears if either the read or the write storage
        // permission is still missing, and any exception while building or showing it is printed
        // and swallowed.
        if (FloatWindowManager.storageRequestCode == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有存储权限
                try {
                    AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
                    builder.positiveText = "去设置";
                    builder.positiveListener = PermissionSettingsListener.INSTANCE;
                    builder.negativeText = "退出";
                    builder.negativeListener = new PermissionExitListener(this);
                    builder.cancelable = true;
                    builder.title = "权限提醒";
                    builder.iconRes = R.drawable.ic_dialog_logo;
                    builder.message = "由于您拒绝了存储权限，无法从存储中获得壁纸图片，无法自定义壁纸功能";
                    builder.neutralListener = null;
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so items changed in
        // GroupUiSetDing appear. The page field is reset so the first page replaces the list.
        page = FIRST_PAGE;
        loadWallpapers(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh returns to page 0 so the response replaces the list and the success path
        // stops the spinner.
        page = 0;
        loadWallpapers(false);
    }

    @Override
    public void initViews() {
        setTitle("我的禅定皮肤");
        setRightButton("皮肤广场", new HeaderClickListener(this));

        roomId = getIntent().getStringExtra("roomId");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srlRefresh);
        // Two columns, with 30dp spacing between items and zero for the other three values given
        // to the decoration.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);

        int spacingInPixels = AppUtils.dp2px(30f);
        int padding = 0;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacingInPixels, padding, padding, padding));

        adapter = new WallpaperAdapter(wallpapers, false);
        adapter.e = this;
        adapter.a_3 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = this;
        recyclerView.setAdapter(adapter);

        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(this);
        TextView helpText = findViewById(R.id.textTip);
        // Html.fromHtml renders the enlarged, bold, coloured "long press" prefix of the hint.
        helpText.setText(Html.fromHtml("<big><strong><font color='#F45075'>长按</font></strong></big>对应皮肤，选为星球皮肤"));
        findViewById(R.id.ivAdd).setVisibility(View.VISIBLE);
        findViewById(R.id.ivAdd).setOnClickListener(this);

        adapter.notifyDataSetChanged();

        // Long-press handler: remembers the position for onClick, then shows the room picker with
        // this activity as its host, and returns true.
        adapter.g = new f_2.d_2() {
            @Override
            public boolean b(f_2 adapter, View view, int position) {
                selectedIndex = position;
                menuDialog = new RoomPickerDialog();
                menuDialog.host = GroupUiListDing.this;
                menuDialog.show(getSupportFragmentManager(), "tag");
                return true;
            }
        };

        updateEmptyView();

        helper = new ActivityResultHandler();
        helper.attach(this);

        // With no room passed in, the user's own rooms are fetched in one request of up to 100,
        // and RoomListCallback receives this activity.
        if(TextUtils.isEmpty(roomId)) {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url = "/getMyCreateRoms";
            builder.addParam("page", "" + page);
            builder.addParam("size", "100");
            HttpRequest request = builder.build();

            request.request(RoomModel.class, new RoomListCallback(this, this));
        }
    }

    @Override
    public boolean handleBackPress() {

        // The reminder appears only when there are items and none was applied from this screen;
        // its buttons go to SelectPositiveListener and LeaveClickListener, and otherwise the
        // screen just finishes. Returns true in every case.
        if(!wallpaperApplied && adapter.u.size() > 0) {
            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
            builder.iconRes = R.drawable.ic_dialog_logo;
            builder.positiveText = "去选择";
            builder.positiveListener = new SelectPositiveListener(this);
            builder.negativeText = "退出页面";
            builder.negativeListener = new LeaveClickListener(this);
            builder.message = "您未选择皮肤，<big><font color='#F45075'>长按对应皮肤</font></big>，选择 '设置为星球皮肤' ，皮肤才会生效！！！";
            builder.neutralListener = null;
            builder.title = "设置提醒";
            builder.create().show();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Shared handler for the add button and the picker's menu items; the picker is closed
        // first so it does not stay over the next screen or dialog.
        if(menuDialog != null){
            menuDialog.dismiss();
            menuDialog = null;
        }
        switch (view.getId()) {
            case R.id.ivAdd: {
                // Opens GroupUiSetDing without "uiData", unlike the edit action, which passes the
                // selected item.
                Intent intent = new Intent(GroupUiListDing.this, GroupUiSetDing.class);
                intent.putExtra("roomId", roomId);
                startActivity(new Intent(intent));
                break;
            }

            case R.id.textPreview:
                // The selected item's content string is parsed into a DingUiConfigModel and shown
                // as a preview.
                DingUtils.setPreviewTheme(new c.j.b.i().b(wallpapers.get(selectedIndex).getContent(), DingUiConfigModel.class));
                DingUtils.startPreview(this);
                break;

            case R.id.textEdit: {
                Intent intent = new Intent(GroupUiListDing.this, GroupUiSetDing.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("uiData", wallpapers.get(selectedIndex));
                startActivity(new Intent(intent));
                break;
            }

            case R.id.textPayTry:
                // Runs only when helper.isReady(); the Ding is built with 5 * 1000L (5000), marked
                // ignoreRecord, given the selected item's parsed theme and shown through
                // PayService.
                if (helper.isReady()) {
                    Ding ding = new Ding(5 * 1000L);
                    ding.ignoreRecord = true;
                    c.j.b.i jsonHelper = new c.j.b.i();
                    ding.theme = jsonHelper.b(wallpapers.get(selectedIndex).getContent(), DingUiConfigModel.class);
                    PayService.getInstance().show(ding);
                }
                break;

            case R.id.textApply:
                // A known room is applied at once; otherwise a null roomNames means no rooms are
                // available, so the no-room dialog is shown and the method returns.
                if(TextUtils.isEmpty(roomId)) {
                    if(roomNames == null ) {
                        showNoRoomDialog();
                        return;
                    }
                    View wheelView = View.inflate(AppContext.context, R.layout.dialog_room_list, null);
                    final WheelView wheelView1 = wheelView.findViewById(R.id.wheelView);

                    // The layout's own edit and confirm views are hidden, and the alert dialog's
                    // buttons are used instead; WheelConfirmListener receives the wheel so it can
                    // read the chosen entry.
                    wheelView.findViewById(R.id.textEdit).setVisibility(View.GONE);
                    wheelView.findViewById(R.id.textConfirm).setVisibility(View.GONE);
                    wheelView1.setOffset(1);
                    wheelView1.setItems(roomNames);

                    AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
                    builder.positiveText = "确定";
                    builder.positiveListener = new WheelConfirmListener(this, wheelView1);
                    builder.customView = wheelView;
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.title = "选择要设置的星球";
                    wheelDialog = builder.create();

                    wheelDialog.show();
                } else {
                    submitRoomDetail(roomId);
                }
                break;

            case R.id.textDelete: {
                // The position is copied now, so the confirmation deletes the item chosen at this
                // point even if a later long press changes selectedIndex before it is confirmed.
                final int fIndex = selectedIndex;
                AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
                builder.iconRes = R.drawable.ic_dialog_logo;
                builder.positiveText = "确认";
                builder.positiveListener = new DeleteConfirmListener(this, fIndex);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.message = "是否确认删除该禅定皮肤？";
                builder.neutralListener = null;
                builder.title = "删除提醒";
                builder.create().show();
                }
                break;

            case R.id.textPublic: {
                // Sends the selected item's id to /setDingWallpaperPublic; PublicWallpaperCallback
                // handles the reply.
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                builder.url = "/setDingWallpaperPublic";
                builder.addParam("id", "" + wallpapers.get(selectedIndex).getId());
                HttpRequest request = builder.build();

                request.request(String.class, new PublicWallpaperCallback(this));
            }
            break;
        }


    }

    /**
     * Posts the selected item's content as wallpaperComponent for the given room. On success it
     * sets wallpaperApplied, so back no longer warns, and applies the same content locally. Both
     * outcomes hide the loading indicator.
     */
    public void submitRoomDetail(String roomId) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/submitRomDetail";
        builder.addParam("romId", roomId);
        // Captured before the request, so a selection change while waiting does not alter what is
        // applied on success.
        final String component = wallpapers.get(selectedIndex).getContent();
        builder.addParam("wallpaperComponent", component);
        HttpRequest request = builder.build();

        request.request(String.class, new HttpRequest.RequestCallback() {
            @Override
            public void onSuccess(Object data1) {
                String data2 = (String)data1;
                wallpaperApplied = true;

                GroupUiListDing.this.showToast("设置成功");

                DingUtils.applyTheme(component);
                GroupUiListDing.this.hideLoading();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                GroupUiListDing.this.hideLoading();
                GroupUiListDing.this.showToast("保存失败");
            }
        });

    }

    public void showNoRoomDialog() {
        // Built on AppContext.context.getCurrentActivity() rather than on this activity. Both
        // buttons finish this screen, and the positive one first opens GroupCreateDing.
        AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
        builder.iconRes = R.drawable.ic_dialog_logo;
        builder.negativeText = "好的吧";
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupUiListDing.this.finish();
            }
        };
        builder.positiveText = "去新建";
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(GroupUiListDing.this, GroupCreateDing.class));
                finish();
            }
        };
        builder.message = "检测到您没有属于你自己的星球，将无法使用皮肤功能！！";
        builder.neutralListener = null;
        builder.create().show();
    }
}
