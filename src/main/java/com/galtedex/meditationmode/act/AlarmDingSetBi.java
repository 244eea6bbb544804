/*
 * Edits one scheduled meditation alarm. The screen is filled from an AlarmDing passed as JSON in
 * the "data" extra, or from defaults, and each row click or picker listener writes back into the
 * shared ding field. saveAlarm copies the weekday selection and wheel time into ding and checks
 * the edit window on the calling thread. It then moves to the executor thread, where it reloads
 * all stored alarms, rejects overlaps on shared weekdays, stores the sorted list and posts the
 * popup and finish tasks to the main handler. canFinish and onBackPressed use hasChanges to ask
 * before leaving unsaved edits, and permission and activity results are forwarded to
 * refreshHelper, whose pending action refreshes the countdown.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppContext;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.privacy.BaseActivity;
import quick.actions.QuickActions;
import app.util.DeviceUtils;
import com.google.gson.Gson;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.PlanetConfigCache;
import app.meditation.prompt.WallpaperGuardController;
import app.listener2.AlarmCountdownListener;
import app.listener2.AlarmDingFinishTask;
import app.listener2.AlarmDingLimitListener;
import app.listener2.AlarmDingSetCloseListener;
import app.listener2.AlarmDingSetClickListener;
import app.listener2.AlarmDingSetRunnable;
import app.listener2.AlarmDingPopupTask;
import app.listener2.AlarmDingStartTimeComparator;
import app.listener2.AlarmDurationClickListener;
import app.listener2.AlarmSetConfirmClick;
import app.listener2.AlarmTimeSetListener;
import app.listener2.OpenEditTimeListener;
import app.listener2.AlarmDingWhiteListListener;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.yl.model.AlarmDing;
import com.yl.ui.CustomDialog;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.widget.Wheel24Time;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AlarmDingSetBi extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE = 0;
    public AlarmDing ding;
    public LinearLayout weekLayout;
    /**
     * Formats millisecond values as 24-hour hour:minute text, both for the edit-window labels and
     * for the limit dialog's starting text.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public TextView nameText;
    /**
     * Reloaded from AlarmScheduler on every save, so it holds the stored alarms rather than
     * anything this screen kept.
     */
    public List<AlarmDing> dingList;
    public TextView durationText;
    public TextView countdownText;
    public Wheel24Time timePicker;
    public TextView limitStartText;
    public TextView limitEndText;
    public WhiteChooseGridView whiteListView;
    /**
     * Set by the row clicks in onClick; canFinish reads it to decide whether to ask before
     * leaving.
     */
    public boolean hasChanges;
    public WallpaperGuardController refreshHelper;

    /**
     * Runs in two phases: the weekday, time and edit-window steps run on the calling thread and
     * can stop with a toast, while the overlap check and storing run on the executor thread.
     */
    public void saveAlarm() {
        try {
            // A fresh list is built on every save, so days cleared in the week row are dropped.
            // Child i of weekLayout maps to day i + 1, e.g. the third child selected adds 3.
            ding.repeat = new ArrayList<>();
            for (int i = 0; i < weekLayout.getChildCount(); i++) {
                boolean selected = weekLayout.getChildAt(i).isSelected();
                if (selected) {
                    ding.repeat.add(i + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the wheel's time cannot be parsed, the save stops here and nothing is stored.
        try {
            ding.time = timePicker.getSelectedTime();
            ding.startTime = QuickActions.parseDateToMillis("HH:mm", ding.time);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("时间解析出错");
            return;
        }
        // endTime is derived rather than read from the screen; e.g. a 22:00 start with the default
        // 600000 ms duration ends 600000 ms later, at 22:10.
        ding.endTime = ding.startTime + ding.duration;
        // The edit-window check applies only when both ends of the window are non-zero. It rejects
        // the save when the window starts later than 10 minutes before the alarm and ends before
        // the alarm ends; e.g. for a 22:00 to 22:10 alarm, a 21:55 to 21:58 window is rejected
        // because 21:55 is after 21:50 and 21:58 is before 22:10.
        if (ding.canEditTimeEnd != 0 && ding.canEditTimeStart != 0) {
            if (ding.canEditTimeStart > ding.startTime - 10 * 60 * 1000 && ding.canEditTimeEnd < ding.endTime) {
                showToast("可修改时间段，不能在定时开始前10分钟内");
                return;
            }
        }

        DeviceUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The stored list is read again here, off the main thread, so the overlap test
                // compares against what was last saved.
                dingList = AlarmScheduler.getInstance().getAlarmDings();
                // An alarm with no weekday selected is never saved. AlarmDingSetRunnable asks for
                // the days on the main thread.
                if (ding.repeat.size() <= 0) {
                    DeviceUtils.mainHandler.post(new AlarmDingSetRunnable(AlarmDingSetBi.this));
                    return;
                }
                for (int i = 0; i < dingList.size(); i++) {
                    AlarmDing item = dingList.get(i);
                    // Only open alarms with a repeat list are compared, and never an alarm with
                    // itself. A closed alarm may overlap freely.
                    if (item.id != ding.id && item.isOpen && ding.isOpen && item.repeat != null) {
                        // Both ends are inclusive, so an alarm starting exactly when another ends
                        // counts as overlapping. The test checks whether this alarm's start or end
                        // falls inside the other's range, or whether this alarm contains it.
                        boolean startOverlap = ding.startTime >= item.startTime && ding.startTime <= item.endTime;
                        boolean endOverlap = ding.endTime >= item.startTime && ding.endTime <= item.endTime;
                        boolean containOverlap = ding.startTime <= item.startTime && ding.endTime >= item.endTime;
                        // Example: another alarm runs 22:00 to 22:10 and this one 22:10 to 22:20;
                        // startOverlap is true because 22:10 equals the other's end.
                        if (startOverlap || endOverlap || containOverlap) {
                            // only a conflict when both alarms share at least one weekday
                            HashSet<Integer> sharedDays = new HashSet<>(item.repeat);
                            sharedDays.retainAll(ding.repeat);
                            if (sharedDays.size() > 0) {
                                // The message names the conflicting alarm, and the save stops at
                                // the first conflict found.
                                showToast(new StringBuilder("选择禅定时段与【").append(item.name).append("】时间段重叠，请修改").toString());
                                return;
                            }
                        }
                    }
                }
                // The popup is posted before the list is written, so it can appear while the
                // storing below continues on this thread.
                DeviceUtils.mainHandler.post(new AlarmDingPopupTask(AlarmDingSetBi.this));
                // A zero id marks a new alarm. An existing alarm is removed from the reloaded list
                // before being added again, and both branches give it a new id from the current
                // time.
                if (ding.id == 0) {
                    ding.id = System.currentTimeMillis();
                } else {
                    dingList.remove(ding);
                    ding.id = System.currentTimeMillis();
                }
                dingList.add(ding);
                // Sorting by start time keeps the stored list ordered wherever the edited alarm
                // lands.
                Collections.sort(dingList, AlarmDingStartTimeComparator.instance);
                AlarmScheduler.getInstance().saveAlarmDings(dingList);
                // Creates the cache instance when absent so its gson can serialize the shared
                // static map.
                PlanetConfigCache planetCache = PlanetConfigCache.instance;
                if (planetCache == null) {
                    planetCache = new PlanetConfigCache();
                    PlanetConfigCache.instance = planetCache;
                }
                // The "8848" entry is dropped from the shared map, and the rest is written back as
                // JSON under "planet_config_new_map".
                PlanetConfigCache.planetConfigMap.remove("8848");
                DeviceUtils.putConfigString("planet_config_new_map", planetCache.gson.toJson(PlanetConfigCache.planetConfigMap));
                // The 1400 ms delay leaves the popup from AlarmDingPopupTask on screen before
                // AlarmDingFinishTask runs.
                DeviceUtils.mainHandler.postDelayed(new AlarmDingFinishTask(AlarmDingSetBi.this), 1400);
            }
        });
    }

    /**
     * Does nothing when ding.time is empty. Otherwise it moves the wheel to ding.time and shows
     * the time left until it. The absolute value turns a negative difference into a positive span,
     * and an empty formatted text shows the start-immediately message instead; errors are reported
     * to analytics.
     */
    public void updateCountdownText() {
        if (!TextUtils.isEmpty(ding.time)) {
            try {
                timePicker.setTime(ding.time);
                long l = AlarmScheduler.getInstance().getMillisUntil(ding.time);
                String t = QuickActions.formatDurationText(Math.abs(l));
                if (TextUtils.isEmpty(t)) {
                    countdownText.setText("保存后立即开始");
                } else {
                    countdownText.setText(t + "后自动禅定");
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
    }

    /**
     * The white-list grid gets the result first; refreshHelper is null only before onTitleBarReady
     * runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        whiteListView.onActivityResult(requestCode, resultCode, data);
        if (refreshHelper != null) {
            refreshHelper.onPermissionResult(requestCode);
        }
    }

    /**
     * canFinish returns true when it has shown the unsaved-changes dialog, so the activity goes
     * back at once only when nothing was changed.
     */
    @Override
    public void onBackPressed() {
        if (!canFinish()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when it took over the exit by showing the dialog, even if building the dialog
     * threw, and false when the caller may close normally.
     */
    @Override
    public boolean canFinish() {
        if (hasChanges) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon_alert;
                builder.positiveText = "保存";
                builder.positiveListener = new AlarmSetConfirmClick(this);
                builder.negativeText = "不用";
                builder.negativeListener = new AlarmDingSetCloseListener(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.messageClickListener = null;
                builder.title = "操作确认";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /**
     * Each row except save and the edit-window row marks hasChanges before opening its dialog, so
     * cancelling that dialog still counts as a change.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTimeLayout:
                hasChanges = true;
                try {
                    // The picker opens at ding.time split on the colon, e.g. "22:30" gives 22 and
                    // 30. An empty time or a parse failure falls back to 6:00, though an hour
                    // parsed before the minute fails is kept.
                    String time = ding.time;
                    int hour = 6;
                    int minute = 0;
                    if (!TextUtils.isEmpty(time)) {
                        try {
                            hour = Integer.valueOf(time.split(":")[0]);
                            minute = Integer.valueOf(time.split(":")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(AppContext.context, e);
                        }
                    }
                    TimePickerDialog
                            .newInstance(new AlarmTimeSetListener(this), hour, minute, true, false)
                            .show(getFragmentManager(), "timepicker");
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.context, e);
                }

                break;
            case R.id.nameLayout:
                hasChanges = true;
                InputDialog.Builder inputBuilder = new InputDialog.Builder(this);
                inputBuilder.title = "禅定文案";
                inputBuilder.text = ding.name;
                // The name is copied to both the label and ding only when the dialog is confirmed.
                inputBuilder.confirmListener = new InputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String text) {
                        nameText.setText(text);
                        ding.name = text;
                    }
                };
                inputBuilder.create().show();
                break;
            case R.id.save:
                saveAlarm();
                break;
            case R.id.limitTimeLayout:
                AddLimitDialog.Builder limitBuilder = new AddLimitDialog.Builder(AlarmDingSetBi.this);
                limitBuilder.title = "设置可修改时段";
                limitBuilder.startText = timeFormat.format(ding.canEditTimeStart);
                limitBuilder.endText = timeFormat.format(ding.canEditTimeEnd);
                limitBuilder.positiveText = "确定";
                // AlarmDingLimitListener handles the confirmed window; the cancel button is given
                // no listener.
                limitBuilder.positiveListener = new AlarmDingLimitListener(this);
                limitBuilder.negativeText = "取消";
                limitBuilder.negativeListener = null;
                limitBuilder.create().show();
                break;
            case R.id.durationLayout:
                hasChanges = true;
                // ding.duration is in milliseconds and the picker takes minutes, e.g. 600000 / 60
                // / 1000 gives 10.
                long millis = ding.duration;
                MeditationHelper.getInstance().showWheelPickerWithMore(
                        "设置禅定时长",
                        MeditationHelper.getInstance().getManualTimeList(),
                        millis / 60 / 1000,
                        OpenEditTimeListener.instance, new AlarmDurationClickListener(this));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (refreshHelper != null) {
            refreshHelper.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onTitleBarReady() {
        // A JSON "data" extra reopens an existing alarm. Without it, or when Gson yields null, a
        // new open alarm is built with a 22:00 start, 10 minutes and a default name.
        String extra = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(extra)) {
            ding = new Gson().fromJson(extra, AlarmDing.class);
        }
        if (ding == null) {
            ding = new AlarmDing();
            ding.isOpen = true;
            ding.limitClose = false;
            ding.time = "22:00";
            ding.duration = 10 * 60 * 1000;
            ding.name = "定时禅定";
        }
        // Later permission or activity results passed to refreshHelper can rerun
        // updateCountdownText through this pending action.
        refreshHelper = new WallpaperGuardController();
        refreshHelper.pendingAction = this::updateCountdownText;

        weekLayout = (LinearLayout) findViewById(R.id.weekLayout);
        timePicker = (Wheel24Time) findViewById(R.id.timePicker);

        findViewById(R.id.startTimeLayout).setOnClickListener(AlarmDingSetBi.this);
        findViewById(R.id.nameLayout).setOnClickListener(AlarmDingSetBi.this);
        findViewById(R.id.durationLayout).setOnClickListener(AlarmDingSetBi.this);
        findViewById(R.id.save).setOnClickListener(AlarmDingSetBi.this);

        View limitTimeLayout = findViewById(R.id.limitTimeLayout);
        limitStartText = (TextView) limitTimeLayout.findViewById(R.id.startTimeText);
        limitEndText = (TextView) limitTimeLayout.findViewById(R.id.endTimeText);

        limitTimeLayout.setOnClickListener(AlarmDingSetBi.this);

        try {
            // When the end is set, the else branch shows the start's time even if it is 0.
            if (ding.canEditTimeStart == 0) {
                limitStartText.setText("未设置");
            } else {
                limitStartText.setText(timeFormat.format(ding.canEditTimeStart));
            }
            if (ding.canEditTimeEnd == 0) {
                limitEndText.setText("未设置");
            } else {
                limitStartText.setText(timeFormat.format(ding.canEditTimeStart));
                limitEndText.setText(timeFormat.format(ding.canEditTimeEnd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        countdownText = (TextView) findViewById(R.id.countdownText);
        durationText = (TextView) findViewById(R.id.durationText);
        nameText = (TextView) findViewById(R.id.nameText);

        nameText.setText(ding.name);

        // Each weekday child gets its own click listener. updateCountdownText runs only after
        // countdownText and timePicker have been found, since it writes to both.
        for (int i = 0; i < weekLayout.getChildCount(); i++) {
            View child = weekLayout.getChildAt(i);
            child.setOnClickListener(new AlarmDingSetClickListener(this));
        }
        updateCountdownText();

        // Duration in whole minutes, padded to two digits, e.g. 600000 ms shows as 10 and 300000
        // ms as 05.
        durationText.setText(String.format("%02d分钟", ding.duration / 1000 / 60));

        DingSettings.getInstance();
        // The fixed auto-run message is stored in config each time this screen opens.
        String content = "30秒后将进入禅定模式";
        DeviceUtils.putConfigString("auto_run_content", content);

        // Stored days are 1-based, so day 1 selects child 0. A day outside the row throws, is
        // caught, and leaves later days unselected.
        if (ding.repeat != null) {
            try {
                for (Integer day : ding.repeat) {
                    weekLayout.getChildAt(day - 1).setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing white list becomes an empty list so the grid is never given null.
        if (ding.whiteLists == null) {
            ding.whiteLists = new ArrayList<>();
        }
        whiteListView = (WhiteChooseGridView) findViewById(R.id.whiteListview);
        whiteListView.setup(ding.whiteLists, 20,
                new AlarmDingWhiteListListener(this));
        // The wheel listener is attached after updateCountdownText has set the wheel, so that
        // initial setTime happens before any listener is present.
        timePicker.setOnTimeChange(new AlarmCountdownListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_alarm_ding_set;
    }
}
