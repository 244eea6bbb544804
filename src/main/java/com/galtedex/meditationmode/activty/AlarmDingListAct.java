/*
 * Lists the scheduled automatic meditation alarms and keeps the list in step with DingScheduler.
 * onResume reloads the alarms each time the screen shows, toggles the empty layout, and warns once
 * if the accessibility service is off while any alarm is enabled. Adding goes through onAddAlarm,
 * which either blocks non-VIP users with an upgrade dialog or opens AlarmDingSetAct and marks the
 * list as changed. When the activity is destroyed with that mark set, the stored notify_list_data
 * string is sent to /saveAlarmList. Activity and permission results are passed to the
 * GuardSetupFlow created with the warning dialog.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.ding.YAccessibilityService;
import com.yl.model.AlarmDing;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import core.app.AppContext;
import app.ding.DingScheduler;
import app.base.BaseActivity;
import app.focus.ui.adapter.AlarmAdapter;
import app.dialog.GuardSetupFlow;
import app.listener.AlarmDingClickListener;
import app.listener.AlarmDingDeleteLongClickListener;
import app.listener.AlarmDingDialogClick;
import app.listener.AlarmDingItemClickListener;
import app.listener.AlarmDingListCallback;
import app.listener.LimitAppCountListener;
import app.listener.VipAgainCancelListener;
import core.net.HttpClient;
import app.share.UserManager;
import core.utils.common.AppUtils;

import java.util.List;

/**
 * 定时自动禅境的列表
 */
public class AlarmDingListAct extends BaseActivity implements View.OnClickListener {
    public GuardSetupFlow resultHandler;
    public RecyclerView recyclerView;
    public AlarmAdapter adapter;
    public List<AlarmDing> alarmDings;
    /**
     * Set only when the editor is opened from here; it decides whether onDestroy uploads the list.
     */
    public boolean listChanged;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ding_alarm_list;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("定时自动");
        setTitleBarIcon(R.drawable.icon_title_add, new AlarmDingClickListener(this));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
    }

    public void onAddAlarm() {
        // The limit applies only to non-VIP users once an adapter exists and its s holds more than
        // two entries; before the first onResume the adapter is null, so adding is never blocked.
        if (!UserManager.getInstance().isVip() && adapter != null && adapter.s.size() > 2){
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.topActivity);
            builder.icon = R.drawable.ic_dialog_tip;
            builder.positiveText = "去开通";
            builder.positiveListener = LimitAppCountListener.INSTANCE;
            builder.negativeText = "取消";
            builder.negativeListener = VipAgainCancelListener.INSTANCE;
            builder.html = true;
            builder.message = "您未开通<strong><font color='#F45075'>VIP会员</font></strong>，暂仅能设置2个定时禅定，是否继续开通会员？您能走多远，关键在于与谁同行。感谢有你！";
            builder.dismissListener = null;
            builder.title = "友情提醒";
            builder.build().show();
            return;
        }
        startActivity(new Intent(this, AlarmDingSetAct.class));
        listChanged = true;
    }

    /**
     * Returns true when there is nothing to show. In that case it also wires the empty layout's
     * btn_add to this activity's onClick, so that button goes through the same VIP check as the
     * title-bar icon.
     */
    public final boolean updateEmptyState() {
        if (alarmDings == null || alarmDings.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setOnClickListener(this);
            return true;
        }
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.emptyLayout).setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flow only exists after the permission dialog has been shown, so results that arrive
        // earlier are dropped.
        if (resultHandler != null)
            resultHandler.onPermissionResult(requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add)
            onAddAlarm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and sends whatever notify_list_data holds at that moment,
        // even if the user saved nothing in the editor.
        if (listChanged) {
            HttpClient.RequestBuilder request = new HttpClient.RequestBuilder();
            request.path = "/saveAlarmList";
            request.put("data", AppUtils.getString("notify_list_data", ""));
            request.build().request(String.class, new AlarmDingListCallback(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (resultHandler != null)
            resultHandler.onPermissionResult(requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        alarmDings = DingScheduler.getInstance().getAlarmDings();

        //没有辅助权限且有开启的定时，展示弹窗
        if (!updateEmptyState() && !YAccessibilityService.isEnabled()) {
            for (int i = 0; i < alarmDings.size(); i++) {
                if (alarmDings.get(i).isOpen) {
                    resultHandler = new GuardSetupFlow();
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.icon = R.drawable.ic_dialog_tip;
                    builder.positiveText = "确认";
                    builder.positiveListener = new AlarmDingDialogClick(this);
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.message = "检测到您的辅助权限被关闭，这将导致定时无法生效，开启app首页右上角的【加固权限】中的所有权限，可以避免该问题总是发生！！是否立即开启辅助权限？";
                    builder.dismissListener = null;
                    builder.title = "权限提醒";
                    builder.build().show();
                    break;
                }
            }
        }

        // The adapter is built once and keeps its click and long-click listeners; later resumes
        // keep that adapter and pass it the reloaded list instead of creating a new one.
        if (adapter == null) {
            adapter = new AlarmAdapter(alarmDings);
            adapter.s(false);
            adapter.t = true;
            adapter.f = new AlarmDingItemClickListener(this);
            adapter.g = new AlarmDingDeleteLongClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.t(alarmDings);
        }
    }
}
