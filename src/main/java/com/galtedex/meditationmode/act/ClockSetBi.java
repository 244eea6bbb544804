/*
 * Edits one alarm clock. onTitleBarReady takes the clock from the intent's "data" JSON, or builds
 * a default (open, "07:00", a default name). It then binds the time wheel, the weekday toggles,
 * the name and the shake toggle. saveClock collects the weekdays and time on the UI thread, then
 * stores the list on a background executor; UI steps are posted back to the main handler, ending
 * with a delayed finish task. The changed flag is set by the name, time and shake controls, and
 * canFinish uses it to offer a save prompt when leaving. refreshCountdown sets the wheel to the
 * stored time and shows the time until it.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;
import alarm.AlarmController;
import app.ding.alarm.AlarmScheduler;
import app.privacy.BaseActivity;
import quick.actions.QuickActions;
import app.meditation.prompt.PlanetConfigCache;
import app.meditation.prompt.WallpaperGuardController;
import app.listener2.ClockSetCheckListener;
import app.listener2.ClockSetClickListener;
import app.listener2.ClockSetCloseListener;
import app.listener2.ClockSetFinishTask;
import app.listener2.ClockSetPopupTask;
import app.listener2.ClockSetNoopListener;
import app.listener2.ClockSetResetListener;
import app.listener2.ClockSetShowHintRunnable;
import app.listener2.ClockSetWheelListener;
import app.listener2.ClockStartTimeComparator;
import app.listener2.ClockTimeSetListener;

import com.google.gson.Gson;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Clock;
import com.yl.ui.CustomDialog;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.Wheel24Time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ClockSetBi extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG;

    public LinearLayout weekdayLayout;

    public Wheel24Time timeWheel;

    public View shakeToggle;

    public TextView countdownText;

    public TextView nameText;

    /**
     * Set by the name, time-picker and shake controls. While it is true, canFinish shows the save
     * prompt instead of letting the screen close.
     */
    public boolean changed;

    /**
     * After onTitleBarReady it is never null. It comes either from the intent's JSON or from the
     * defaults.
     */
    public Clock clock;

    /**
     * Reloaded from AlarmController on the worker thread each time the clock is saved.
     */
    public List<Clock> clocks;

    /**
     * Created in onTitleBarReady with refreshCountdown as its pendingAction. It receives the
     * requestCode of permission and activity results.
     */
    public WallpaperGuardController activityResultHandler;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_set;
    }

    /**
     * Weekday children map to 1-based numbers: if children 0 and 2 are selected, repeat becomes
     * [1, 3]. Exceptions in this loop are only printed, so repeat may hold only part of the
     * selection.
     */
    public void saveClock() {
        try {
            clock.repeat = new ArrayList<>();
            for (int i = 0; i < this.weekdayLayout.getChildCount(); i++) {
                if (this.weekdayLayout.getChildAt(i).isSelected()) {
                    clock.repeat.add(i + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The wheel's time string is parsed with the "HH:mm" pattern. If parsing fails, a
            // toast shows and the method returns before any background work starts.
            clock.time = this.timeWheel.getSelectedTime();
            clock.startTime = QuickActions.parseDateToMillis("HH:mm", clock.time);
        } catch (Exception e) {
            e.printStackTrace();
            this.showToast("时间解析出错");
            return;
        }

        // Runs on DeviceUtils.executor. Every UI step inside it is posted to
        // DeviceUtils.mainHandler.
        final Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                clocks = AlarmController.getInstance().getClocks();
                // With no weekday selected, only the hint is posted and nothing is stored.
                if (clock.repeat.size() <= 0) {
                    DeviceUtils.mainHandler.post(new ClockSetShowHintRunnable(ClockSetBi.this));
                } else {
                    DeviceUtils.mainHandler.post(new ClockSetPopupTask(ClockSetBi.this));
                    // A new clock gets the current time in millis as its id. An existing clock is
                    // first removed from the list and then also gets a fresh id, so an edited
                    // clock is stored under a new id.
                    if (clock.id == 0L) {
                        clock.id = System.currentTimeMillis();
                    } else {
                        clocks.remove(clock);
                        clock.id = System.currentTimeMillis();
                    }
                    clocks.add(clock);
                    // The list is sorted with ClockStartTimeComparator before it is saved.
                    Collections.sort(clocks, ClockStartTimeComparator.INSTANCE);
                    AlarmController.getInstance().saveClocks(clocks);
                    // Creates the shared cache if none exists yet. It then removes one fixed key
                    // from the static map and saves the map as JSON under "planet_config_new_map".
                    PlanetConfigCache cache = PlanetConfigCache.instance;
                    if (cache == null) {
                        AppContext context = AppContext.context;
                        cache = new PlanetConfigCache();
                        PlanetConfigCache.instance = cache;
                    }
                    PlanetConfigCache.planetConfigMap.remove("8848");
                    DeviceUtils.putConfigString("planet_config_new_map", cache.gson.toJson(PlanetConfigCache.planetConfigMap));

                    // The finish task runs 1400 ms after it is posted, which comes after the popup
                    // task posted earlier.
                    DeviceUtils.mainHandler.postDelayed(new ClockSetFinishTask(ClockSetBi.this), 1400L);
                }
            }
        };

        DeviceUtils.executor.execute(saveTask);

    }

    /**
     * Does nothing when the clock has no time. The countdown is the absolute value of the millis
     * until the time; when formatting gives empty text, the label says it starts right after
     * saving. Errors are reported to MobclickAgent and do not reach the caller.
     */
    public void refreshCountdown() {
        if (!TextUtils.isEmpty(this.clock.time)) {
            try {
                this.timeWheel.setTime(this.clock.time);
                // 根据当前时间和设定时间间隔计算距离设定时间多久，这里用时间差
                final String countdownText = QuickActions.formatDurationText(
                        Math.abs(AlarmScheduler.getInstance().getMillisUntil(this.clock.time)));
                if (TextUtils.isEmpty(countdownText)) {
                    this.countdownText.setText("保存后立即开始");
                    return;
                }
                this.countdownText.setText(countdownText + "后自动禅定");
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.activityResultHandler != null) {
            this.activityResultHandler.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        if (!this.canFinish()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        // The nested checks dispatch on view id: save, time picker, shake, ring, tip and name. Any
        // other id returns without doing anything.
        final int id = view.getId();
        if (id != R.id.btn_save_focus) {
            if (id != R.id.iv_pick_time) {
                if (id != R.id.iv_shake) {
                    if (id != R.id.ll_ring) {
                        if (id != R.id.ll_tip) {
                            if (id != R.id.ll_focus_name) {
                                return;
                            }
                            // changed is set before the dialog opens, so even cancelling the name
                            // input still triggers the save prompt later.
                            this.changed = true;
                            final InputDialog.Builder b = new InputDialog.Builder(this);
                            b.title = "禅定文案";
                            b.text = this.clock.name;
                            b.confirmListener = new InputDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(final Dialog dialog, final String text) {
                                    ClockSetBi.this.nameText.setText(text);
                                    ClockSetBi.this.clock.name = text;
                                }
                            };
                            b.create().show();
                            return;
                        } else {
                            final CustomDialog.Builder unlockTipBuilder = new CustomDialog.Builder(this);
                            unlockTipBuilder.negativeText = "试一试";
                            unlockTipBuilder.negativeListener = ClockSetResetListener.INSTANCE;
                            unlockTipBuilder.positiveText = "知道了";
                            unlockTipBuilder.positiveListener = ClockSetNoopListener.INSTANCE;
                            unlockTipBuilder.setTitle(R.string.perm_dialog_title);
                            unlockTipBuilder.message = "目前还未开放设置，只能用解数学公式来解锁闹钟.";
                            unlockTipBuilder.messageClickListener = null;
                            unlockTipBuilder.create().show();
                            return;
                        }
                    } else {
                        this.showToast("目前还未开放设置，你可以修改系统的闹钟铃声.");
                        return;
                    }
                } else {
                    // Toggles the view's state and mirrors it into clock.shake, and marks the
                    // clock changed so leaving afterwards gives the save prompt.
                    view.setSelected(!view.isSelected());
                    this.clock.shake = view.isSelected();
                    this.changed = true;
                }
            } else {
                this.changed = true;
                try {
                    String time = this.clock.time;
                    // The picker starts at 06:00 when no time is stored. For "07:30" it starts at
                    // 7 and 30. For "8", split gives one part: the hour becomes 8, reading the
                    // minute throws, and the minute stays 0.
                    int hourOfDay = 6;
                    int minute = 0;
                    if (!TextUtils.isEmpty(time)) {
                        try {
                            hourOfDay = Integer.valueOf(time.split(":")[0]);
                            minute = Integer.valueOf(time.split(":")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(AppContext.context, e);
                        }
                    }
                    // The picker opens in 24-hour mode, and the chosen time goes to
                    // ClockTimeSetListener.
                    TimePickerDialog.newInstance(new ClockTimeSetListener(this), hourOfDay, minute, true, false).show(this.getFragmentManager(), "timepicker");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.context, e);
                    return;
                }
            }
        } else {
            this.saveClock();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.activityResultHandler != null) {
            this.activityResultHandler.onPermissionResult(requestCode);
        }
    }


    @Override
    public void onTitleBarReady() {
        final String extra = this.getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(extra)) {
            // A blank extra is skipped. Gson returning null also falls through to the defaults
            // below.
            this.clock = new Gson().fromJson(extra, Clock.class);
        }
        if (this.clock == null) {
            (this.clock = new Clock()).isOpen = true;
            this.clock.time = "07:00";
            this.clock.name = "早起";
        }
        this.activityResultHandler = new WallpaperGuardController();
        // After a permission or activity result, the handler calls refreshCountdown through this
        // method reference.
        this.activityResultHandler.pendingAction = this::refreshCountdown;
        this.weekdayLayout = (LinearLayout) this.findViewById(R.id.ll_week);
        this.timeWheel = (Wheel24Time) this.findViewById(R.id.wheel_hour);
        this.findViewById(R.id.iv_pick_time).setOnClickListener((View.OnClickListener) this);
        this.findViewById(R.id.ll_focus_name).setOnClickListener((View.OnClickListener) this);
        this.findViewById(R.id.ll_tip).setOnClickListener((View.OnClickListener) this);
        this.findViewById(R.id.ll_ring).setOnClickListener((View.OnClickListener) this);
        this.findViewById(R.id.btn_save_focus).setOnClickListener((View.OnClickListener) this);
        this.countdownText = (TextView) this.findViewById(R.id.tv_title);
        (this.nameText = (TextView) this.findViewById(R.id.tv_focus_name)).setText(this.clock.name);
        (this.shakeToggle = this.findViewById(R.id.iv_shake)).setOnClickListener((View.OnClickListener) this);
        this.shakeToggle.setSelected(this.clock.shake);
        for (int i = 0; i < this.weekdayLayout.getChildCount(); i++) {
            final View child = this.weekdayLayout.getChildAt(i);
            // When repeat is null, every weekday is selected; otherwise the stored days are
            // restored after refreshCountdown. Each child gets its own check listener.
            if (this.clock.repeat == null) {
                child.setSelected(true);
            }
            child.setOnClickListener((View.OnClickListener) new ClockSetCheckListener(this));
        }
        this.refreshCountdown();
        if (this.clock.repeat != null) {
            try {
                final Iterator<Integer> iterator = this.clock.repeat.iterator();
                while (iterator.hasNext()) {
                    // Stored days are 1-based, so a value of 7 selects child index 6. An
                    // out-of-range value throws, and the catch ends the restore for the remaining
                    // days.
                    this.weekdayLayout.getChildAt(iterator.next() - 1).setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The time-change listener is attached only after refreshCountdown has already set the
        // wheel.
        this.timeWheel.setOnTimeChange(new ClockSetWheelListener(this));
    }

    @Override
    public boolean canFinish() {
        if (this.changed) {
            final CustomDialog.Builder b = new CustomDialog.Builder(this);
            b.iconRes = R.drawable.draw_icon;
            b.positiveText = "保存";
            b.positiveListener = new ClockSetClickListener(this);
            b.negativeText = "不用";
            b.negativeListener = new ClockSetCloseListener(this);
            b.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
            b.messageClickListener = null;
            b.title = "操作确认";
            b.create().show();
            return true;
        }
        return false;
    }
}
