/*
 * Shows the user's timed alarms and guards how new ones are added. Each onResume reloads the
 * alarms from AlarmStore, switches between the list and an empty view, may prompt the user to
 * enable accessibility, and then creates or refreshes the adapter. The empty-view add button goes
 * through onAddClicked, which can stop at an emergency-exit prompt or a VIP limit prompt before
 * opening AlarmDingSetDing and marking the list as changed. onDestroy uploads the whole store when
 * it was marked changed and the user is logged in. Activity and permission results go to
 * permissionHelper.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PermissionUtil;
import lib.base.app.store.AlarmStore;
import lib.base.app.store.DingSettings;
import lib.base.helper.ActivityResultHandler;
import lib.base.ui.AppDialog;
import lib.base.ui.BaseActivity;
import lib.common.AppContext;
import lib.common.AppUtils;
import lib.common.PlatformUtils;
import lib.ding.app.act.AccessibilityConfirmAction;
import lib.ding.app.act.AddAlarmAction;
import lib.ding.app.act.CancelListener;
import lib.ding.app.act.GoSettingsAction;
import lib.ding.app.act.GuardInfoAction;
import lib.ding.app.act.ItemClickListener;
import lib.ding.app.act.ItemLongClickListener;
import lib.ding.app.act.OpenVipAction;
import lib.ding.app.act.SaveAlarmCallback;
import lib.ding.app.act.VipCancelAction;
import lib.ding.app.adapter.AlarmAdapter;
import lib.net.HttpRequest;
import lib.platform.UserSession;

import com.yl.model.AlarmDing;
import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.R;

import java.util.List;

/**
 * 定时列表
 */
public class AlarmDingListDing extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    /**
     * Replaced from AlarmStore on every onResume, so returning from the editor shows the current
     * store contents.
     */
    public List<AlarmDing> alarms;
    public AlarmAdapter adapter;
    /**
     * Within this class, only onAddClicked sets this, and nothing clears it; onDestroy reads it to
     * decide whether to upload.
     */
    public boolean alarmsChanged;
    /**
     * Created only when the accessibility prompt is shown; while null, the result callbacks below
     * do nothing with it.
     */
    public ActivityResultHandler permissionHelper;

    //region ================= 生命周期 =================

    @Override
    public int getLayoutId() {
        return R.layout.act_alarm_list;
    }

    @Override
    public void initView() {
        setupToolbar();
        setTitleText("定时自动");
        // 添加定时
        addRightAction(R.drawable.ic_toolbar_add, new AddAlarmAction(this));

        recyclerView = findViewById(R.id.recyclerView);
        // Vertical list, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // 防失效
        GuardInfoAction guardInfoAction = new GuardInfoAction(this);
        TitleBar tbToolbar = this.titleBar;
        // The guard action is added only when the base activity has a title bar.
        if (tbToolbar != null) {
            tbToolbar.setAction("防失效", guardInfoAction);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 数据
        alarms = AlarmStore.get().getAlarms();

        // empty
        boolean isEmpty = refreshEmptyView();

        // 辅助权限检测
        if (!isEmpty && !PlatformUtils.isRestricted() && !PermissionUtil.isAccessibilityEnabled()) {
            // The prompt appears only when the list is non-empty, the platform is not restricted,
            // accessibility is off, guard is enabled, and at least one alarm is open. The loop stops
            // at the first open alarm.
            if (DingSettings.get().isGuardEnabled()) {
                boolean needShow = false;
                for (int i = 0; i < alarms.size(); i++) {
                    if (alarms.get(i).isOpen) {
                        needShow = true;
                        break;
                    }
                }

                if (needShow) {
                    // Failures while building or showing the prompt are only logged, so onResume
                    // still reaches the adapter setup.
                    try {
                        // A new handler replaces any earlier one each time the prompt is shown.
                        permissionHelper = new ActivityResultHandler();

                        // 提示用户打开辅助权限
                        AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(this);
                        builder.iconRes = R.drawable.ic_home_logo;
                        builder.message = "检测到您的辅助权限被关闭，这将导致定时无法生效，" +
                                "开启app首页右上角的【加固权限】中的所有权限，可以避免该问题总是发生！！是否立即开启辅助权限？";
                        builder.title = "权限提醒";
                        builder.positiveText = "确认";
                        builder.negativeText = "取消";
                        builder.positiveListener = new AccessibilityConfirmAction(this);
                        builder.negativeListener = null;
                        builder.dismissListener = null;
                        builder.build().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // adapter
        if (adapter == null) {
            adapter = new AlarmAdapter(alarms);
            adapter.w(false);
            // Sets adapter fields before attaching it, so they are in place before the
            // RecyclerView uses the adapter.
            adapter.v_2 = true;
            adapter.f = new ItemClickListener(this);
            adapter.g = new ItemLongClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.x(alarms);
        }
    }

    /**
     * 空视图刷新
     */
    public final boolean refreshEmptyView() {
        // The add button is wired only from this empty branch; repeat calls just replace the same
        // listener.
        if (alarms == null || alarms.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_add).setOnClickListener(this);
            return true;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_empty).setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Runs after super.onDestroy; the callback still receives this activity.
        super.onDestroy();

        // 保存定时列表到后台
        if (alarmsChanged && UserSession.get().isLoggedIn()) {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url = "/saveAlarmList";
            builder.param("data", AlarmStore.get().toJson());
            builder.build().request(String.class, new SaveAlarmCallback(AlarmDingListDing.this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is forwarded; result codes, intents and grant results are not
        // passed on.
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode);
        }
    }

    //endregion

    //region ================= listener =================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_add lives in the empty view, so this path runs only while the list is shown as
            // empty.
            case R.id.tv_add: {
                onAddClicked();
            }
            break;

            default:
                break;
        }
    }

    public void onAddClicked() {
        // 应急退出配置检测
        if (adapter != null && adapter.u.isEmpty() && !AppUtils.getBoolean("quitAlready", false)) {
            AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
            builder.message = "还未开启<strong><font color='#F45075'>应急退出</font></strong>功能，请先行设置";
            builder.title = "友情提醒";
            builder.iconRes = R.drawable.ic_home_logo;
            builder.negativeText = "取消";
            builder.positiveText = "去设置";
            builder.cancelable = true;
            builder.negativeListener = new CancelListener(this);
            builder.positiveListener = GoSettingsAction.INSTANCE;
            builder.dismissListener = null;
            builder.build().show();
            // Returning here means at most one prompt appears and the editor does not open.
            return;
        }

        // vip检测
        if (!UserSession.get().isVip() && adapter != null && adapter.u.size() > 3) {
            AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
            builder.message = "您未开通<strong><font color='#F45075'>VIP会员</font></strong>，暂仅能设置3个定时禅定，" +
                    "是否继续开通会员？您能走多远，关键在于与谁同行。感谢有你！";
            builder.title = "友情提醒";
            builder.iconRes = R.drawable.ic_home_logo;
            builder.negativeText = "取消";
            builder.positiveText = "去开通";
            builder.cancelable = true;
            builder.negativeListener = VipCancelAction.INSTANCE;
            builder.positiveListener = OpenVipAction.INSTANCE;
            builder.dismissListener = null;
            builder.build().show();
            return;
        }

        Intent intent = new Intent(AlarmDingListDing.this, AlarmDingSetDing.class);
        startActivity(intent);
        // Set as soon as the editor is launched, even if the user saves nothing there, so
        // onDestroy will upload the store.
        alarmsChanged = true;
    }

    //endregion
}
