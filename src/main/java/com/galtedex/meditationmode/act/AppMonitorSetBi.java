/*
 * Edits the monitoring settings of one app. onTitleBarReady reads an AppMonitor from the JSON
 * extra "data" and fills the views from it. When editing is allowed, it also wires click handlers
 * that write changes straight back into that same object. Each handler sets the change flag, which
 * canFinish reads to decide whether to ask about saving before leaving. Disable ranges are added
 * or edited through showAddLimitDialog and checked by isTimeFree and hasEditableOverlap.
 * saveConfig re-checks the editable window, then returns the object as JSON in the activity
 * result.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.a.f_2;
import app.prefs.AppContext;
import com.google.gson.Gson;
import app.ding.alarm.UsageTracker;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.listener2.AddLimitTimeListener;
import app.listener2.AppMonitorCloseListener;
import app.listener2.EditTimeClickListener;
import app.listener2.MonitorSetClickListener;
import app.listener2.AppMonitorSetDialogListener;
import app.listener2.AppMonitorSetTask;
import app.listener2.AppMonitorSetClickListener;
import app.listener2.AppMonitorExitListener;
import app.listener2.AppMonitorTimeClickListener;
import app.listener2.AppMonitorSelectClickListener;
import app.meditation.prompt.WallpaperGuardController;
import app.meditation.prompt.MeditationHelper;
import app.adapters.DisableTimeAdapter;
import app.guard.InstalledAppCache;
import app.session.UserSession;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.yl.model.AppMonitor;
import com.yl.model.DisableTime;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.dialog.AddLimitDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AppMonitorSetBi extends BaseActivity implements View.OnClickListener, f_2.c_2, f_2.d_2 {
    /**
     * Deserialized in onTitleBarReady and changed in place by the handlers; saveConfig serializes
     * this same object into the result.
     */
    public AppMonitor app;
    /**
     * Read from the intent with a default of true, and forced to true when stored ranges already
     * overlap the editable window. The save button and edit listeners are installed only when it
     * is true.
     */
    public boolean canEdit;
    public TextView tvStart, tvEnd, useTime;
    public TextView stopTimeText;
    public LinearLayout repeatDays;
    public DisableTimeAdapter adapter;
    public View launch;
    /**
     * Parallel to stopTimeLong: the label at index i describes the duration at index i, so both
     * lists must keep the same order and length.
     */
    public List<String> stopTimeStr;
    public List<Long> stopTimeLong;
    public TextView dayMonitorText;
    /**
     * Dirty flag set by onClick and by the adapter callbacks c and f. canFinish uses it to choose
     * between finishing at once and asking to save.
     */
    public boolean change = false;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Used for both formatting and parsing, so stored times are the epoch milliseconds of an HH:mm
     * time of day in the default time zone. Values only round-trip when the same formatter handles
     * both directions.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    public WallpaperGuardController lockHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_monitor_set;
    }

    @Override
    public void onTitleBarReady() {
        try {
            // Any failure from here on is caught by the outer catch, which leaves the remaining
            // views unfilled.
            app = new Gson().fromJson(getIntent().getStringExtra("data"),AppMonitor.class);
            canEdit = getIntent().getBooleanExtra("canEdit",true);
            setTitleBarTitle(app.name + "监督");
            // Stored ranges that already overlap the editable window force editing on so the user
            // can correct them, and the window row shakes as a warning.
            if (hasEditableOverlap()) {
                canEdit = true;
                findViewById(R.id.canEditTimeRange).startAnimation(AnimationUtils.loadAnimation(AppContext.context,R.anim.animation_shake_alert));
                Toast.makeText(this,"禁用时段与可修改时端时间重叠！",Toast.LENGTH_SHORT).show();
            }
            if (canEdit) {
                setTitleBarRightButton("保存",new AppMonitorSetClickListener(this));
            }
            try {
                ImageView icon = findViewById(R.id.icon);
                // If the icon lookup fails, the error is only logged and the ImageView keeps
                // whatever the layout set.
                Drawable draw = InstalledAppCache.getInstance().findResolveInfo(app.packageName).activityInfo.applicationInfo.loadIcon(AppContext.context.getPackageManager());
                icon.setImageDrawable(draw);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopTimeText = findViewById(R.id.stopTime);
            stopTimeStr = new ArrayList<>(Arrays.asList("停用至凌晨","停用5分钟","停用30分钟","停用60分钟","停用120分钟","停用300分钟"));
            // Durations in milliseconds that match the labels above by index; for example, 1800000
            // ms is 30 minutes for the third label, and 0 pairs with the first label.
            stopTimeLong = new ArrayList<>(Arrays.asList(0L,300000L,1800000L,3600000L,7200000L,18000000L));
            try {
                // indexOf returns -1 for a stored value that is not in the list, so get throws.
                // The catch logs it and the label keeps its layout text.
                stopTimeText.setText(stopTimeStr.get(stopTimeLong.indexOf(app.stopTimeLong)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            repeatDays = findViewById(R.id.repeatDays);
            restoreRepeatDays();
            useTime = findViewById(R.id.useTime);
            launch = findViewById(R.id.launch);
            launch.setSelected(app.launchLock);
            try {
                // A stored usage of zero is treated as not yet measured and is fetched from
                // UsageTracker for this package before formatting.
                if (app.useTime == 0) {
                    app.useTime = UsageTracker.getInstance().getAppUsageTime(app.packageName);
                }
                String time = MonitorBi.formatDuration(app.useTime);
                // An empty formatted duration is shown as "less than one minute" rather than left
                // blank.
                useTime.setText(Html.fromHtml(TextUtils.isEmpty(time) ? "小于<big><strong>1</strong></big>分钟" : time));
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context,e);
            }
            lockHelper = new WallpaperGuardController();
            // This pending action is what the enable-confirmation dialog in onClick runs through
            // runPendingAction.
            lockHelper.pendingAction = AppMonitorSetTask.INSTANCE;
            View view = findViewById(R.id.canEditTimeRange);
            tvStart = view.findViewById(R.id.start);
            tvEnd = view.findViewById(R.id.end);
            // Both bounds being zero marks an unset editable window, the same test
            // hasEditableOverlap uses.
            if (app.canEditTimeStart == 0 && app.canEditTimeEnd == 0) {
                tvStart.setText("未设置");
                tvEnd.setText("未设置");
            } else {
                tvStart.setText(sdf.format(app.canEditTimeStart));
                tvEnd.setText(sdf.format(app.canEditTimeEnd));
            }
            dayMonitorText = findViewById(R.id.monitor_time);
            // dayMonitorTime is in milliseconds and integer division gives whole minutes, so
            // 5400000 shows 90 and 300000 shows 05.
            dayMonitorText.setText(String.format("%02d分钟",app.dayMonitorTime / 60000));
            adapter = new DisableTimeAdapter(app.disableList);
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this,1,false));
            recyclerView.setAdapter(adapter);
            // A model that names a class hides the daily-limit, stop-duration and launch rows and
            // shows the class name instead.
            if (app.className != null) {
                findViewById(R.id.dayMonitorTime).setVisibility(View.GONE);
                findViewById(R.id.stopTimeLayout).setVisibility(View.GONE);
                findViewById(R.id.launch).setVisibility(View.GONE);
                findViewById(R.id.className).setVisibility(View.VISIBLE);
                TextView tvCls = findViewById(R.id.className_text);
                tvCls.setText(app.className);
            }
            if (canEdit) {
                // Day toggles get the shared listener only in edit mode; their selected state is
                // what saveConfig turns into app.repeat.
                for (int i = 0;i < repeatDays.getChildCount();i++) {
                    repeatDays.getChildAt(i).setOnClickListener(AppMonitorSelectClickListener.instance);
                }
                findViewById(R.id.stopTimeLayout).setOnClickListener(this);
                launch.setOnClickListener(this);
                view.setOnClickListener(this);
                findViewById(R.id.dayMonitorTime).setOnClickListener(this);
                // The footer row, labelled for adding, opens its dialog through
                // MonitorSetClickListener and is attached to the adapter only in edit mode.
                View footer = View.inflate(getApplicationContext(), R.layout.item_disable_time_footer, null);
                TextView addText = footer.findViewById(R.id.add_limit_text);
                addText.setText("点击添加");
                footer.setOnClickListener(new MonitorSetClickListener(this));
                adapter.b(footer, -1, 1);
                adapter.f = this;
                adapter.g = this;
            } else {
                // In read-only mode, a null or empty range list hides the whole disable-range
                // section.
                if (app.disableList == null || app.disableList.isEmpty()) {
                    findViewById(R.id.disableRange).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canFinish() {
        // With unsaved changes, it shows a save-or-discard dialog instead of finishing, and what
        // happens next depends on that dialog's two listeners. Without changes it finishes
        // directly. Both paths return true.
        if (change) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.ic_warn;
                AppMonitorSetDialogListener positiveClickListener = new AppMonitorSetDialogListener(this);
                builder.positiveText = "保存";
                builder.positiveListener = positiveClickListener;
                AppMonitorExitListener negativeClickListener = new AppMonitorExitListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = negativeClickListener;
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.customView = null;
                builder.title = "操作确认";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
        return true;
    }

    /**
     * Ranges are compared as closed intervals, so touching endpoints count as overlap, and a disable
     * range whose start is after its end wraps past midnight. For
     * example, 12:00–13:00 and 13:00–14:00 overlap. A null list means no overlap.
     */
    public boolean hasEditableOverlap() {
        if (app.disableList == null) return false;
        long editStart = app.canEditTimeStart;
        long editEnd = app.canEditTimeEnd;
        if (editStart == 0 && editEnd == 0) return false; // 说明没设置
        for (DisableTime time:app.disableList) {
            long disableStart = time.startTime;
            long disableEnd = time.endTime;
            // 判断区间是否有交集
            if (disableStart > disableEnd ? (editStart > editEnd || editEnd >= disableStart || editStart <= disableEnd) : Math.max(disableStart,editStart) <= Math.min(disableEnd,editEnd)) {
                return true;
            }
        }
        return false;
    }

    public void restoreRepeatDays() {
        // app.repeat holds 1-based positions of the day toggles, so 1 selects the first child. A
        // value with no matching child makes getChildAt return null, and the resulting exception
        // ends the loop, leaving later days unmarked.
        if (app.repeat != null) {
            try {
                for (Integer integer:app.repeat) {
                    repeatDays.getChildAt(integer - 1).setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With no stored repeat list, every day is shown as selected.
            for (int i = 0;i < repeatDays.getChildCount();i++) {
                repeatDays.getChildAt(i).setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Set before the switch, so just opening a picker marks the screen changed even if the
        // user then cancels.
        change = true;
        switch (v.getId()) {
            case R.id.canEditTimeRange:
                AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
                builder.title = "设置可修改时段";
                builder.startText = sdf.format(app.canEditTimeStart);
                // A zero end would format the same as a zero start, so a fixed fallback is shown
                // instead; the start is shown as stored.
                builder.endText = sdf.format(app.canEditTimeEnd == 0? 3540000 : app.canEditTimeEnd);
                AddLimitDialog.OnConfirmListener positiveButtonClickListener = new AddLimitTimeListener(this);
                builder.positiveText = "确定";
                builder.positiveListener = positiveButtonClickListener;
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
                break;
            case R.id.dayMonitorTime:
                // Converts the stored milliseconds to whole minutes for the picker's current
                // selection; the chosen value comes back through the two listeners.
                long min = app.dayMonitorTime / 60000;
                List<String> times = MeditationHelper.getInstance().getMonitorTimeList();
                MeditationHelper.getInstance().showWheelPickerWithMore("设置每日使用上限", times, min,new EditTimeClickListener(this), new AppMonitorTimeClickListener(this));
                break;
            case R.id.stopTimeLayout:
                // The picker starts at the index of the current duration. The chosen index then
                // sets both the model and the label from the same position in the two parallel
                // lists.
                MeditationHelper.getInstance().showWheelPicker("请选择停用时长", stopTimeStr, stopTimeLong.indexOf(app.stopTimeLong),new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.stopTimeLong = stopTimeLong.get(which);
                        stopTimeText.setText(stopTimeStr.get(which));
                    }
                });
                break;
            case R.id.launch:
                // Toggling the launch lock needs VIP; otherwise the VIP dialog is shown and both
                // the selection and the model stay unchanged.
                if (UserSession.getInstance().checkVip()) {
                    v.setSelected(!v.isSelected());
                    app.launchLock = v.isSelected();
                } else {
                    MeditationHelper.getInstance().showVipDialog();
                }
                break;
            case R.id.checkbox:
                AppMonitor monitor = app;
                // Turning monitoring off takes effect at once. Turning it on needs confirmation,
                // and the positive button runs the pending action set in onTitleBarReady rather
                // than setting isOpen here.
                if (monitor.isOpen) {
                    monitor.isOpen = false;
                } else {
                    CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                    builder1.iconRes = R.drawable.ic_warn;
                    DialogInterface.OnClickListener positiveClickListener_ = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (lockHelper != null) {
                                lockHelper.runPendingAction();
                            }
                        }
                    };
                    builder1.positiveText = "同意";
                    builder1.positiveListener = positiveClickListener_;
                    builder1.negativeText = "取消";
                    builder1.negativeListener = null;
                    builder1.message = "一旦开启该应用监督，如果APP在限制时间段内，或超过当天使用上限，<strong><font color='#F45075'>当天将无法修改配置</font></strong>请再次确认是否开启！";
                    builder1.customView = null;
                    builder1.title = "开启提醒";
                    builder1.create().show();
                }
                break;

                default:
                    break;
        }
    }

    /**
     * Returns whether one HH:mm time lies outside every stored range except current, which is
     * skipped by identity so an entry being edited does not clash with itself. Endpoints count as
     * inside, and a range whose start is after its end wraps midnight: for 22:00–06:00, both 23:30
     * and 06:00 are taken. An unparsable time shows a toast and returns false.
     */
    public boolean isTimeFree(String timeText,DisableTime current) {
        try {
            long time = sdf.parse(timeText).getTime();
            // A null list leaves the loop at once, so every time counts as free.
            for (int i = 0;app.disableList != null && i < app.disableList.size();i++) {
                if (current != app.disableList.get(i)) {
                    if (app.disableList.get(i).startTime > app.disableList.get(i).endTime) {
                        if(time >= app.disableList.get(i).startTime || time <= app.disableList.get(i).endTime) {
                            return false;
                        }
                    } else {
                        if(time >= app.disableList.get(i).startTime && time <= app.disableList.get(i).endTime) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showToast("时间解析出错");
        }
        return false;
    }

    public void saveConfig() {
        try {
            // Rebuilds app.repeat from the selected toggles as 1-based positions before the
            // overlap check, so it is replaced even if the save is then refused.
            app.repeat = new ArrayList<>();
            for (int i = 0;i < repeatDays.getChildCount();i++) {
                if (repeatDays.getChildAt(i).isSelected())
                    app.repeat.add(i + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An overlap between the editable window and a disable range blocks the save: only the
        // warning is shown and no result is set.
        if (hasEditableOverlap()) {
            findViewById(R.id.canEditTimeRange).startAnimation(AnimationUtils.loadAnimation(AppContext.context,R.anim.animation_shake_alert));
            Toast.makeText(this,"禁用时段与可修改时端时间重叠！",Toast.LENGTH_SHORT).show();
        } else {
            // Records the hour of day at save time in the model before it is serialized.
            app.hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The range list written to the result comes from the adapter's u field, not from the
            // list the screen was opened with.
            app.disableList = adapter.u;
            MeditationHelper.getInstance().sendMonitorUpdateBroadcast();
            Intent intent = new Intent();
            // The caller gets the updated model back as JSON under the same "data" key it was
            // passed in.
            intent.putExtra("data",new Gson().toJson(app));
            setResult(RESULT_OK,intent);

            ShareHelper.showPopupWithListener(this, new AppMonitorCloseListener(this));
        }
    }

    @Override
    public boolean c(f_2 adapter, View view,int position) {
        change = true;
        adapter.u(position);
        return false;
    }

    /**
     * A null time opens empty fields and, on confirm, creates a new DisableTime and hands it to
     * the adapter. A non-null time is edited in place, so only a data-set refresh is needed.
     */
    public void showAddLimitDialog(DisableTime time) {
        AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
        builder.startText = time == null? "" : time.startStr;
        builder.endText = time == null? ""  : time.endStr;
        AddLimitDialog.OnConfirmListener positiveButtonClickListener = new AddLimitDialog.OnConfirmListener() {

            @Override
            public void onConfirm(Dialog dialog, String startStr, String endStr) {
                // Both ends are checked with isTimeFree while ignoring the range being edited. On
                // a clash a toast is shown and the dialog stays open.
                if (isTimeFree(startStr, time) && isTimeFree(endStr, time)) {
                    try {
                        DisableTime target = time;
                        if (target == null) {
                            target = new DisableTime();
                        }
                        // Both strings were already parsed inside isTimeFree, so reaching here
                        // means they are valid HH:mm values.
                        target.startTime = sdf.parse(startStr).getTime();
                        target.endTime = sdf.parse(endStr).getTime();
                        target.startStr = startStr;
                        target.endStr = endStr;
                        if (time == null) {
                            adapter.a(target);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                } else {
                    showToast("时间段重复");
                }
            }
        };
        builder.positiveText = "确定";
        builder.positiveListener = positiveButtonClickListener;
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.title = "设置每日限制时段";
        builder.create().show();
    }

    @Override
    public void f(f_2 adapter, View view,int position) {
        change = true;
        try {
            showAddLimitDialog((DisableTime)this.adapter.l(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (lockHelper != null)  lockHelper.onPermissionResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if (lockHelper != null) {
            lockHelper.onPermissionResult(requestCode);
        }
    }
}
