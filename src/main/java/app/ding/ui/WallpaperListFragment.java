package app.ding.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.f.a.a.a.f_2;

import app.adapters.SkinAdapter;
import app.adapters.SpaceItemDecoration;
import app.dialog.SkinDetailDialog;
import app.guard.DingOverlay;
import app.meditation.prompt.WallpaperGuardController;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.session.UserSession;
import app.util.DeviceUtils;

import com.google.gson.Gson;
import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.GroupUiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the skin square. The "type" argument picks the list: "hot" and "new" are the public
 * skins sorted by heat or by time, "my" is the user's own skins. Tapping a skin opens
 * SkinDetailDialog, whose buttons come back to onClick.
 */
public class WallpaperListFragment extends BaseFragment implements f_2.e_2,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public String type;
    /**
     * 页码，从 0 开始
     */
    public int page = 0;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public SkinAdapter adapter;
    public List<GroupUiModel.ContentBean> items = new ArrayList<>();
    /**
     * Set on item tap; every action in onClick works on items.get(selectedIndex).
     */
    public int selectedIndex;
    public SkinDetailDialog dialog;
    public WallpaperGuardController permissionHelper;

    @Override
    public int getLayoutId() {
        return R.layout.wallpaper_list;
    }

    @Override
    public void initViews(Bundle args) {
        type = args.getString("type");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dpToPixels(30.0F), 0, 0, 0));
        // The public tabs mark VIP skins; the own tab marks the public ones.
        adapter = new SkinAdapter(items, !"my".equals(type));
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = new f_2.c_2() {
            @Override
            public void f(f_2 baseAdapter, View view, int position) {
                selectedIndex = position;
                dialog = new SkinDetailDialog();
                dialog.clickListener = WallpaperListFragment.this;
                dialog.skin = items.get(position);
                dialog.hideView = true;
                dialog.show(getChildFragmentManager(), "tag");
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        permissionHelper = new WallpaperGuardController();
        updateEmptyView();
    }

    @Override
    public void lazyLoad() {
        loadData(true);
    }

    /**
     * 更新空状态
     */
    public void updateEmptyView() {
        if (adapter.u.size() > 0) {
            findViewById(R.id.emptyView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
    }

    public void loadData(boolean show) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        if ("my".equals(type)) {
            builder.url = "/getDingWallpaper";
        } else {
            builder.url = "/getPublicDingWallpaper";
            builder.addString("sorter", "hot".equals(type) ? "hot desc" : "insertTime desc");
        }
        builder.addString("page", page + "");
        ApiClient.showProgress = show;
        builder.build().request(GroupUiModel.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object data) {
                GroupUiModel model = (GroupUiModel) data;
                adapter.q();
                if (model != null) {
                    // Page 0 replaces the list and ends a pull-to-refresh; later pages append.
                    if (page == 0) {
                        items.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    items.addAll(model.getContent());
                    adapter.notifyDataSetChanged();
                    adapter.v(model.getNumber() + 1 < model.getTotalPages());
                }
                updateEmptyView();
            }

            @Override
            public void onError(int code, String message) {
                refreshLayout.setRefreshing(false);
                adapter.q();
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    @Override
    public void e() {
        page++;
        loadData(false);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        // Every detail button closes the detail dialog first; selectedIndex keeps the skin.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        GroupUiModel.ContentBean skin = items.get(selectedIndex);
        switch (v.getId()) {
            case R.id.ll_detail:
                // 预览禅定界面
                if (permissionHelper.ensureAccessibilityService()) {
                    Ding ding = new Ding(5000L);
                    ding.ignoreRecord = true;
                    ding.theme = new Gson().fromJson(skin.getContent(), DingUiConfigModel.class);
                    DingOverlay.getInstance().showDing(ding);
                }
                break;
            case R.id.txt_save: {
                // A VIP skin needs a VIP user; otherwise the VIP offer is shown instead.
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.iconRes = R.drawable.ic_launcher;
                builder.title = "温馨提示";
                if (skin.getIsVip() == 1 && !UserSession.getInstance().checkVip()) {
                    builder.negativeText = "查看特权";
                    builder.negativeListener = new VipDialogClickListener(this);
                    builder.positiveText = "去购买";
                    builder.positiveListener = new VipDialogClickListener2(this);
                    builder.setMessage("该皮肤为<big><strong><font color='#F45075'>VIP</font></strong></big>皮肤，是否购买vip功能？");
                } else {
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.positiveText = "使用";
                    builder.positiveListener = new DingConfigClickListener(this, selectedIndex);
                    builder.setMessage("是否使用该禅定皮肤？");
                }
                builder.create().show();
                break;
            }
            case R.id.ll_collect:
                if ("my".equals(type)) {
                    // 删除自己的皮肤
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.iconRes = R.drawable.ic_launcher;
                    builder.title = "删除提醒";
                    builder.positiveText = "确认";
                    builder.positiveListener = new RemoveWallpaperClickListener(this, selectedIndex);
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.setMessage("是否确认删除该禅定皮肤？");
                    builder.create().show();
                } else {
                    // 收集皮肤
                    ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                    builder.url = "/collectDingWallpaper";
                    builder.addString("id", skin.getId() + "");
                    builder.build().request(String.class, new ActivityCallback(getActivity()) {
                        @Override
                        public void onSuccess(Object data) {
                            showToast("收集成功");
                        }

                        @Override
                        public void onError(int code, String message) {
                            showToast(message);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
