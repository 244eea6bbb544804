/*
 * Activity screen for creating or editing one timed meditation alarm (AlarmDing): it fills the
 * views from the alarm, writes user choices back into that same object, and on save checks it
 * against the stored alarms before writing the list. initView builds the alarm from the intent or
 * from defaults, wires every clickable row to onClick, and restores the repeat, whitelist and
 * edit-limit views. The fields alarm, modified and limitVerified are shared by onClick, saveAlarm
 * and shouldConfirmExit. saveAlarm runs the overlap check and the store write on AppUtils.executor
 * and hands results back through tasks posted to AppUtils.mainHandler.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.data.alarm.AlarmStore;
import app.base.data.alarm.DingSettings;
import app.base.helper.LimitRangeHelper;
import app.base.helper.ResultHandler;
import app.base.ui.AlertDialogHelper;
import app.base.ui.BaseActivity;
import app.base.ui.DialogHelper;
import app.common.AlarmScheduler;
import app.common.AppUtils;
import app.meditation.main.act.DurationCallback;
import app.meditation.main.act.FinishSaveTask;
import app.meditation.main.act.LimitClearedTask;
import app.meditation.main.act.LimitFailedTask;
import app.meditation.main.act.LoadAlarmsTask;
import app.meditation.main.act.NoRepeatWarningTask;
import app.meditation.main.act.NoSaveListener;
import app.meditation.main.act.PlayCancelTask;
import app.meditation.main.act.PlayStartTask;
import app.meditation.main.act.RepeatDayClickListener;
import app.meditation.main.act.SaveAcceptedTask;
import app.meditation.main.act.SaveConfirmListener;
import app.meditation.main.act.ServiceOptions;
import app.meditation.main.act.TimeSetListener;
import app.meditation.main.act.WhiteListCallback;
import app.meditation.main.vip.VipManager;
import app.user.LimitCallbackHolder;
import app.user.UserSession;
import c.j.b.i;

import com.yl.ding_ui.LimitEditTimeView;
import com.yl.ding_ui.WhiteChooseGridView;
import com.yl.model.AlarmDing;
import com.yl.widget.TabLinearLayout;
import com.galtedex.meditationmode.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 定时禅定配置界面
 */
public class AlarmDingSetDing extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * The single alarm being edited; all dialogs and click handlers write straight into it, so it
     * only reaches storage when saveAlarm runs.
     */
    public AlarmDing alarm;
    public TextView timeText;
    public LimitEditTimeView limitEditView;
    public TextView limitStartText;
    public TextView limitEndText;
    public LinearLayout repeatDaysLayout;
    public TextView nameText;
    public TextView autoRunText;
    public TextView durationText;
    public TabLinearLayout repeatTab;
    public WhiteChooseGridView whiteListGrid;
    /**
     * The whitelist option view currently marked selected; each whitelist click deselects it
     * before selecting the new one, so exactly one of the three options shows as selected.
     */
    public View selectedWhiteOption;
    public ResultHandler resultHandler;
    /**
     * Set only by the time, name and duration clicks; shouldConfirmExit uses it to decide whether
     * leaving needs a save prompt.
     */
    public boolean modified;
    /**
     * Becomes false in initView when the limit view reports being outside its edit window; from
     * then on onClick and shouldConfirmExit check the window again before allowing edits or a
     * prompt.
     */
    public boolean limitVerified = true;
    /**
     * Formats the stored limit start and end millis as 24-hour hour:minute text for the two limit
     * labels.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Filled from AlarmStore inside the save task and then edited and written back there.
     */
    public List<AlarmDing> alarms;

    @Override
    public int getLayoutId() {
        return R.layout.actding_alarmset;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // When the intent carries a non-empty data extra, the alarm is built from it with class i;
        // a missing or empty extra, or a null result, falls through to the defaults below.
        String data = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            alarm = new i().b(data, AlarmDing.class);
        }
        if (alarm == null) {
            alarm = new AlarmDing();
            alarm.isOpen = true;
            alarm.limitClose = false;
            alarm.time = "22:00";
            // 10 * 60 * 1000 = 600,000 ms, a ten-minute session; the duration is kept in
            // milliseconds and shown in minutes.
            alarm.duration = 10 * 60 * 1000L;
            alarm.name = "定时禅定";
            // 默认重复周期
            Integer[] repeat = new Integer[]{1, 2, 3, 4, 5, 6, 7};
            List<Integer> repeats = new ArrayList<>(Arrays.asList(repeat));
            alarm.repeat = repeats;
        }
        // The handler's callback re-runs refreshTimeViews whenever onActivityResult or
        // onRequestPermissionsResult forwards a request code to it.
        resultHandler = new ResultHandler();
        resultHandler.callback = this::refreshTimeViews;
        repeatDaysLayout = findViewById(R.id.layout_repeat_days);
        repeatTab = findViewById(R.id.tab_repeat);
        timeText = findViewById(R.id.tv_time);
        findViewById(R.id.layout_time).setOnClickListener(this);
        findViewById(R.id.layout_name).setOnClickListener(this);
        findViewById(R.id.layout_duration).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        limitEditView = findViewById(R.id.limit_editview);
        // Reacts to the outcome of the start and cancel tasks: clearing removes the stored
        // alarmLimit entry and zeroes the alarm's edit window, saving stores the alarm id and user
        // info as one comma-joined string, and failure only posts a task to the main thread.
        LimitCallbackHolder.LimitCallback limitCallback = new LimitCallbackHolder.LimitCallback() {
            @Override
            public void onLimitCleared(String userInfo) {
                // Removing the stored entry is what makes isLimitForThisAlarm return false
                // afterwards.
                AppUtils.remove("alarmLimit");
                alarm.canEditTimeStart = 0L;
                alarm.canEditTimeEnd = 0L;
                limitEditView.clearLimit();
                AppUtils.mainHandler.post(new LimitClearedTask(this));
            }

            @Override
            public void onLimitSaved(String userInfo) {
                // Stored as "id,userInfo"; isLimitForThisAlarm splits on the first comma and
                // compares the id part with this alarm's id.
                AppUtils.putString("alarmLimit", alarm.id + "," + userInfo);
            }

            @Override
            public void onLimitFailed(String quitContent) {
                AppUtils.mainHandler.post(new LimitFailedTask(this));
            }
        };
        // Both play actions show the loading state first and then run their task on the background
        // executor with the shared limit callback.
        limitEditView.setOnPlayListener(new LimitEditTimeView.PlayListener() {
            @Override
            public void onPlayStart() {
                showLoading();
                AppUtils.executor.execute(new PlayStartTask(this, limitCallback));
            }

            @Override
            public void onPlayCancel() {
                showLoading();
                AppUtils.executor.execute(new PlayCancelTask(this, limitCallback));
            }
        });
        // Copies a newly chosen edit window into the alarm, rebinds the limit view with it and
        // refreshes the start and end labels.
        LimitRangeHelper.RangeCallback rangeCallback = new LimitRangeHelper.RangeCallback() {

            @Override
            public void onRangeSet(long startTimeNew, long endTimeNew, long quitUserIdNew, String quitContentNew) {
                alarm.canEditTimeStart = startTimeNew;
                alarm.canEditTimeEnd = endTimeNew;
                alarm.canEditQuitUserId = quitUserIdNew;
                alarm.canEditMoney = quitContentNew;
                limitEditView.bindLimit(startTimeNew, endTimeNew, quitUserIdNew, quitContentNew, this);
                refreshLimitTime();
            }
        };
        // Binds the alarm's current window; with both times 0 the labels later read 未设置.
        limitEditView.bindLimit(alarm.canEditTimeStart, alarm.canEditTimeEnd, alarm.canEditQuitUserId, alarm.canEditMoney, rangeCallback);
        View limitTimeView = findViewById(R.id.layout_limit_time);
        limitStartText = limitTimeView.findViewById(R.id.tv_start);
        limitEndText = limitTimeView.findViewById(R.id.tv_end);
        limitTimeView.setOnClickListener(this);

        autoRunText = findViewById(R.id.tv_next_start);
        durationText = findViewById(R.id.tv_duration);
        nameText = findViewById(R.id.tv_name);
        nameText.setText(alarm.name);

        // Each child of the days row stands for one weekday: child index ii is day ii + 1, so days
        // 1 to 7 map to children 0 to 6, the same mapping saveAlarm uses.
        for (int ii = 0; ii < repeatDaysLayout.getChildCount(); ii++) {
            View child = repeatDaysLayout.getChildAt(ii);
            child.setOnClickListener(new RepeatDayClickListener(this));
        }
        // Must run after timeText and autoRunText are found, because it writes to both.
        refreshTimeViews();

        // Shows whole minutes: 600,000 ms / 60,000 = 10, shown as 10分钟; a remainder under a minute
        // is dropped.
        durationText.setText(String.format("%02d分钟", alarm.duration / 60000));
        String info = "30秒后将进入禅定模式";
        DingSettings.getInstance();
        AppUtils.putString("auto_run_content", info);
        // Marks each stored day's child as selected; a day outside 1 to 7 gives a null child, and
        // the exception stops marking the remaining days.
        if (alarm.repeat != null) {
            try {
                for (Integer day : alarm.repeat) {
                    View dayView = repeatDaysLayout.getChildAt((day - 1));
                    dayView.setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        whiteListGrid = findViewById(R.id.whitelist_grid);
        int selectedWhite;
        // The first whitelist entry doubles as a mode flag: null, empty or "default" is reset to
        // the single entry "default", "without" is reset to the single entry "without", and
        // anything else is kept as a custom app list.
        if (alarm.whiteLists == null || alarm.whiteLists.isEmpty() || alarm.whiteLists.get(0).equals("default")) {
            alarm.whiteLists = new ArrayList<>();
            alarm.whiteLists.add("default");
            selectedWhite = R.id.tv_white_default;
        } else if (alarm.whiteLists.get(0).equals("without")) {
            alarm.whiteLists = new ArrayList<>();
            alarm.whiteLists.add("without");
            selectedWhite = R.id.tv_white_without;
        } else {
            selectedWhite = R.id.tv_white_custom;
        }
        TextView defaultText = findViewById(R.id.tv_white_default);
        defaultText.setOnClickListener(this);
        // callOnClick runs onClick for the chosen option; this works here because limitVerified is
        // still true until the edit-window check at the end of initView, and the whitelist cases
        // do not set modified.
        if (selectedWhite == R.id.tv_white_default) {
            defaultText.callOnClick();
        }
        TextView customText = findViewById(R.id.tv_white_custom);
        customText.setOnClickListener(this);
        if (selectedWhite == R.id.tv_white_custom) {
            customText.callOnClick();
        }
        TextView withoutText = findViewById(R.id.tv_white_without);
        withoutText.setOnClickListener(this);
        if (selectedWhite == R.id.tv_white_without) {
            withoutText.callOnClick();
        }

        // Choosing once clears alarm.repeat at once, while choosing daily only shows the day row;
        // saveAlarm rebuilds repeat from the tab and the selected days in either case.
        repeatTab.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tab_repeat_daily:
                        repeatDaysLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tab_repeat_once:
                        alarm.repeat = null;
                        repeatDaysLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // The tab follows the loaded alarm: a null repeat list means a one-time alarm.
        if (alarm.repeat == null) {
            repeatTab.selectTab(R.id.tab_repeat_once);
            repeatDaysLayout.setVisibility(View.GONE);
        } else {
            repeatTab.selectTab(R.id.tab_repeat_daily);
            repeatDaysLayout.setVisibility(View.VISIBLE);
        }

        refreshLimitTime();

        // Runs last, after every view is bound, so the edit dialog opens over a fully filled
        // screen when the alarm is outside its edit window.
        if (!limitEditView.isWithinEditWindow()) {
            limitVerified = false;
            limitEditView.showEditDialog();
        }
    }

    /**
     * Refreshes the two limit labels from the alarm's edit window; any formatting error is printed
     * and the labels stay as they were.
     */
    public void refreshLimitTime() {
        try {
            long startFromSystem = alarm.canEditTimeStart;
            long endFromSystem = alarm.canEditTimeEnd;
            // Both times being 0 is the not-set state produced by defaults and by onLimitCleared.
            if (startFromSystem == 0 && endFromSystem == 0) {
                limitStartText.setText("未设置");
                limitEndText.setText("未设置");
            } else {
                String start = timeFormat.format(startFromSystem);
                limitStartText.setText(start);
                String end = timeFormat.format(endFromSystem);
                limitEndText.setText(end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the alarm time and how long until it next starts; it does nothing when alarm.time is
     * empty, and errors are printed without changing the countdown text.
     */
    public void refreshTimeViews() {
        if (!TextUtils.isEmpty(alarm.time)) {
            try {
                timeText.setText(alarm.time);
                long due = AlarmStore.getInstance().getMillisUntil(alarm.time);
                // A time already passed today gives a negative value, so one day is added.
                // An empty formatted result means the session starts right after saving.
                if (due < 0) {
                    // For example a result of -3,600,000 (one hour ago) becomes 82,800,000, a
                    // countdown of 23 hours.
                    due += 24 * 60 * 60 * 1000L;
                }
                String text = AppUtils.formatDuration(due);
                if (TextUtils.isEmpty(text)) {
                    text = "保存后立即开始";
                } else {
                    text = text + "后自动禅定";
                }
                autoRunText.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the stored alarms on the background executor each time the screen returns to the
        // foreground.
        AppUtils.executor.execute(new LoadAlarmsTask(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The whitelist grid gets the result first, then the request code goes on to
        // resultHandler, which refreshes the time views.
        whiteListGrid.handleActivityResult(requestCode, resultCode, data);
        if (resultHandler != null) {
            resultHandler.onResult(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (resultHandler != null) {
            resultHandler.onResult(requestCode);
        }
    }

    @Override
    public void onClick(View view) {
        // Once the screen has been marked unverified, every click outside the edit window only
        // reopens the edit dialog and changes nothing.
        if (!limitVerified && !limitEditView.isWithinEditWindow()) {
            limitEditView.showEditDialog();
            return;
        }
        switch (view.getId()) {
            case R.id.layout_time:
                modified = true;
                try {
                    String time = alarm.time;
                    // The picker opens at 06:00 when no time is set; if the hour parses but the
                    // minute does not, the parsed hour is kept with minute 0.
                    int hour = 6;
                    int min = 0;
                    if (!TextUtils.isEmpty(time)) {
                        try {
                            hour = Integer.valueOf(time.split(":")[0]);
                            min = Integer.valueOf(time.split(":")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The last argument opens the picker in 24-hour mode; TimeSetListener receives
                    // the chosen time.
                    new TimePickerDialog(this, new TimeSetListener(this), hour, min, true).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_name:
                modified = true;
                DialogHelper.InputDialogBuilder builder = new DialogHelper.InputDialogBuilder(this);
                builder.title = "禅定文案";
                builder.content = alarm.name;
                builder.listener = new DialogHelper.InputListener() {
                    @Override
                    public void onInput(Dialog dialog, String inputText) {
                        nameText.setText(inputText);
                        alarm.name = inputText;
                    }
                };
                builder.build().show();
                break;
            case R.id.layout_duration:
                modified = true;
                // The picker works in whole minutes, so the stored milliseconds are divided by
                // 60,000 before being passed as the current value.
                long duration = alarm.duration / (60 * 1000L);
                VipManager.getInstance().showPicker("设置禅定时长", VipManager.getInstance().getDurationOptions(), duration, ServiceOptions.DEFAULT, new DurationCallback(this));
                break;
            case R.id.btn_save:
                saveAlarm();
                break;
            case R.id.layout_limit_time:
                // The limit-time row forwards its click to the limit edit view.
                limitEditView.callOnClick();
                break;
            case R.id.tv_white_default: {
                if (selectedWhiteOption != null) {
                    selectedWhiteOption.setSelected(false);
                }
                view.setSelected(true);
                selectedWhiteOption = view;
                // 设置为默认白名单
                alarm.whiteLists = new ArrayList<>();
                alarm.whiteLists.add("default");
                whiteListGrid.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_white_custom: {
                if (selectedWhiteOption != null) {
                    selectedWhiteOption.setSelected(false);
                }
                view.setSelected(true);
                selectedWhiteOption = view;
                whiteListGrid.setVisibility(View.VISIBLE);
                // 设置要白名单
                List<String> alarmWhites = alarm.whiteLists;
                // A list holding only the "default" flag becomes an empty selection so the grid
                // starts with no apps chosen; any other list is copied so the grid does not share
                // the alarm's list.
                List<String> selectedAppNames = alarmWhites == null ? new ArrayList<String>()
                        : (alarmWhites.size() == 1 && alarmWhites.get(0).equals("default")
                        ? new ArrayList<String>()
                        : new ArrayList<>(alarm.whiteLists));
                // VIP users may pick up to 20 apps and others up to 4; WhiteListCallback receives
                // the choices.
                whiteListGrid.setupAdapter(UserSession.getInstance().isVip(), selectedAppNames,
                        UserSession.getInstance().isVip() ? 20 : 4,
                        new WhiteListCallback(this));
            }
            break;
            case R.id.tv_white_without: {
                if (selectedWhiteOption != null) {
                    selectedWhiteOption.setSelected(false);
                }
                view.setSelected(true);
                selectedWhiteOption = view;
                alarm.whiteLists = new ArrayList<>();
                alarm.whiteLists.add("without");
                whiteListGrid.setVisibility(View.GONE);
            }
        }
    }

    public void saveAlarm() {
        try {
            // The selected tab, not the current alarm.repeat, decides whether the alarm repeats.
            int tabId = repeatTab.getSelectedTabViewId();
            if (tabId == R.id.tab_repeat_once) {
                alarm.repeat = null;
                // One-time alarms get an end stamp 86,400,000 ms (24 hours) after now.
                alarm.dingEndTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            } else {
                alarm.repeat = new ArrayList<>();
                // Rebuilds the repeat list from the selected day children, so the list is always
                // in ascending order from 1 to 7.
                for (int ii = 0; ii < repeatDaysLayout.getChildCount(); ii++) {
                    View child = repeatDaysLayout.getChildAt(ii);
                    if (child.isSelected()) {
                        alarm.repeat.add(ii + 1);
                    }
                }
                // A repeating alarm with no day selected posts a warning and ends the save before
                // anything is written.
                if (alarm.repeat.size() <= 0) {
                    AppUtils.mainHandler.post(new NoRepeatWarningTask(this));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The time label, not a separate field, is read back as the time to save, then parsed
            // to startTime; a parse failure shows a toast and stops the save.
            alarm.time = timeText.getText().toString();
            alarm.startTime = AppUtils.parseTime("HH:mm", alarm.time);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("时间解析出错");
            return;
        }
        // For example a start of 22:00 with 600,000 ms gives an end ten minutes later.
        alarm.endTime = alarm.startTime + alarm.duration;
        // 检查时间重叠问题
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background executor so reading and writing the store stays off the
                // main thread.
                alarms = AlarmStore.getInstance().getAlarms();
                List<Integer> today = new ArrayList<>();
                // Calendar.DAY_OF_WEEK for now stands in as the day of any one-time alarm in the
                // weekday comparisons below.
                int dayFlag = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                today.add(dayFlag);
                for (int ii = 0; ii < alarms.size(); ii++) {
                    AlarmDing one = alarms.get(ii);
                    // The alarm's own stored copy is skipped by id so editing an alarm never
                    // clashes with itself.
                    if (one.id == alarm.id) {
                        continue;
                    }
                    // Only two enabled alarms are compared; if either is off, no clash is reported
                    // for that pair.
                    if(alarm.isOpen&&one.isOpen){
                    // Two alarms clash when this alarm's start or end falls inside the other's
                    // range, or when this alarm encloses the other. Both ends are inclusive, so an
                    // alarm that starts exactly when another ends still counts as a clash.
                    if ((alarm.startTime >= one.startTime
                            && alarm.startTime <= one.endTime)
                            || (alarm.endTime >= one.startTime
                            && alarm.endTime <= one.endTime)
                            || (alarm.startTime <= one.startTime
                            && alarm.endTime >= one.endTime)) {
                        // 星期是否重叠
                        if (alarm.repeat == null && one.repeat == null) {
                            // Both alarms are one-time, so an overlapping time range alone blocks
                            // the save.
                            showToast("选择禅定时段与【" + one.name + "】时间段重叠，请修改");
                            return;
                        } else if (alarm.repeat == null) {
                            // This alarm is one-time: it clashes only if the other alarm's repeat
                            // days include today.
                            if (hasCommonDay(one.repeat, today)) {
                                showToast("选择禅定时段与【" + one.name + "】时间段重叠，请修改");
                                return;
                            }
                        } else {
                            // This alarm repeats: it is compared with the other's days, or with
                            // today if the other is one-time.
                            if (hasCommonDay(one.repeat == null ? today : one.repeat, alarm.repeat)) {
                                showToast("选择禅定时段与【" + one.name + "】时间段重叠，请修改");
                                return;
                            }
                        }
                    }
                }
                }
                // Reached only when no stored alarm clashes; the accepted task is posted before
                // the list is changed and saved.
                AppUtils.mainHandler.post(new SaveAcceptedTask(this));
                // A new alarm gets the current millis as its id; the id is also the key used to
                // cancel its schedule.
                if (alarm.id == 0) {
                    alarm.id = System.currentTimeMillis();
                } else {
                    // An edited alarm has its schedule under the old id cancelled and its old
                    // entry removed, then takes a fresh id, so it is stored once under the new id.
                    try {
                        new AlarmScheduler().cancel(String.valueOf(alarm.id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    alarms.remove(alarm);
                    alarm.id = System.currentTimeMillis();
                }
                alarms.add(alarm);
                // Keeps the stored list ordered by start time, earliest first.
                Collections.sort(alarms, new Comparator<AlarmDing>() {
                    @Override
                    public int compare(AlarmDing alarm1, AlarmDing alarm2) {
                        // Returns the start difference cast to int, so the sign gives the order.
                        return (int) (alarm1.startTime - alarm2.startTime);
                    }
                });
                AlarmStore.getInstance().saveAlarms(alarms);
                // The finishing task runs 1,400 ms after the save, leaving time for the accepted
                // task posted earlier to show.
                AppUtils.mainHandler.postDelayed(new FinishSaveTask(this), 1400);
            }
        });
    }

    /**
     * True when the two day lists share at least one value; a null list on either side counts as
     * no shared day.
     */
    public boolean hasCommonDay(List<Integer> one, List<Integer> two) {
        if (one == null || two == null) {
            return false;
        }
        // Copies the first list into a set and keeps only values also in the second, e.g. [1, 3]
        // and [3, 5] leave {3}, so the result is true.
        HashSet<Integer> set = new HashSet<>(one);
        set.retainAll(two);
        return set.size() > 0;
    }

    /**
     * Reports whether the stored alarmLimit entry belongs to this alarm; no entry means false.
     */
    public final boolean isLimitForThisAlarm() {
        String content = AppUtils.getString("alarmLimit", null);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // The entry is the "id,userInfo" pair written by onLimitSaved; only the id part decides
        // the result.
        String alarmIdStr = content.split(",")[0];
        String alarmLimit = content.split(",")[1];
        String alarmId = "" + alarm.id;
        if (!alarmIdStr.equals(alarmId)) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the save prompt is shown the back press is used up; otherwise the activity closes
        // normally.
        boolean confirm = shouldConfirmExit();
        if (!confirm) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean shouldConfirmExit() {
        if (modified) {
            // A modified screen outside its edit window exits without asking, since no edit could
            // be saved from it.
            if (!limitVerified && !limitEditView.isWithinEditWindow()) {
                return false;
            }
            try {
                AlertDialogHelper.AlertDialogBuilder builder = new AlertDialogHelper.AlertDialogBuilder(this);
                builder.iconRes = R.drawable.icon_hint;
                builder.positiveText = "保存";
                // 保存
                builder.positiveListener = new SaveConfirmListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = new NoSaveListener(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.neutralListener = null;
                builder.title = "操作确认";
                builder.build().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True tells onBackPressed that the prompt is now in charge of leaving the screen.
            return true;
        }
        return false;
    }
}
