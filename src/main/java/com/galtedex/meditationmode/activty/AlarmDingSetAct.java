/*
 * Edits one scheduled meditation alarm, which is either decoded from the intent's "data" extra or
 * created with default values. onAfterTitleBar binds the views to the alarm. Click handlers and
 * the listener classes then change the shared alarm field in place and set modified, so that back
 * navigation asks to save first. saveAlarm reads the weekday toggles and the time wheel, then runs
 * its validation on AppUtils.executor. The accepted alarm is written to DingScheduler, and the
 * final UI steps (save feedback, hints and finishing) are posted back to AppUtils.mainHandler.
 */
package com.galtedex.meditationmode.activty;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AlarmDing;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.AddLimitDialog;
import com.galtedex.meditationmode.dialog.InputDialog;
import com.galtedex.meditationmode.widget.WheelTime;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import core.app.AppContext;
import app.overlay.TimeUtils;
import app.ding.DingScheduler;
import app.base.BaseActivity;
import app.dialog.DialogManager;
import app.dialog.GuardSetupFlow;
import app.dialog.PlanetConfigHolder;
import app.listener.AddLimitCallback;
import app.listener.AlarmDingDurationClickListener;
import app.listener.AlarmDingFinisher;
import app.listener.AlarmDingRepeatHintRunnable;
import app.listener.AlarmDingSaveRunnable;
import app.listener.AlarmDingSetCancelListener;
import app.listener.AlarmDingSetClickListener;
import app.listener.AlarmDingSetCloseListener;
import app.listener.AlarmDingTimeComparator;
import app.listener.AlarmDingWheelListener;
import app.listener.AlarmDingWhiteListListener;
import app.listener.AlarmTimeSetListener;
import app.listener.AlarmToggleClickListener;
import app.listener.EditDingTimeClickListener;
import core.utils.common.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AlarmDingSetAct extends BaseActivity implements View.OnClickListener {
    /**
     * The single object every handler and helper listener edits; it is only written to
     * DingScheduler when saveAlarm passes its checks.
     */
    public AlarmDing alarm;
    public WheelTime timePicker;
    public LinearLayout repeatLayout;
    public TextView limitStartText;
    public TextView limitEndText;
    public TextView countdownText;
    public TextView durationText;
    public TextView nameText;
    public GuardSetupFlow resultHandler;
    public List<AlarmDing> alarms;
    public WhiteChooseGridView whiteListGrid;
    /**
     * Set by the time, name and duration buttons; when true, isBackBlocked turns a back press into
     * a save prompt.
     */
    public boolean modified;

    /**
     * Formats the epoch-millisecond edit window bounds as hour:minute text for the labels and the
     * limit dialog.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public int getLayoutId() {
        return R.layout.activity_ding_alarm_set;
    }

    @Override
    public void onAfterTitleBar() {
        String dataStr = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(dataStr)) {
            // A non-empty extra replaces the alarm with the decoded object; if that yields null,
            // the defaults below apply.
            alarm = new c.j.a.i().b(dataStr, AlarmDing.class);
        }
        if (alarm == null) {
            alarm = new AlarmDing();
            alarm.isOpen = true;
            alarm.limitClose = false;
            alarm.time = "22:00";
            // Duration is kept in milliseconds: 10 × 60 × 1000 = 600000 ms, which the label shows
            // as "10分钟".
            alarm.duration = 10 * 60 * 1000;
            alarm.name = "定时禅定";
        }

        resultHandler = new GuardSetupFlow();
        resultHandler.successListener = new AlarmDingSetClickListener(this);

        // bind
        repeatLayout = findViewById(R.id.repeat_layout);
        timePicker = findViewById(R.id.timePicker);

        findViewById(R.id.btn_time).setOnClickListener(this);
        findViewById(R.id.btn_name).setOnClickListener(this);
        findViewById(R.id.btn_duration).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        View limitLayout = findViewById(R.id.limit_layout);
        limitStartText = limitLayout.findViewById(R.id.limit_start_text);
        limitEndText = limitLayout.findViewById(R.id.limit_end_text);
        limitLayout.setOnClickListener(this);
        try{
            // A bound of 0 means no edit window is set and is shown as 未设置; other values are epoch
            // millis shown as HH:mm.
            if (alarm.canEditTimeStart == 0){
                limitStartText.setText("未设置");
            }else {
                limitStartText.setText(timeFormat.format(alarm.canEditTimeStart));
            }
            if (alarm.canEditTimeEnd == 0){
                limitEndText.setText("未设置");
            }else {
                String limitTimeStart = timeFormat.format(alarm.canEditTimeStart);
                limitStartText.setText(limitTimeStart);

                String limitTimeEnd = timeFormat.format(alarm.canEditTimeEnd);
                limitEndText.setText(limitTimeEnd);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        countdownText = findViewById(R.id.text_countdown);
        durationText = findViewById(R.id.text_duration);
        nameText = findViewById(R.id.text_name);

        nameText.setText(alarm.name);

        // The position of each repeat child maps to a 1-based day number: child i stands for day i
        // + 1, both when the alarm is loaded below and when it is saved.
        for (int i = 0; i < repeatLayout.getChildCount(); i++) {
            View child = repeatLayout.getChildAt(i);
            child.setOnClickListener(new AlarmToggleClickListener(this));
        }

        updateCountdownText();

        //当前定时禅定时长
        durationText.setText(String.format("%02d分钟", alarm.duration / 60000));
        //定时禅定的自定义文字
        AppUtils.putString("auto_run_content", "30秒后将进入禅定模式");
        if (alarm.repeat != null) {
            try {
                for (Integer day : alarm.repeat) {
                    // Day 3 selects the third child. A day value outside the children's range
                    // throws, and the catch stops selecting the remaining days.
                    repeatLayout.getChildAt(day - 1).setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The grid is handed the alarm's own list, so picks made in the grid end up in the alarm
        // that is saved.
        if (alarm.whiteLists == null) {
            alarm.whiteLists = new ArrayList<>();
        }

        whiteListGrid = findViewById(R.id.recycler_view);
        whiteListGrid.setupList(alarm.whiteLists, 20, new AlarmDingWhiteListListener(this));

        timePicker.setOnTimeChange(new AlarmDingWheelListener(this));
    }

    /**
     * Moves the wheel to alarm.time, then labels how far away that time is according to
     * DingScheduler.getMillisUntil. The absolute value keeps the text positive even if the
     * scheduler returns a negative gap. An empty formatted string is shown as "start right after
     * saving".
     */
    public void updateCountdownText() {
        if (!TextUtils.isEmpty(alarm.time)) {
            try {
                timePicker.setTime(alarm.time);
                long timeUntil = DingScheduler.getInstance().getMillisUntil(alarm.time);
                timeUntil = Math.abs(timeUntil);
                String countdownString = TimeUtils.formatDuration(timeUntil);
                if (TextUtils.isEmpty(countdownString))
                    countdownText.setText("保存后立即开始");
                else
                    countdownText.setText(countdownString + "后自动禅定");
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid checks first whether the result is an app-pick it started; the permission flow
        // still sees every request code afterwards.
        whiteListGrid.onAppsPicked(requestCode, resultCode, data);
        if (resultHandler != null)
            resultHandler.onPermissionResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // The default back handling only runs when no unsaved-change dialog was shown.
        if (!isBackBlocked()) getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_time) {
            modified = true;
            try {
                // These values seed the picker when alarm.time is empty, giving 06:00.
                int selectedHour = 6;
                int selectedMinute = 0;
                String timeString = alarm.time;
                //未设置时间时默认为 06:00
                if (!TextUtils.isEmpty(timeString)) {
                    try {
                        // "22:30" splits into hour 22 and minute 30. A malformed string keeps
                        // whichever default was not yet overwritten and reports the error to
                        // analytics.
                        selectedHour = Integer.valueOf(timeString.split(":")[0]);
                        selectedMinute = Integer.valueOf(timeString.split(":")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(AppContext.context, e);
                    }
                }
                AlarmTimeSetListener timeSetListener = new AlarmTimeSetListener(this);
                c.n.a.a.e datePicker = new c.n.a.a.e();
                datePicker.a = timeSetListener;
                datePicker.o = selectedHour;
                datePicker.p = selectedMinute;
                datePicker.q = true;
                datePicker.u = false;
                datePicker.D = false;
                datePicker.show(getFragmentManager(), "timepicker");
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
        } else if (id == R.id.btn_name) {
            modified = true;
            InputDialog.Builder builder = new InputDialog.Builder(this);
            builder.title = "禅定文案";
            builder.content = alarm.name;
            // Confirming updates both the label and the alarm; cancelling leaves both unchanged.
            builder.callback = new InputDialog.Callback() {
                @Override
                public void onConfirm(Dialog dialog, String content) {
                    nameText.setText(content);
                    alarm.name = content;
                }

                @Override
                public void onCancel(Dialog dialog) {
                }
            };
            builder.build().show();
        } else if (id == R.id.btn_duration) {
            modified = true;
            // The wheel is opened with the current value in whole minutes, matching the units of
            // the manual time list.
            long duration = alarm.duration / 60000;

            DialogManager.getInstance().showWheelPicker("设置禅定时长"
                    , DialogManager.getInstance().getManualTimeList()
                    , duration
                    , EditDingTimeClickListener.INSTANCE
                    , new AlarmDingDurationClickListener(this));
        } else if (id == R.id.btn_ok) {
            saveAlarm();
        }else if (id == R.id.limit_layout) {
            AddLimitDialog.Builder builder = new AddLimitDialog.Builder(this);
            builder.title = "设置可修改时段";
            builder.startTime = timeFormat.format(alarm.canEditTimeStart);
            builder.endTime = timeFormat.format(alarm.canEditTimeEnd);
            AddLimitCallback addLimitCallback = new AddLimitCallback(this);
            builder.positiveText = "确定";
            builder.positiveListener = addLimitCallback;
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.build().show();
        }

    }

    public void saveAlarm() {
        try {
            // Repeat is rebuilt from scratch on every save: with the first and third toggles
            // selected it becomes [1, 3].
            alarm.repeat = new ArrayList<>();
            for (int i = 0; i < repeatLayout.getChildCount(); i++) {
                if (repeatLayout.getChildAt(i).isSelected())
                    alarm.repeat.add(i + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The wheel's time wins over anything set earlier. startTime is that hour and minute
            // parsed alone, so the overlap check compares times of day rather than full dates.
            alarm.time = timePicker.getSelectedTime();
            alarm.startTime = TimeUtils.parseDateToMillis("HH:mm", alarm.time);
        } catch (Exception e) {
            e.printStackTrace();
            showToastAsync("时间解析出错");
            return;
        }

        // For example, 22:00 with 600000 ms ends 10 minutes after startTime; endTime therefore
        // depends on the duration set before saving.
        alarm.endTime = alarm.startTime + alarm.duration;

        Runnable alarmRunable = new Runnable() {
            @Override
            public void run() {
                alarms = DingScheduler.getInstance().getAlarmDings();

                // The check runs off the main thread, so the hint is posted to the main handler
                // and nothing is stored.
                if (alarm.repeat.size() <= 0) {
                    // 未选择重复日期
                    AlarmDingRepeatHintRunnable alarmDingRepeatHintRunnable = new AlarmDingRepeatHintRunnable(AlarmDingSetAct.this);
                    AppUtils.mainHandler.post(alarmDingRepeatHintRunnable);
                    return;
                }
                boolean hasTimeRepeat = false;
                AlarmDing repeatAlarm = null;
                //判断日期和时间模块是否有冲突
                for (int i = 0; i < alarms.size(); i++) {
                    AlarmDing tmpAlarm = alarms.get(i);
                    // 过滤自己
                    if (tmpAlarm.id == alarm.id)
                        continue;
                    // Disabled alarms never conflict, and a disabled alarm being saved skips the
                    // whole check.
                    if (!tmpAlarm.isOpen || !alarm.isOpen)
                        continue;
                    //定时1和定时2中，2的开始时间在1的开始- 结束时间段内
                    if ((alarm.startTime >= tmpAlarm.startTime && alarm.startTime <= tmpAlarm.endTime)
                            //定时1和定时2中，2的结束时间在1的开始- 结束时间段内
                            || (alarm.endTime >= tmpAlarm.startTime && alarm.endTime <= tmpAlarm.endTime)
                            || (alarm.startTime <= tmpAlarm.startTime && alarm.endTime >= tmpAlarm.endTime)) {
                        //则看选择的日期是否有冲突
                        HashSet<Integer> intersection = new HashSet<>(tmpAlarm.repeat);
                        intersection.retainAll(alarm.repeat);
                        if (intersection.size() <= 0) {
                            // 不相交
                            continue;
                        }
                        repeatAlarm = tmpAlarm;
                        hasTimeRepeat = true;
                        break;
                    }
                }
                // 如果时间段重复了
                if (hasTimeRepeat) {
                    showToastAsync("选择禅定时段与【" + repeatAlarm.name + "】时间段重叠，请修改");
                    return;
                }
                AlarmDingSaveRunnable saveRunnable = new AlarmDingSaveRunnable(AlarmDingSetAct.this);
                AppUtils.mainHandler.post(saveRunnable);

                // Both paths give the alarm a new id from the current time. An edited alarm is
                // first removed from the list by List.remove, which uses equals, before it is
                // added back.
                if (alarm.id == 0L) {
                    alarm.id = System.currentTimeMillis();
                } else {
                    alarms.remove(alarm);
                    alarm.id = System.currentTimeMillis();
                }
                alarms.add(alarm);

                // The list is sorted with AlarmDingTimeComparator before DingScheduler gets it.
                Collections.sort(alarms, AlarmDingTimeComparator.INSTANCE);
                DingScheduler.getInstance().setAlarmDings(alarms);
                //定时禅定保存后，移除8848的配置
                PlanetConfigHolder mInstance = PlanetConfigHolder.instance;
                // The holder is created on demand because its jsonParser is used to write the map.
                // The result of jsonParser.g on the map, with the "8848" entry removed, is stored
                // under planet_config_new_map.
                if (mInstance == null) {
                    mInstance = new PlanetConfigHolder();
                    PlanetConfigHolder.instance = mInstance;
                }
                PlanetConfigHolder.planetConfigMap.remove("8848");
                AppUtils.putString("planet_config_new_map", mInstance.jsonParser.g(PlanetConfigHolder.planetConfigMap));

                AlarmDingFinisher finisher = new AlarmDingFinisher(AlarmDingSetAct.this);
                // Finishing is posted 1400 ms after the save runnable was posted.
                AppUtils.mainHandler.postDelayed(finisher, 1400);
            }
        };
        AppUtils.executor.execute(alarmRunable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (resultHandler != null)
            resultHandler.onPermissionResult(requestCode);
    }

    @Override
    public boolean isBackBlocked() {
        // Returning true consumes the back press; the dialog's Save and 不用 listeners then decide
        // what happens next.
        if (modified) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.icon = R.drawable.ic_dialog_tip;
            builder.positiveText = "保存";
            builder.positiveListener = new AlarmDingSetCancelListener(this);
            builder.negativeText = "不用";
            builder.negativeListener = new AlarmDingSetCloseListener(this);
            builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
            builder.dismissListener = null;
            builder.title = "操作确认";
            builder.build().show();
            return true;
        }
        return false;
    }
}
