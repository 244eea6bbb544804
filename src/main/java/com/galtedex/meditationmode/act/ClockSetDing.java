/*
 * Edits one alarm clock entry and saves it into the stored clock list. initView reads the clock
 * from the "data" intent extra as JSON, or builds a default one, then wires the clicks and fills
 * the wheel, name, shake and repeat-day views from it. Clicks change the in-memory clock and set
 * the changed flag, which confirmExit checks on back press. saveClock copies the views into the
 * clock on the UI thread. It then works on AppUtils.executor: it reloads the list, replaces the
 * entry, reschedules its alarm, sorts and persists the list, and posts result and close tasks back
 * to AppUtils.mainHandler.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.h.AlarmScheduler;
import c.h.AppContext;
import c.h.AppUtils;
import c.j.b.JsonHelper;
import c.q.d.ClockRepository;
import c.q.f.r2.AlarmStore;
import c.q.h.ActivityResultHandler;
import c.q.m.BaseActivity;
import c.q.m.DialogHelper;
import c.q.m.MessageDialog;
import c.r.a.d0.ConfigStore;
import c.r.a.x.ClockComparator;
import c.r.a.x.CloseTask;
import c.r.a.x.DiscardClickListener;
import c.r.a.x.KnowClickListener;
import c.r.a.x.RepeatClickListener;
import c.r.a.x.RepeatRequiredTask;
import c.r.a.x.SaveClickListener;
import c.r.a.x.SavedTask;
import c.r.a.x.TimeChangeListener;
import c.r.a.x.TimeSetListener;
import c.r.a.x.TryClickListener;

import com.yl.model.Clock;
import com.yl.widget.wheel.Wheel24Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ClockSetDing extends BaseActivity
        implements View.OnClickListener
{
    public static final int zero = 0;

    /**
     * Created in initView with refreshCountdown as its callback; both result hooks below forward
     * only the request code to it.
     */
    public ActivityResultHandler resultHandler;

    public LinearLayout repeatLayout;

    public Wheel24Time timeWheel;
    public View shakeButton;
    public TextView nameText;
    /**
     * Set by the time, name and shake clicks; while true, confirmExit shows a save-or-discard
     * dialog instead of letting back close the screen.
     */
    public boolean changed;

    public Clock clock;

    public TextView countdownText;

    /**
     * Filled from ClockRepository on the background thread inside saveClock, then edited and
     * written back there.
     */
    public List<Clock> clocks;

    /**
     * Reads the repeat views and the time wheel first, so it must be called on the UI thread; only
     * the list work after that is handed to the executor.
     */
    public void saveClock()
    {
        try
        {
            // Rebuilt from scratch so days cleared in the UI drop out; if an exception stops the
            // loop, only the days read so far remain.
            clock.repeat = new ArrayList<>();
            for (int i = 0; i < repeatLayout.getChildCount(); i++)
            {
                // Selected day views map to repeat days 1..n
                if (repeatLayout.getChildAt(i).isSelected())
                    clock.repeat.add(Integer.valueOf(i + 1));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // The wheel yields an HH:mm string; if parsing it fails, a toast is shown and nothing
            // is saved or scheduled.
            clock.time = timeWheel.getSelectedTime();
            clock.startTime = AppUtils.parseTime("HH:mm", clock.time);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showToast("时间解析出错");
            return;
        }
        AppUtils.executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                clocks = ClockRepository.getInstance().getClocks();
                // With no selected day nothing is saved: the repeat-required task is posted and
                // the runnable ends before touching the list.
                if (clock.repeat.size() <= 0)
                {
                    AppUtils.mainHandler.post(new RepeatRequiredTask(this));
                    return;
                }
                AppUtils.mainHandler.post(new SavedTask(this));
                // The old id is kept so its scheduled alarm can be cancelled; a new clock has id
                // 0, and every save, new or edited, gets a fresh id from the current time.
                long oldId = clock.id;
                if (clock.id == 0L)
                {
                    clock.id = System.currentTimeMillis();
                }
                else
                {
                    // An edited clock first has its equal entry removed, so re-adding it under the
                    // new id leaves one copy rather than two.
                    clocks.remove(clock);
                    clock.id = System.currentTimeMillis();
                }
                clocks.add(clock);
                try
                {
                    // Alarms are only cancelled and scheduled on API 24 and above; below that the
                    // list is still saved but no alarm is set.
                    if (Build.VERSION.SDK_INT >= 24)
                    {
                        new AlarmScheduler().cancel(String.valueOf(oldId));
                        Calendar calendar = Calendar.getInstance();
                        String[] timeParts = clock.time.split(":");
                        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, so
                        // "07:30" gives today's date at 07:30:00.
                        calendar.set(11, Integer.parseInt(timeParts[0]));
                        calendar.set(12, Integer.parseInt(timeParts[1]));
                        calendar.set(13, 0);
                        long triggerAtMillis = calendar.getTimeInMillis();
                        // The second time is 600000 ms after the trigger, so a 07:30:00 trigger
                        // gives 07:40:00.
                        long startLockTimeMillis  = triggerAtMillis + 10 * 60 * 1000;
                        AlarmScheduler alarmScheduler = new AlarmScheduler();
                        alarmScheduler.schedule(
                                clock.name,
                                String.valueOf(clock.id),
                                triggerAtMillis,
                                startLockTimeMillis,
                                clock.repeat
                        );
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Sorted with ClockComparator before saving, so the stored order does not follow
                // insertion order.
                Collections.sort(clocks, ClockComparator.INSTANCE);
                ClockRepository.getInstance().saveClocks(clocks);
                ConfigStore configStore = ConfigStore.instance;
                // Creates and registers a ConfigStore when none exists yet, because its json
                // helper serializes the config map below.
                if (configStore == null)
                {
                    AppContext context = AppContext.context;
                    configStore = new ConfigStore();
                    ConfigStore.instance = configStore;
                }
                ConfigStore.configMap.remove("8848");
                AppUtils.putString("planet_config_new_map", configStore.json.toJson(ConfigStore.configMap));
                // The screen is closed by CloseTask 1400 ms after the list and config are written.
                AppUtils.mainHandler.postDelayed(new CloseTask(this), 1400L);
            }
        });
    }

    /**
     * Does nothing when the clock has no time. Otherwise it moves the wheel to that time and shows
     * the absolute remaining time from AlarmStore, formatted, or a fixed message when the
     * formatted text is empty.
     */
    public void refreshCountdown()
    {
        if (!TextUtils.isEmpty(clock.time))
        {
            try
            {
                timeWheel.setTime(clock.time);
                String str = AppUtils.formatDuration(
                        Math.abs(
                        AlarmStore.getInstance().getRemainingMillis(clock.time)
                ));
                if (TextUtils.isEmpty(str))
                    countdownText.setText("保存后立即开始");
                else
                    countdownText.setText(str + "后自动禅定");
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null)
            resultHandler.handle(
                    requestCode
            );
    }

    /**
     * Back is consumed whenever confirmExit returns true, which happens only when it has shown the
     * unsaved-changes dialog.
     */
    @Override
    public void onBackPressed()
    {
        if (!confirmExit())
            super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case 2131231119:
                changed = true;
                try
                {
                    // The picker opens at 6:00 unless the clock's time parses: "07:30" opens at 7
                    // and 30, while "07" keeps hour 7 and minute 0 because the missing minute part
                    // throws after the hour is set.
                    int min = 0,
                        hour = 6;
                    String timeStr = clock.time;
                    if (!TextUtils.isEmpty(timeStr))
                    {
                        try
                        {
                            hour = Integer.valueOf(timeStr.split(":")[0]);
                            min = Integer.valueOf(timeStr.split(":")[1]);
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The final true selects 24-hour display; the chosen time goes to
                    // TimeSetListener.
                    new TimePickerDialog(
                            ClockSetDing.this,
                            new TimeSetListener(ClockSetDing.this),
                            hour,
                            min,
                            true)
                            .show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 2131231148:
                showToast("目前还未开放设置，你可以修改系统的闹钟铃声.");
                break;
            case 2131230884:
                saveClock();
                break;
            case 2131231135:
            {
                MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(
                    this
            );
                builder.negativeText = "试一试";
                builder.negativeListener = TryClickListener.INSTANCE;
                builder.positiveText =
                    "知道了";
                builder.positiveListener = KnowClickListener.INSTANCE;
                builder.setCustomLayout(2131558441);
                    builder.message =
                            "目前还未开放设置，只能用解数学公式来解锁闹钟.";
                    builder.neutralListener =
                            null;

                builder.build().show();
                break;
            }
            case 2131231117:
            {
                changed = true;
                DialogHelper.InputDialogBuilder inputBuilder = new DialogHelper.InputDialogBuilder(this);
                inputBuilder.title = "禅定文案";
                inputBuilder.message = clock.name;
                // Entered text updates both the label and clock.name; it is persisted only when
                // saveClock runs.
                inputBuilder.listener = new DialogHelper.OnInputListener()
                {
                    @Override
                    public void onInput(Dialog dialog, String name)
                    {
                        nameText.setText(name);
                        clock.name = name;
                    }
                };
                inputBuilder.build().show();
                break;
            }
            case 2131231145:
                // Toggles the view's selected state and copies the new state into clock.shake.
                v.setSelected(!v.isSelected());
                clock.shake = v.isSelected();
                changed = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
        );
        if (resultHandler != null)
            resultHandler.handle(requestCode);
    }

    @Override
    public void initView()
    {
        // When the extra is empty or the JSON yields null, a new open clock named with the default
        // text at 07:00 is used instead.
        String clockData = getIntent().getStringExtra("data");

        if (!TextUtils.isEmpty(clockData)) {
            clock = new JsonHelper().fromJson(clockData, Clock.class);
        }
        if (this.clock == null) {
            this.clock = new Clock();
            this.clock.isOpen = true;
            this.clock.time = "07:00";
            this.clock.name = "早起";
        }

        this.resultHandler = new ActivityResultHandler();
        this.resultHandler.callback = this::refreshCountdown;

        this.repeatLayout = (LinearLayout)findViewById(2131231341);
        this.timeWheel = ((Wheel24Time)findViewById(2131231852));

        findViewById(2131231119)
                .setOnClickListener(this);
        findViewById(2131231117)
                .setOnClickListener(this);
        findViewById(2131230884)
                .setOnClickListener(this);
        findViewById(2131231135)
                .setOnClickListener(this);
        findViewById(2131231148)
                .setOnClickListener(this);

        this.countdownText = ((TextView)findViewById(2131231659));
        this.nameText = ((TextView)findViewById(2131231683));
        this.nameText.setText(this.clock.name);
        this.shakeButton = findViewById(2131231145);
        this.shakeButton.setOnClickListener(this);
        this.shakeButton.setSelected(this.clock.shake);
        for (int i = 0; i < this.repeatLayout.getChildCount(); i++) {
            View mTextView = this.repeatLayout.getChildAt(i);
            // Without a saved repeat list every day starts selected
            if (this.clock.repeat == null) {
                mTextView.setSelected(true);
            }
            mTextView.setOnClickListener(new RepeatClickListener(this));
        }
        refreshCountdown();
        // Stored days are 1-based: repeat [1, 3] selects children 0 and 2. An exception ends the
        // loop and leaves later days unselected.
        if (this.clock.repeat != null)
            try {
                Iterator localIterator = this.clock.repeat.iterator();
                while (localIterator.hasNext()) {
                    Integer repeat = (Integer)localIterator.next();
                    this.repeatLayout.getChildAt(repeat.intValue() - 1).setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Attached last, after refreshCountdown has already set the wheel to the clock's time.
        this.timeWheel.setOnTimeChange(new TimeChangeListener(this));
    }

    @Override
    public boolean confirmExit()
    {
        // Returns false when nothing changed so onBackPressed proceeds. Otherwise it shows a
        // dialog whose save and discard listeners decide what follows, and returns true.
        if (!this.changed)
        {
            return false;
        }
        MessageDialog.AlertDialogBuilder ab = new MessageDialog.AlertDialogBuilder(this);
          ab.positiveText = "保存";
          ab.iconRes = 2131165425;
          ab.title = "操作确认";
          ab.positiveListener = new SaveClickListener(this);

          ab.negativeText = "不用";
          ab.negativeListener = new DiscardClickListener(this);
          ab.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
          ab.neutralListener = null;

        ab.build().show();

        return true;
    }

    @Override
    public int getLayoutId()
    {
        return 2131427359;
    }
}
