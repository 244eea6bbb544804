/*
 * Lists the stored alarm clocks and opens the editor to add one. onTitleBarReady only sets up the
 * RecyclerView. Each onResume reloads clocks from AlarmController, switches between the list and
 * the empty view, and creates the adapter once or passes it the new list. onResume may also warn
 * once when a clock is open, forced accessibility is on and the accessibility permission is off.
 * addClock limits non-VIP users to three entries and sets needsSave; that flag makes onDestroy
 * upload the scheduler's notification list. Permission and activity results go to the
 * resultHandler that the warning created.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppContext;
import app.prefs.PermissionUtil;
import alarm.AlarmController;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.privacy.BaseActivity;
import app.adapters.AlarmAdapter;
import app.meditation.prompt.WallpaperGuardController;
import app.listener2.ClockItemClickListener;
import app.listener2.ClockItemLongClickListener;
import app.listener2.ClockListCallback;
import app.listener2.ClockListAddClickListener;
import app.listener2.ClockListPendingActionListener;
import app.listener2.ClockSwitchListener;
import app.listener2.LimitAppDialogListener;
import app.listener2.VipAgainCancelListener3;
import app.request.ApiClient;
import app.session.UserSession;

import com.yl.model.Clock;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import java.util.List;

public class ClockListBi extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG;

    public RecyclerView clockList;
    /**
     * Replaced on every onResume with the list from AlarmController.
     */
    public List<Clock> clocks;

    public AlarmAdapter adapter;

    /**
     * Set only by addClock and never cleared here. Once true, the list is uploaded when the
     * activity is destroyed.
     */
    public boolean needsSave;

    /**
     * 权限申请及页面返回结果的处理对象
     */
    public WallpaperGuardController resultHandler;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * 处理列表，没有显示暂无闹钟
     *
     * @return 是否空
     */
    public final boolean updateEmptyState() {
        // A null list and an empty list are handled the same way. The empty view's texts and the
        // add button's click listener are set again on every call.
        if (this.clocks == null || this.clocks.isEmpty()) {
            this.clockList.setVisibility(View.GONE);
            final TextView emptyTitle = (TextView) this.findViewById(R.id.tv_empty_title);
            emptyTitle.setText("懒人闹钟");
            final TextView emptyTip = (TextView) this.findViewById(R.id.tv_empty_tips);
            emptyTip.setText("强制闹钟叫醒服务，完成任务才能停止");
            final View empty = this.findViewById(R.id.ll_empty);
            final TextView addClock = (TextView) this.findViewById(R.id.btn_add_clock);
            addClock.setText("添加闹钟");
            empty.setVisibility(View.VISIBLE);
            this.findViewById(R.id.btn_add_clock).setOnClickListener(this);
            return true;
        }
        this.clockList.setVisibility(View.VISIBLE);
        this.findViewById(R.id.ll_empty).setVisibility(View.GONE);
        return false;
    }

    /**
     * When the adapter has not been created yet, the three-entry limit is not checked and the
     * editor opens. The limit dialog is built on AppContext's current activity rather than on this
     * one.
     */
    public void addClock() {
        // 非会员最多只能设置 3 个定时
        if (!UserSession.getInstance().checkVip()
                && adapter != null && adapter.u.size() >= 3) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.draw_icon;
            builder.positiveText = "去开通";
            builder.positiveListener = LimitAppDialogListener.INSTANCE;
            builder.negativeText = "取消";
            builder.negativeListener = VipAgainCancelListener3.INSTANCE;
            builder.message = "您未开通<strong><font color='#F45075'>VIP会员</font></strong>，暂仅能设置3个定时禅定，是否继续开通会员？您能走多远，关键在于与谁同行。感谢有你！";
            builder.messageClickListener = null;
            builder.title = "友情提醒";
            builder.create().show();
            return;
        }

        // needsSave is set as soon as the editor opens, so the list is uploaded on destroy even if
        // nothing was saved there.
        startActivity(new Intent(this, ClockSetBi.class));
        needsSave = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_list;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the requestCode is forwarded. resultHandler stays null until onResume has shown the
        // accessibility warning, so results arriving before that are ignored.
        if (this.resultHandler != null) {
            this.resultHandler.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.btn_add_clock) {
            this.addClock();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload runs after super.onDestroy. It sends the JSON from AlarmScheduler, not this
        // activity's clocks field.
        if (this.needsSave) {
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.url = "/saveClockList";
            builder.addString("data", AlarmScheduler.getInstance().getNotifyListJson());
            builder.build().request(String.class, new ClockListCallback(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.resultHandler != null) {
            this.resultHandler.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.clocks = AlarmController.getInstance().getClocks();
        // updateEmptyState runs first on every resume because of the short-circuit order. The
        // warning needs a non-empty list, the forced-accessibility setting on, accessibility off
        // and at least one open clock. The break keeps it to one dialog per resume.
        if (!this.updateEmptyState() && DingSettings.getInstance().isForceAcc() && !PermissionUtil.isAccessibilityEnabled()) {
            for (int i = 0; i < this.clocks.size(); ++i) {
                if (this.clocks.get(i).isOpen) {
                    // A new handler is created each time the warning shows, replacing any earlier
                    // one.
                    this.resultHandler = new WallpaperGuardController();

                    final CustomDialog.Builder b0 = new CustomDialog.Builder(this);
                    b0.iconRes = R.drawable.draw_icon;
                    b0.positiveText = "确认";
                    b0.positiveListener = new ClockListPendingActionListener(this);
                    b0.negativeText = "取消";
                    b0.negativeListener = null;
                    b0.message = "检测到您的辅助权限被关闭，这将导致定时无法生效，开启app首页右上角的【加固权限】中的所有权限，可以避免该问题总是发生！！是否立即开启辅助权限？";
                    b0.messageClickListener = null;
                    b0.title = "权限提醒";
                    b0.create().show();
                    break;
                }
            }
        }
        // The first resume creates the adapter, sets its listeners and attaches it. Later resumes
        // pass the reloaded list to adapter.w.
        if (this.adapter == null) {
            this.adapter = new AlarmAdapter(this.clocks);
            this.adapter.v(false);
            this.adapter.v = true;
            this.adapter.h = new ClockSwitchListener(this);
            this.adapter.f = new ClockItemClickListener(this);
            this.adapter.g = new ClockItemLongClickListener(this);
            this.clockList.setAdapter(this.adapter);
            return;
        }
        this.adapter.w(this.clocks);
    }

    @Override
    public void onTitleBarReady() {
        this.setTitleBarTitle("懒人闹钟");
        // The title bar's left icon gets ClockListAddClickListener as its click handler.
        this.setTitleBarLeftButton(R.drawable.icon_back, new ClockListAddClickListener(this));

        this.clockList = (RecyclerView) this.findViewById(R.id.rv_list);
        // A vertical LinearLayoutManager is set here, but the adapter is attached later, in
        // onResume.
        this.clockList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }
}
