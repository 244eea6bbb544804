/*
 * Edits one app-monitoring rule (AppMonitor), passed in as JSON in the "data" extra. A rule holds
 * repeat days, a window in which the rule may still be edited, a daily use limit and a list of
 * blocked DisableTime windows. onAfterTitleBar decodes the rule, fills the views and, only when
 * editing is allowed, attaches handlers that set modified and change appMonitor or the
 * DisableTimeAdapter. saveSettings reads the repeat days back from the views and refuses to save
 * while a blocked window overlaps the edit window. Otherwise it returns the rule as JSON under the
 * same "data" key. Times are millisecond values parsed from "HH:mm" strings with the shared
 * timeFormat, so they compare consistently with each other.
 */
package com.galtedex.meditationmode.activty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.overlay.LauncherApps;
import app.ding.UsageUtils;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.focus.ui.adapter.DisableTimeAdapter;
import app.dialog.DialogManager;
import app.dialog.GuardSetupFlow;
import app.listener.AppMonitorAddClickListener;
import app.listener.AppMonitorCancelClickListener;
import app.listener.AppMonitorFinishClickListener;
import app.listener.AppMonitorSaveClickListener;
import app.listener.AppMonitorTimeListener;
import app.listener.MonitorRefreshClickListener;
import app.listener.MonitorSetClickListener;
import app.focus.main.listener.MonitorSuccessListener;
import app.listener.MonitorTimeClickListener;
import app.listener.SelectToggleClickListener;
import app.runtime.AppContext;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.AppMonitor;
import com.yl.model.DisableTime;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//监督APP设置——app监督参数设置页面
public class AppMonitorSetAct extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.OnItemLongClickListener{
    public static final int DEFAULT_FLAG = 0;
    public AppMonitor appMonitor;
    public boolean canEdit;

    public GuardSetupFlow monitorPresenter;
    public LinearLayout repeatLayout;
    public TextView useTimeView;
    public TextView canEditEndView,canEditStartView;
    public TextView dayUsageView;
    /**
     * Every start and end value is produced by parsing with this same format, which is what makes
     * the numeric comparisons below meaningful.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public DisableTimeAdapter disableAdapter;

    /**
     * Tests one time point against every blocked window except `except`; it returns false on a hit
     * or on a parse error. Endpoints count as hits. A wrapping window (start > end) matches times
     * at or after its start or at or before its end. Example: against 22:00–06:00, 23:30 hits
     * because it is at or after 22:00, while 12:00 does not.
     */
    public boolean isNonOverlapping(String encodeTime, DisableTime except){
        try {
            long time = timeFormat.parse(encodeTime).getTime();
            for (int i = 0; i < appMonitor.disableList.size(); i++) {
                // Reference comparison, so the window being edited is not tested against itself.
                if (except != appMonitor.disableList.get(i)) {
                    if (appMonitor.disableList.get(i).startTime > appMonitor.disableList.get(i).endTime) {
                        if (time >= appMonitor.disableList.get(i).startTime || time <= appMonitor.disableList.get(i).endTime) {
                            return false;
                        }
                    } else {
                        if (time >= appMonitor.disableList.get(i).startTime && time <= appMonitor.disableList.get(i).endTime) {
                            return false;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            showToastAsync("时间解析出错");
            return false;
        }
        return true;
    }
    /**
     * True when some window overlaps [canEditTimeStart, canEditTimeEnd], inclusive. A window
     * whose start is later than its end wraps past midnight. A null list or an unset (0, 0)
     * edit window never matches.
     */
    public boolean overlapsCanEditWindow() {
        if (appMonitor.disableList == null || (appMonitor.canEditTimeStart == 0 && appMonitor.canEditTimeEnd == 0)) return false;
        for (DisableTime window : appMonitor.disableList) {
            // Wrapping window: the two overlap if the edit window also wraps, its end reaches the
            // window's start, or its start is at or before the window's end; e.g. edit 07:00–21:00
            // against 22:00–06:00 gives 21:00 < 22:00 and 07:00 > 06:00, so no overlap. Otherwise
            // the later start must not exceed the earlier end: against 10:00–12:00, edit
            // 11:30–13:00 gives 11:30 <= 12:00, so they overlap.
            if (window.startTime > window.endTime ? (appMonitor.canEditTimeStart > appMonitor.canEditTimeEnd || appMonitor.canEditTimeEnd >= window.startTime || appMonitor.canEditTimeStart <= window.endTime) : Math.max(window.startTime, appMonitor.canEditTimeStart) <= Math.min(window.endTime, appMonitor.canEditTimeEnd)) {
                return true;
            }
        }
        return false;
    }
    public void saveSettings(){
        try {
            // Rebuilt from the views on each save: child i becomes day i + 1, so the first child
            // is 1. restoreRepeatDays uses the reverse mapping.
            appMonitor.repeat = new ArrayList<>();
            for (int i = 0; i < repeatLayout.getChildCount(); i++) {
                if (repeatLayout.getChildAt(i).isSelected()) {
                    appMonitor.repeat.add(i + 1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // On overlap the activity stays open, returns nothing, and only shakes the edit-window row
        // and shows a toast.
        if(overlapsCanEditWindow()){
            Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
            findViewById(R.id.edittime_layout).startAnimation(shake);
            Toast.makeText(AppMonitorSetAct.this, "禁用时段与可修改时端时间重叠！", Toast.LENGTH_SHORT).show();
        }else{
            //记录当前小时
            appMonitor.hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The adapter's list replaces the rule's list only after the overlap check, which read
            // appMonitor.disableList.
            appMonitor.disableList = disableAdapter.disableList;
            DialogManager.getInstance().refreshWidgets();

            Intent data = new Intent();
            // The whole rule goes back under "data", the same key onAfterTitleBar read it from.
            data.putExtra("data", new Gson().toJson(appMonitor));
            setResult(RESULT_OK, data);

            DeviceInfo.finishAnimated(this, new AppMonitorFinishClickListener(this));

        }
    }

    /**
     * Selects child e - 1 for each stored day, e.g. [1, 3] selects the first and third. A value
     * outside the children throws and is caught, leaving days already applied selected. A null
     * list selects every day.
     */
    public void restoreRepeatDays(){
        //重复时间
        if (appMonitor.repeat != null) {
            try {
                for(Integer e : appMonitor.repeat){
                    repeatLayout.getChildAt(e-1).setSelected(true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            //默认全部日期都启用
            for (int i = 0; i < repeatLayout.getChildCount(); i++) {
                repeatLayout.getChildAt(i).setSelected(true);
            }
        }
    }


    /**
     * Set by edits, clicks and removals; isBackBlocked reads it to decide whether to ask before
     * leaving.
     */
    public boolean modified = false;
    /**
     * A null limit creates a new window with empty fields; a non-null one is prefilled and changed
     * in place, so the list keeps the same object.
     */
    public void showLimitDialog(final DisableTime limit){
        AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
        builder.startValue = limit == null ? "" : limit.startStr;
        builder.endValue = limit == null ? "" : limit.endStr;

        builder.positiveText = "确定";
        builder.positiveListener = new AddLimitDialog.OnLimitConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String startTime, String endTime) {
                // Both endpoints must miss every other window. Only the endpoints are tested, not
                // the span between them.
                if(isNonOverlapping(startTime,limit) && isNonOverlapping(endTime,limit)){
                    try {
                        DisableTime newLimit;
                        if (limit == null) {
                            newLimit = new DisableTime();
                        } else {
                            newLimit = limit;
                        }
                        // If parsing fails, the exception is printed and the dialog is still
                        // dismissed below.
                        newLimit.startTime = timeFormat.parse(startTime).getTime();
                        newLimit.endTime = timeFormat.parse(endTime).getTime();
                        newLimit.startStr = startTime;
                        newLimit.endStr = endTime;
                        // Only new windows are added; an edited one is already in the list and
                        // just needs the redraw.
                        if(limit == null){
                            disableAdapter.add(newLimit);
                        }
                        disableAdapter.notifyDataSetChanged();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }else{
                    showToastAsync("时间段重复");
                }
            }
        };
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.title = "设置每日限制时段";
        builder.create().show();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        modified = true;
        // A long press deletes the window at once, with no confirmation.
        adapter.remove(position);
        return false;
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Set before the dialog opens, so cancelling it still counts as a change.
        modified = true;
        try {
            showLimitDialog((DisableTime) disableAdapter.getItem(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results and permission results both reach the same presenter method, which
        // receives only the request code.
        if (monitorPresenter != null) {
            monitorPresenter.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click on a handled view marks the page as changed, even if a dialog is then
        // cancelled.
        modified = true;
        switch (v.getId()) {
            case R.id.monitor_toggle:{
                // Turning monitoring off takes effect at once. Turning it on needs confirmation,
                // and the confirmation only calls runSuccessIfReady; isOpen is not set in this
                // branch.
                if(appMonitor.isOpen){
                    appMonitor.isOpen = false;
                }else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.iconRes = R.drawable.icon;
                    builder.positiveText = "同意";
                    builder.positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(monitorPresenter!=null) {
                                monitorPresenter.runSuccessIfReady();
                            }
                        }
                    };

                    builder.negativeText = "取消";
                    builder.negativeListener = null;

                    builder.message = "一旦开启该应用监督，如果APP在限制时间段内，或超过当天使用上限，<strong><font color='#F45075'>当天将无法修改配置</font></strong>请再次确认是否开启！";
                    builder.messageListener = null;
                    builder.title = "开启提醒";
                    builder.create().show();
                }
                break;
            }
            case R.id.edittime_layout:{
                AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
                builder.title = "设置可修改时段";
                builder.startValue = timeFormat.format(appMonitor.canEditTimeStart);
                // An unset end (0) is prefilled as 59 minutes in milliseconds, formatted through
                // timeFormat.
                builder.endValue = timeFormat.format(appMonitor.canEditTimeEnd == 0 ? 59 * DateUtils.MINUTE_IN_MILLIS : appMonitor.canEditTimeEnd);
                builder.positiveText = "确定";
                builder.positiveListener = new AppMonitorTimeListener(this);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
                break;
            }
            case R.id.time_limit:{ //设置每日使用上限
                // The picker works in minutes, e.g. 1,800,000 ms becomes 30.
                long dayMonitorTime = appMonitor.dayMonitorTime/DateUtils.MINUTE_IN_MILLIS;
                List<String> timeList = DialogManager.getInstance().getMonitorTimeList();
                DialogManager.getInstance().showWheelPicker("设置每日使用上限", timeList, dayMonitorTime, new MonitorSetClickListener(this),new MonitorTimeClickListener(this));
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (monitorPresenter != null) {
            monitorPresenter.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onAfterTitleBar() {
        try {
            // Missing or unreadable JSON throws, and the outer catch then skips the rest of the
            // setup.
            this.appMonitor = new Gson().fromJson(getIntent().getStringExtra("data"), AppMonitor.class);
            this.canEdit = getIntent().getBooleanExtra("canEdit",true);
            this.setTitleText(this.appMonitor.name + "监督");
            // An existing overlap forces editing on, whatever "canEdit" says, so the user can fix
            // it; the shake and toast point to the edit-window row.
            if(overlapsCanEditWindow()){
                this.canEdit = true;
                Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
                findViewById(R.id.edittime_layout).startAnimation(shake);
                Toast.makeText(AppMonitorSetAct.this, "禁用时段与可修改时端时间重叠！", Toast.LENGTH_SHORT).show();
            }
            if (this.canEdit) {
                setTitleBarCenterButton("保存", new MonitorRefreshClickListener(this));
            }

            ImageView iconView = (ImageView) findViewById(R.id.icon);
            try {
                // If the package is not found or its icon fails to load, the error is printed and
                // the icon view is left as it is.
                ResolveInfo item = LauncherApps.getInstance().findByPackage(this.appMonitor.packageName);
                iconView.setImageDrawable(item.activityInfo.applicationInfo.loadIcon(AppContext.context.getPackageManager()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //每日重复监督
            repeatLayout = findViewById(R.id.repeat_layout);
            restoreRepeatDays();

            //累计使用
            useTimeView = (TextView) findViewById(R.id.daily_usage);
            try {
                // Zero counts as not yet measured, so usage is fetched and stored on the rule; an
                // empty formatted result shows "less than 1 minute".
                if(this.appMonitor.useTime == 0){
                    this.appMonitor.useTime = UsageUtils.getPackageUseTime(this.appMonitor.packageName);
                }
                String applicationName = MonitorAct.formatDuration(this.appMonitor.useTime);
                useTimeView.setText(Html.fromHtml(TextUtils.isEmpty(applicationName) ? "小于<big><strong>1</strong></big>分钟" : applicationName));
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context,e);
            }

            //监督监视服务初始化
            monitorPresenter = new GuardSetupFlow();
            monitorPresenter.successListener = MonitorSuccessListener.instance;

            //可修改时间段
            View disable_layout = findViewById(R.id.edittime_layout);
            canEditStartView = (TextView) disable_layout.findViewById(R.id.disable_time_start);
            canEditEndView = (TextView) disable_layout.findViewById(R.id.disable_time_end);
            // 0 is the marker for an unset start or end.
            if (this.appMonitor.canEditTimeStart == 0) {
                canEditStartView.setText("未设置");
            } else {
                canEditStartView.setText(timeFormat.format(appMonitor.canEditTimeStart));
            }
            // When the end is set, the start view gets its formatted time even if it is 0.
            if (this.appMonitor.canEditTimeEnd == 0) {
                canEditEndView.setText("未设置");
            } else {
                canEditStartView.setText(timeFormat.format(appMonitor.canEditTimeStart));
                canEditEndView.setText(timeFormat.format(appMonitor.canEditTimeEnd));
            }

            //每日使用上限
            dayUsageView = (TextView) findViewById(R.id.day_monitor_time);
            // Whole minutes padded to two digits, e.g. 5 minutes shows "05分钟".
            dayUsageView.setText(String.format("%02d分钟", appMonitor.dayMonitorTime / DateUtils.MINUTE_IN_MILLIS));
            //禁用列表
            disableAdapter = new DisableTimeAdapter(appMonitor.disableList);
            RecyclerView recyclerView = findViewById(R.id.disable_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(disableAdapter);


            // Rules with a class name hide the daily limit row and show the class name instead.
            if (appMonitor.className != null) {//App内部界面监督相关逻辑
                findViewById(R.id.time_limit).setVisibility(View.GONE);
                findViewById(R.id.already_code).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.class_name)).setText(appMonitor.className);
            }

            // All edit handlers, including the add-window header row, are attached only when
            // editing is allowed; otherwise the page is read-only.
            if (this.canEdit) {
                for (int i = 0; i < repeatLayout.getChildCount(); i++) {
                    repeatLayout.getChildAt(i).setOnClickListener(SelectToggleClickListener.instance);
                }
                disable_layout.setOnClickListener(this);
                findViewById(R.id.time_limit).setOnClickListener(this);
                //添加段点击事件
                View addView = View.inflate(getApplicationContext(), R.layout.simple_list_item, null);
                TextView text = addView.findViewById(R.id.content);
                text.setText("点击添加");
                addView.setOnClickListener(new AppMonitorAddClickListener(this));
                disableAdapter.addHeaderView(addView, -1, 1);

                disableAdapter.setOnItemClickListener(this);
                disableAdapter.setOnItemLongClickListener(this);
            } else {
                List<DisableTime> disableList = appMonitor.disableList;
                // In read-only mode the blocked-windows title is hidden when there is nothing to
                // list.
                if (disableList == null || disableList.isEmpty()) {
                    findViewById(R.id.disable_title).setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isBackBlocked() {
        // Always returns true, and back either shows the save/discard dialog or finishes, as
        // AppChooseAct does.
        if(modified){
            //提醒用户保存
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon;
                builder.positiveText = "保存";
                builder.positiveListener = new AppMonitorSaveClickListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = new AppMonitorCancelClickListener(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.messageListener = null;
                builder.title = "操作确认";
                builder.create().show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{//未修改直接退出
            finish();
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_monitorset_layout;
    }
}
