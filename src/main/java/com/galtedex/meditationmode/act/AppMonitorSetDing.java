/*
 * Lets the user edit one app's monitoring rules. initViews decodes an AppMonitor from the "data"
 * intent extra and binds its fields to the stop-time label, usage text, launch-lock toggle,
 * editable-time view and two rule lists. Clicks set hasChanges and change that shared monitor
 * object. saveSettings rejects a disable period that overlaps the edit window; otherwise it copies
 * the list adapters' items back into the monitor and returns it, re-encoded, under the same "data"
 * key. The "monitorLimit" preference ties an edit limit to a package: the limit callback writes
 * it, and clear or save removes it.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import c.j.b.i;
import com.galtedex.meditationmode.R;
import core.app.AppContext;
import core.app.AppUtils;
import core.usage.UsageTracker;
import core.user.LimitCallbackHolder;
import core.user.UserSession;
import core.common.pkg.PackageInfoHelper;
import core.common.monitor.ActivityResultHandler;
import core.common.monitor.DurationAdapter;
import core.common.monitor.TimeLimitAdapter;
import core.common.monitor.TimeLimitBuilder;
import core.common.base.BaseActivity;
import core.common.base.CommonDialog.AlertDialogBuilder;
import core.common.base.DingUtils;
import core.mode.main.vip.VipManager;
import core.mode.main.act.DefaultResultCallback;
import core.mode.main.act.DiscardLimitListener;
import core.mode.main.act.DurationChangeCallback;
import core.mode.main.act.LoadUsageTask;
import core.mode.main.act.PlayStartTask;
import core.mode.main.act.PlayStopTask;
import core.mode.main.act.RefreshViewRunnable;
import core.mode.main.act.ResetViewRunnable;
import core.mode.main.act.SaveLimitListener;
import core.mode.main.act.StopTimeSelectCallback;
import core.mode.main.act.TimeLimitChangeCallback;

import com.yl.ding_ui.LimitEditTimeView;
import com.yl.ding_ui.MonitorCanDurationRecycleView;
import com.yl.ding_ui.MonitorTimeLimitRecycleView;
import com.yl.model.AppMonitor;
import com.yl.model.DisableTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AppMonitorSetDing extends BaseActivity implements
        View.OnClickListener {

    /**
     * The single record every handler reads and writes; saveSettings encodes this same object into
     * the result.
     */
    public AppMonitor monitor;
    public TextView stopTimeText;
    public ActivityResultHandler pageHelper;
    public TextView usedTimeText;
    public View launchLockView;
    public MonitorTimeLimitRecycleView timeLimitList;
    public MonitorCanDurationRecycleView canDurationList;
    public View saveButton;
    /**
     * Parallel with stopTimeValues: the label at an index names the duration at the same index, so
     * indexOf on the values finds the label to show.
     */
    public List<String> stopTimeLabels;
    public List<Long> stopTimeValues;
    public LimitEditTimeView editTimeView;
    /**
     * Set to false in initViews when the edit window is closed; handleBack then finishes at once
     * instead of offering to save.
     */
    public boolean canGoBack = true;
    /**
     * Set by every click, including the two help dialogs, so opening help alone makes back ask
     * about saving.
     */
    public boolean hasChanges = false;

    // The stored limit has the form "packageName,value"
    public final boolean isLimitSetForPackage()
    {
        // With the default null, isEmpty is true and the method returns false.
        String value =  AppUtils.getString("monitorLimit", null);
        if(TextUtils.isEmpty(value))
            return false;

        // Only the part before the first comma is compared; onSave writes monitor.packageName
        // there, so a value stored for another package does not match.
        String mVal = value.split(",")[0];
        String mTime = value.split(",")[1];

        if(!mVal.equals(monitor.packageName))
            return false;

        return true;
    }


    /**
     * Validates, writes the edited lists into the monitor, sets the activity result, then finishes
     * after the exit animation; a conflict returns early with no result set.
     */
    public void saveSettings()
    {
        // The overlap check runs only when a window is set (either bound non-zero) and a disable
        // list exists; it reads monitor.disableList as it stands, and the adapter items replace it
        // only after the check passes.
        if((monitor.disableList != null) && (monitor.canEditTimeStart != 0 || monitor.canEditTimeEnd != 0)) {
            boolean hasConflict = false;
            // A disable period that shares any time with the editable window overlaps it
            for (DisableTime item : monitor.disableList) {
                // Worked example: window 480..600 and period 400..500 give max 480 and min 500, so
                // they conflict. A period of 700..800 gives 700 against 600, so there is no
                // conflict.
                long start = Math.max(item.startTime, monitor.canEditTimeStart);
                long end = Math.min(item.endTime, monitor.canEditTimeEnd);
                // Touching endpoints count as overlap: a period ending at 480 against a window
                // starting at 480 gives 480 <= 480.
                if (start <= end) {
                    hasConflict = true;
                    break;
                }
            }
            if (hasConflict) {
                // Shakes the edit view and shows a toast; returning here leaves the activity open
                // with nothing saved.
                editTimeView.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
                Toast.makeText(this, "禁用时段与可修改时端时间重叠！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Stores the current hour of day, 0 to 23, at the moment of saving.
        monitor.hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        monitor.disableList = ((TimeLimitAdapter) timeLimitList.getAdapter()).items;
        monitor.canDurationTimes = ((DurationAdapter) canDurationList.getAdapter()).items;
        VipManager.getInstance().save();

        // The result goes under "data", the same key initViews reads, so the caller receives the
        // updated monitor in the form it sent.
        Intent data = new Intent();
        i helper = new i();
        String json = helper.g(monitor);
        data.putExtra("data", json);
        this.setResult(RESULT_OK, data);

        // Clears the stored limit only when it belongs to this package.
        if (isLimitSetForPackage()) {
            AppUtils.remove("monitorLimit");
        }

        // setResult has already run, so the result is in place when finish runs after the
        // animation.
        DingUtils.exitWithAnimation(this, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public boolean handleBack() {
        // With the window closed and canGoBack false, the activity finishes even if there are
        // unsaved changes, and the method returns false; every other path returns true.
        if(!canGoBack && !editTimeView.isWithinEditWindow())
        {
            finish();
            return false;
        }

        if(hasChanges)
        {
            // The save button runs SaveLimitListener and the discard button DiscardLimitListener;
            // if building the dialog throws, the exception is only printed and the activity stays
            // open.
            try {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.title = "操作确认";
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.iconRes = R.drawable.ic_launcherd;
                builder.positiveText = "保存";
                builder.positiveListener = new SaveLimitListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = new DiscardLimitListener(this);
                builder.dismissListener = null;
                builder.create().show();
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else{
            finish();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is forwarded; resultCode and data are not passed on.
        if (pageHelper != null)
            pageHelper.dispatchResult(requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_monitor_set;
    }

    @Override
    public void initViews() {
        // One outer try covers all setup, so an exception stops binding at that step and leaves
        // the later views unwired.
        try {

            initTitleBar();
            i helper = new i();
            monitor = helper.b(getIntent().getStringExtra("data"), AppMonitor.class);
            setTitleText(monitor.name + "监督");

            try {
                // The icon lookup has its own try, so a package that cannot be resolved costs only
                // the icon.
                ResolveInfo resolveInfo = PackageInfoHelper.getInstance().getResolveInfo(monitor.packageName);
                Drawable icon = resolveInfo.activityInfo.applicationInfo.loadIcon(AppContext.context.getPackageManager());
                ((ImageView) this.findViewById(R.id.appIcon)).setImageDrawable(icon);
            } catch (Exception bex) {
                bex.printStackTrace();
            }


            stopTimeText = this.findViewById(R.id.select_stop_time_text);
            stopTimeLabels = new ArrayList<>(Arrays.asList(new String[]{
                    "停用至凌晨",
                    "停用1分钟",
                    "停用5分钟",
                    "停用30分钟",
                    "停用60分钟",
                    "停用120分钟",
                    "停用300分钟"
            }));

            // Durations in milliseconds: 60000 is 1 minute and 18000000 is 300 minutes; 0 is the
            // entry whose label means disabling until early morning.
            stopTimeValues  = new ArrayList<>(Arrays.asList(new Long[]{
                    0l,          //停用至凌晨
                    60000l,     //停用1分钟
                    300000l,     //停用5分钟
                    1800000l,   //停用30分钟
                    3600000l,   //停用60分钟
                    7200000l,   //停用120分钟
                    18000000l   //停用300分钟
            }));


            try {
                // indexOf gives -1 for a value not in the list, and get(-1) throws; the catch then
                // leaves the text as the layout set it.
                int index = stopTimeValues.indexOf(monitor.stopTimeLong);
                stopTimeText.setText(stopTimeLabels.get(index));
            } catch (Exception stex) {
                stex.printStackTrace();
            }



            editTimeView = (LimitEditTimeView) this.findViewById(R.id.limit_edit_time_view);
            // onClear resets the window to 0 and 0, which also turns off the overlap check in
            // saveSettings; onSave stores "monitorPackage,argument", the form isLimitSetForPackage
            // parses.
            LimitCallbackHolder.LimitCallback limitCallback = new LimitCallbackHolder.LimitCallback() {
                @Override
                public void onClear(String packageName) {
                    AppUtils.remove("monitorLimit");
                    monitor.canEditTimeStart = 0;
                    monitor.canEditTimeEnd = 0;

                    editTimeView.clearLimit();
                    AppUtils.handler.post(new ResetViewRunnable(this));
                }
                @Override
                public void onSave(String packageName) {
                    AppUtils.putString("monitorLimit", monitor.packageName + "," + packageName);
                }
                @Override
                public void onRefresh(String packageName) {
                    AppUtils.handler.post(new RefreshViewRunnable(this));
                }
            };

            // Each play action shows loading, then runs its task on the background executor with
            // the shared limit callback.
            editTimeView.setOnPlayListener(new LimitEditTimeView.PlayListener() {
                @Override
                public void onPlayStart() {
                    showLoading();
                    AppUtils.executor.execute(new PlayStartTask(this, limitCallback));
                }

                @Override
                public void onPlayStop() {
                    showLoading();
                    AppUtils.executor.execute(new PlayStopTask(this, limitCallback));
                }
            });


            // Copies the new range into the monitor, then rebinds the view with this same
            // callback, so later range changes also reach the monitor.
            TimeLimitBuilder.RangeCallback rangeCallback = new TimeLimitBuilder.RangeCallback() {
                @Override
                public void onRangeSet(long start, long end, long quitUserId, String quitUser) {
                    monitor.canEditTimeStart = start;
                    monitor.canEditTimeEnd = end;
                    monitor.canEditQuitUserId = quitUserId;
                    monitor.canEditMoney = quitUser;
                    editTimeView.bindLimit(start, end, quitUserId, quitUser, this);
                }
            };
            // Binds the stored window first; isWithinEditWindow below is read only after this
            // call.
            editTimeView.bindLimit(monitor.canEditTimeStart, monitor.canEditTimeEnd, monitor.canEditQuitUserId, monitor.canEditMoney, rangeCallback);


            usedTimeText = this.findViewById(R.id.text_user_time);
            launchLockView = this.findViewById(R.id.launch_lock);
            launchLockView.setSelected(monitor.launchLock);
            launchLockView.setOnClickListener(this);
            try {
                // A stored use time of 0 counts as not loaded and is fetched from the usage
                // tracker.
                if(monitor.useTime == 0)
                    monitor.useTime = UsageTracker.getInstance().getUseTime(monitor.packageName);
                String val = MonitorDing.formatDuration(monitor.useTime);
                // An empty formatted duration shows a "less than 1 minute" message instead.
                usedTimeText.setText(TextUtils.isEmpty(val)?Html.fromHtml("小于<big><strong>1</strong></big>分钟"):Html.fromHtml(val));
            } catch (Exception uex) {
                uex.printStackTrace();
            }

            // Until this runs pageHelper is null, and the result callbacks skip dispatching.
            pageHelper = new ActivityResultHandler();
            pageHelper.callback = DefaultResultCallback.instance;

            this.findViewById(R.id.select_stop_time).setOnClickListener(this);
            this.findViewById(R.id.inst5).setOnClickListener(this);
            this.findViewById(R.id.inst4).setOnClickListener(this);
            canDurationList = this.findViewById(R.id.limit_list_can_duration);
            canDurationList.setDurations(monitor.canDurationTimes);
            timeLimitList = this.findViewById(R.id.limit_list_time);
            timeLimitList.setItems(monitor.disableList, R.layout.item_monitor_time_limit, true);


            // Read once: when the window is closed, both lists are locked and the save button is
            // removed from the layout.
            boolean canEdit = editTimeView.isWithinEditWindow();
            timeLimitList.setCanEdit(canEdit);
            canDurationList.setCanEdit(canEdit);
            saveButton = this.findViewById(R.id.save);
            saveButton.setOnClickListener(this);
            saveButton.setVisibility(canEdit?View.VISIBLE:View.GONE);

            timeLimitList.setOnChangeCallback(new TimeLimitChangeCallback(this));
            canDurationList.setOnChangeCallback(new DurationChangeCallback(this));

            // A closed window also blocks the normal back flow and opens the edit dialog straight
            // away.
            if (!editTimeView.isWithinEditWindow()) {
                canGoBack = false;
                editTimeView.showEditDialog();
            }

        } catch (Exception eex) {
            eex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pageHelper != null)
            pageHelper.dispatchResult(requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Usage is reloaded on the executor every time the activity resumes, not only on first
        // start.
        AppUtils.executor.execute(new LoadUsageTask(this));
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        // Set before the switch, so it is true even when a case below returns early.
        hasChanges = true;
        switch (v.getId()) {
            case R.id.save:
                saveSettings();
                break;
            case R.id.select_stop_time: {
                // The dialog opens only if the edit time allows it; the current duration is
                // preselected, or -1 if its value is not in the list.
                if(!editTimeView.checkEditableTime())
                    return;

                VipManager.getInstance().showSelectDialog("请选择停用时长",stopTimeLabels, stopTimeValues.indexOf(monitor.stopTimeLong), new StopTimeSelectCallback(this));
                break;
            }
            case R.id.inst5:{
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.positiveListener=null;
                builder.message="设置时长限制后，在指定的星期几只能使用所对应的时长，超过时间就会无法打开App。例如：可以设置周一至周五某App可以用6个小时，周六至周日可以用12小时。";
                builder.positiveText="知道了";
                builder.dismissListener = null;
                builder.title="功能说明";
                builder.create().show();
                break;
            }
            case R.id.inst4:{
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.positiveListener=null;
                builder.message="设置禁用时间段后，在指定的星期几中的该时间段内app将被锁定无法打卡。例如：可以设置周一至周五在8:00-23:00禁用某app，周六至周日可以不禁用。可以有效的控制工作日玩游戏，节假日放松玩会儿游戏。";
                builder.positiveText="知道了";
                builder.dismissListener = null;
                builder.title="功能说明";
                builder.create().show();
                break;
            }
            case R.id.launch_lock:{
                // Toggling the launch lock requires a login; without one, the login dialog opens
                // and the toggle stays as it was.
                if(!UserSession.getInstance().isLoggedIn())
                {
                    VipManager.getInstance().showLoginDialog();
                    return;
                }
                // The view's selected state is flipped first, and the monitor then copies it, so
                // the two always match.
                v.setSelected(!v.isSelected());
                monitor.launchLock = v.isSelected();

                break;
            }
        }
    }
}
