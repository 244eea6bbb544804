/*
 * Lists the wallpapers one user has shared, two per row, loaded page by page from
 * /getPublicDingWallpaper sorted by "hot desc" for the user id in the "id" extra. Tapping a
 * wallpaper stores its index in selectedIndex and opens SkinDetailDialog with this activity as
 * click listener. onClick then acts on that stored item: preview it in the overlay, open
 * GroupUiSetBi, collect it, make it public, or save it to the room from the "roomId" extra. page
 * is shared by onResume, onRefresh and e(), and loadData tags each request with the page it asked
 * for so late replies are dropped. Storage permissions are requested at setup, and the screen
 * offers only an exit if either is denied.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.f.a.a.a.f_2;
import com.google.gson.Gson;
import app.prefs.AppContext;
import app.request.ApiClient;
import app.request.ActivityCallback;
import app.session.UserSession;
import app.guard.DingOverlay;
import app.privacy.BaseActivity;
import app.permission.PermissionGuide;
import app.listener2.GroupUiAuthorCallback;
import app.listener2.GroupUiSaveCallback;
import app.listener2.GroupAuthorCollectCallback;
import app.listener2.GroupAuthorVipClickListener;
import app.listener2.GroupAuthorWallpaperVipListener;
import app.adapters.SkinAdapter;
import app.adapters.SpaceItemDecoration;
import app.dialog.SkinDetailDialog;
import app.meditation.prompt.WallpaperGuardController;
import app.util.DeviceUtils;

import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.GroupUiModel;

import java.util.ArrayList;
import java.util.List;

public class GroupUiAuthorListBi extends BaseActivity implements f_2.e_2,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * 页码
     */
    public int page = 0;
    /**
     * 壁纸列表
     */
    public RecyclerView recyclerView;
    /**
     * 壁纸适配器
     */
    public SkinAdapter adapter;
    public List<GroupUiModel.ContentBean> wallpapers = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public String userId;
    /**
     * 壁纸权限对象
     */
    public WallpaperGuardController permissionHelper;
    /**
     * Set on each item tap and read by every onClick branch after the detail dialog has been
     * dismissed.
     */
    public int selectedIndex;
    /**
     * 壁纸详情窗口
     */
    public SkinDetailDialog dialog;
    /**
     * Forwarded to GroupUiSetBi and sent as romId when saving; it plays no part in loading the
     * list.
     */
    public String roomId;

    /**
     * 更新空状态
     */
    public void updateEmptyView() {
        //判断是否有壁纸
        if (adapter.u.size() > 0) {
            findViewById(R.id.tv_desc).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载数据
     */
    public void loadData(final boolean show) {
        // Captured so the callbacks can tell whether page has moved on since the request was sent.
        // Example: page 2 is in flight, a resume resets page to 0 and requests again; when the
        // page-2 reply arrives, 2 != 0 and it is discarded instead of being appended to the fresh
        // list.
        final int requestPage = page;
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getPublicDingWallpaper";
        builder.addString("page", page + "");
        builder.addString("sorter", "hot desc");
        builder.addString("userId", userId);
        ApiClient.showProgress = show;
        builder.build()
               .request(GroupUiModel.class, new ActivityCallback(this) {
                   @Override
                   public void onSuccess(Object data) {
                       if (requestPage != page) {
                           return;
                       }
                       GroupUiModel model = (GroupUiModel) data;
                       adapter.q();
                       if (model != null) {
                           // Page 0 replaces the list and stops the swipe spinner; other pages
                           // append.
                           if (page == 0) {
                               wallpapers.clear();
                               refreshLayout.setRefreshing(false);
                           }
                           wallpapers.addAll(model.getContent());
                           adapter.notifyDataSetChanged();
                           // Same more-pages check as the server page number plus one against
                           // total pages: number 1 of 2 pages gives 2 < 2, false.
                           adapter.v(model.getNumber() + 1 < model.getTotalPages());
                       }
                       // Called even for a null model, so an empty reply still updates the tv_desc
                       // hint.
                       updateEmptyView();
                   }

                   @Override
                   public void onError(int code, String message) {
                       if (requestPage != page) {
                           return;
                       }
                       refreshLayout.setRefreshing(false);
                       adapter.q();
                       // Undoes the increment made by e(), so the next e() retries the failed
                       // page; page 0 never goes negative.
                       if (page > 0) {
                           page--;
                       }
                   }
               });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_ui_author_list;
    }

    @Override
    public void onTitleBarReady() {
        userId = getIntent().getStringExtra("id");
        setTitleBarTitle(getIntent().getStringExtra("name") + "的分享");
        // Runtime permission checks exist only from Android 6.0 (M); below that, storage access is
        // granted at install and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only the missing permissions are requested, all under
            // PermissionGuide.notificationRequestCode, which onRequestPermissionsResult compares
            // against.
            if (permissions.size() != 0) {
                String[] strings = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    strings[i] = String.valueOf(permissions.get(i));
                }
                ActivityCompat.requestPermissions(this, strings, PermissionGuide.notificationRequestCode);
            }
        }
        roomId = getIntent().getStringExtra("roomId");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dpToPixels(30.0F), 0, 0, 0));
        adapter = new SkinAdapter(wallpapers, false);
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        //进行refresh的刷新
        adapter.notifyDataSetChanged();
        //添加列表的点击事件
        adapter.f = new f_2.c_2() {
            @Override
            public void f(f_2 adapter, View view, int position) {
                selectedIndex = position;
                dialog = new SkinDetailDialog();
                dialog.clickListener = GroupUiAuthorListBi.this;
                dialog.skin = wallpapers.get(selectedIndex);
                dialog.hideView = true;
                dialog.show(getSupportFragmentManager(), "tag");
            }
        };
        // Shows the empty hint right away, before the load started in onResume has returned.
        updateEmptyView();
        permissionHelper = new WallpaperGuardController();
    }

    @Override
    public void e() {
        page++;
        // Loads the next page without the progress indicator; onError steps page back on failure.
        loadData(false);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including returning from GroupUiSetBi or the permission prompt, reloads
        // from page 0, and the requestPage check drops any reply for an older page.
        page = 0;
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        // The detail dialog is dismissed whichever button was pressed; selectedIndex still points
        // at its wallpaper for the branches below.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        switch (v.getId()) {
            case R.id.ll_detail:
                // The preview runs only when ensureAccessibilityService returns true; otherwise
                // nothing is shown.
                if (permissionHelper.ensureAccessibilityService()) {
                    Ding dingInfo = new Ding(5000L);
                    dingInfo.ignoreRecord = true;
                    // The wallpaper content is a JSON string parsed into the overlay theme; Gson
                    // returns null for null content and throws JsonSyntaxException for malformed
                    // JSON.
                    DingUiConfigModel model = new Gson().fromJson(wallpapers.get(selectedIndex)
                                                                  .getContent(), DingUiConfigModel.class);
                    dingInfo.theme = model;
                    DingOverlay.getInstance()
                               .showDing(dingInfo);
                }
                break;
            case R.id.btn_set: {
                Intent intent = new Intent(this, GroupUiSetBi.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("uiData", wallpapers.get(selectedIndex));
                startActivity(new Intent(intent));
                break;
            }
            case R.id.ll_collect:
                // A VIP wallpaper offers the upgrade dialog to non-VIP users instead of
                // collecting; other wallpapers, and VIP users, go on to the ownership check.
                if (wallpapers.get(selectedIndex)
                              .getIsVip() == 1 && !UserSession.getInstance()
                                                              .checkVip()) {
                    //查看特权
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context
                                                                                      .getCurrentActivity());
                    builder.iconRes = R.drawable.ic_dialog_warn;
                    builder.negativeText = "查看特权";
                    builder.negativeListener = new GroupAuthorVipClickListener(this);
                    //去购买
                    builder.positiveText = "去购买";
                    builder.positiveListener = new GroupAuthorWallpaperVipListener(this);
                    builder.message = "该皮肤为<big><strong><font color='#F45075'>VIP</font></strong></big>皮肤，是否购买vip功能？";
                    builder.closeListener = null;
                    builder.title = "温馨提示";
                    builder.create()
                           .show();
                } else {
                    // With no signed-in user the ownership test is skipped and the collect request
                    // is sent directly.
                    if (UserSession.getInstance().user != null && UserSession.getInstance().user.getId().longValue() == wallpapers.get(
                            selectedIndex).getUserId()) {
                        //自己的壁纸
                        showToast("自己的分享，不用收集啦");
                    } else {
                        //收集壁纸
                        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                        builder.url = "/collectDingWallpaper";
                        builder.addString("id", wallpapers.get(selectedIndex)
                                                          .getId() + "");
                        builder.build()
                               .request(String.class, new GroupAuthorCollectCallback(this));
                    }
                }
                break;
            case R.id.txt_permission: {
                ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                // Sends only the selected wallpaper's id; GroupUiAuthorCallback handles the reply.
                builder.url = "/setDingWallpaperPublic";
                builder.addString("id", wallpapers.get(selectedIndex)
                                                  .getId() + "");
                builder.build()
                       .request(String.class, new GroupUiAuthorCallback(this));
                break;
            }
            case R.id.txt_save: {
                ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                // Saves the selected wallpaper's raw content string as the wallpaperComponent of
                // the room given by roomId.
                builder.url = "/submitRomDetail";
                builder.addString("romId", roomId);
                builder.addString("wallpaperComponent", wallpapers.get(selectedIndex)
                                                                  .getContent());
                builder.build()
                       .request(String.class, new GroupUiSaveCallback(this));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //拦截返回事件
        if (DingOverlay.isOverlayShown()) {
            //隐藏遮罩
            DingOverlay.dismissOverlay();
        } else {
            // Reached only when no overlay is shown, so one back press closes a preview and a
            // second one leaves the screen.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断是否允许权限
        if (PermissionGuide.notificationRequestCode.equals(requestCode)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Either storage permission still missing counts as a refusal; the dialog's close
                // button is hidden, so its only choice finishes the activity.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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
                    builder.iconRes = R.drawable.ic_dialog_warn;
                    builder.message = "由于您拒绝了存储权限，将无法使用自定义禅定壁纸功能";
                    builder.closeListener = null;
                    builder.create()
                           .show();
                }
            }
        }
    }
}
