/*
 * Lists the user's alarm clocks from ClockManager, shows an empty-state prompt when there are
 * none, and puts a VIP check in front of adding more. onResume reloads the clocks each time,
 * toggles the empty state, may warn that accessibility is off while an alarm is enabled, and then
 * creates or refreshes the ClockAdapter. Opening ClockSetDing sets needsSave, and onDestroy then
 * uploads AlarmStore's JSON to /saveClockList. Activity and permission results are passed to
 * resultHandler once the accessibility warning has created one.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.h.AppContext;
import c.h.SystemUtils;
import c.l.HttpRequest;
import c.p.UserSession;
import c.q.d.ClockManager;
import c.q.f.r2.AlarmStore;
import c.q.f.r2.DingSettings;
import c.q.h.ActivityResultHandler;
import c.q.m.BaseActivity;
import c.q.m.CommonDialog;
import c.r.a.x.AddClockListener;
import c.r.a.x.CancelDialogListener;
import c.r.a.x.ClockItemClickListener;
import c.r.a.x.ClockItemLongClickListener;
import c.r.a.x.ClockSwitchListener;
import c.r.a.x.ConfirmPermissionListener;
import c.r.a.x.ExitListener;
import c.r.a.x.OpenSettingsListener;
import c.r.a.x.OpenVipListener;
import c.r.a.x.SimpleHttpCallback;
import c.r.a.y.ClockAdapter;

import com.yl.model.Clock;
import com.galtedex.meditationmode.R;

import java.util.List;

public class ClockListDing extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    public RecyclerView clockList;
    public ClockAdapter clockAdapter;
    public List<Clock> clocks;
    /**
     * Created only when onResume builds the accessibility warning; both result callbacks skip it
     * while it is null.
     */
    public ActivityResultHandler resultHandler;
    /**
     * Set when ClockSetDing is opened and not reset anywhere in this class; it decides whether
     * onDestroy uploads.
     */
    public boolean needsSave;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null) {
            resultHandler.handleResult(requestCode);
        }
    }

    /**
     * Returns true, after showing the empty layout, when the list is null or empty. onResume uses
     * the result to skip the accessibility check.
     */
    public final boolean updateEmptyView() {
        if (clocks == null || clocks.isEmpty()) {
            clockList.setVisibility(View.GONE);
            TextView emptyView = findViewById(R.id.rest_view);
            emptyView.setText("懒人闹钟");
            emptyView = findViewById(R.id.summary_text);
            emptyView.setText("强制闹钟叫醒服务，完成任务才能停止");
            emptyView = findViewById(R.id.button);
            emptyView.setText("添加闹钟");
            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            // The empty-state button reaches onAddClock through onClick.
            findViewById(R.id.button).setOnClickListener(this);
            return true;
        } else {
            clockList.setVisibility(View.VISIBLE);
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
            return false;
        }
    }

    public void onAddClock() {
        // A non-VIP user is blocked only when the adapter exists and size() > 3. With 3 entries
        // the user still reaches ClockSetDing; with 4 the dialog appears. Before onResume creates
        // the adapter, the limit is not checked.
        if (!UserSession.getInstance().isVip()
            && clockAdapter != null
            && clockAdapter.u.size() > 3) {

            CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(AppContext.context.getCurrentActivity());
            builder.iconRes = 2131165425;
            builder.positiveText = "去开通";
            builder.positiveListener = OpenVipListener.INSTANCE;
            builder.negativeText = "取消";
            builder.negativeListener = CancelDialogListener.INSTANCE;
            builder.isHtml = true;
            builder.message = "您未开通<strong><font color='#F45075'>VIP会员</font></strong>，" +
                "暂仅能设置3个闹钟，是否继续开通会员？您能走多远，关键在于与谁同行。" +
                "感谢有你！";
            builder.neutralListener = null;
            builder.title = "友情提醒";
            builder.create().show();
        } else {
            Intent i = new Intent(this, ClockSetDing.class);
            startActivity(i);
            // Set whenever ClockSetDing is launched, whether or not anything is changed there.
            needsSave = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_clock_list_ding;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            onAddClock();
        }
    }

    @Override
    public void initView() {
        setTitleText("懒人闹钟");
        setRightIcon(R.drawable.bt_add_bg,
            new AddClockListener(this));
        // Only the layout manager is set here; the adapter is attached in onResume once the clocks
        // have been read.
        clockList = (RecyclerView) findViewById(R.id.data_list);
        clockList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needsSave) {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url = "/saveClockList";
            // Runs after super.onDestroy(); the payload is AlarmStore's toJson() output sent as
            // "data".
            builder.addParam("data", AlarmStore.getInstance().toJson());

            HttpRequest httpRequest = builder.build();

            httpRequest.send(String.class, new SimpleHttpCallback(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (resultHandler != null) {
            resultHandler.handleResult(requestCode);
        }
        // For request code 981, a dialog offers the settings screen or exit while READ_CALENDAR is
        // still not granted. The SDK check comes first, so checkSelfPermission is reached only on
        // API 23 and up.
        if (981 == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                try {
                    CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                    builder.positiveText = "去设置";
                    builder.positiveListener = OpenSettingsListener.INSTANCE;
                    builder.negativeText = "退出";
                    builder.negativeListener = new ExitListener(this);
                    builder.cancelable = true;
                    builder.title = "权限提醒";
                    builder.iconRes = 2131165425;
                    builder.message = "懒人闹钟需要使用日历读写权限用于唤醒闹钟。您已多次拒绝开启，请去设置页面手动开启日历读写权限。";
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

        // Clocks are read from ClockManager again on every resume, not only on first start.
        clocks = ClockManager.getInstance().getClocks();
        if (!updateEmptyView()) {
            DingSettings settings = DingSettings.getInstance();

            // The warning needs the check enabled in DingSettings, accessibility off, and at least
            // one clock with isOpen set. The loop breaks at the first such clock, so at most one
            // dialog appears per resume.
            if (settings.isAccessibilityCheckEnabled() && !SystemUtils.isAccessibilityEnabled()) {
                for (int i = 0; i< clocks.size(); i++) {
                    if (clocks.get(i).isOpen) {
                        resultHandler = new ActivityResultHandler();
                        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                        builder.iconRes = 2131165425;
                        builder.positiveText = "确认";
                        builder.positiveListener = new ConfirmPermissionListener(this);
                        builder.negativeText = "取消";
                        builder.negativeListener = null;
                        builder.message = "检测到您的辅助权限被关闭，这将导致定时无法生效，开启app首页右上角的【加固权限】中的所有权限，可以避免该问题总是发生！！是否立即开启辅助权限？";
                        builder.neutralListener = null;
                        builder.title = "权限提醒";
                        builder.create().show();
                        break;
                    }
                }
            }
        }
        // The adapter is built on the first resume; later resumes pass the newly read list to the
        // existing adapter's x.
        if (clockAdapter == null) {
            clockAdapter = new ClockAdapter(clocks);
            clockAdapter.w(false);
            clockAdapter.v_2 = true;
            clockAdapter.h = new ClockItemClickListener(this);
            clockAdapter.f = new ClockItemLongClickListener(this);
            clockAdapter.g = new ClockSwitchListener(this);
            clockList.setAdapter(clockAdapter);
        } else {
            clockAdapter.x(clocks);
        }
    }
}
