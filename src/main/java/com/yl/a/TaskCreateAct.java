/*
 * Builds a to-do task from a form and stores it. initViews binds the views, fills urgency and date
 * from the launching intent and selects every weekday; onClick then branches on the clicked view
 * id to open a date picker, one of two list dialogs or the lock-duration wheel, to flip the repeat
 * or lock toggle, or to check and save the form. The form keeps its state in the views: selection
 * flags on the toggles and weekday children, text in the labels, and the lock duration as a Long
 * tag on lockDurationText. Saving writes to the list for that date or to the shared repeat list,
 * broadcasts index_refresh, then finishes after an animation.
 */
package com.yl.a;

import com.galtedex.meditationmode.R;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppContext;
import app.common.AppUtils;
import app.common.BroadcastHelper;
import app.config.ConfigManager;
import app.data.TaskStore;
import app.ui.base.AnimUtils;
import app.ui.base.BaseActivity;
import app.ui.base.CommonDialog;
import app.ui.base.CommonDialog.AlertDialogBuilder;
import app.ui.base.ListDialog;
import app.ui.task.CategorySelectCallback;
import app.ui.task.DurationCallback;
import app.ui.task.DurationCancelListener;
import app.ui.task.DurationConfirmListener;
import app.ui.task.DurationModifyListener;
import app.ui.task.DurationPickerState;
import app.ui.task.TimeListType;
import app.ui.task.UrgencySelectCallback;

import com.yl.model.Task;
import com.yl.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskCreateAct extends BaseActivity implements View.OnClickListener {
    public EditText nameInput;
    public TextView priorityText, urgencyText;
    public TextView repeatToggle, lockToggle;
    public LinearLayout weekdayLayout;
    public TextView dateText, lockDurationText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_create;
    }

    @Override
    public void initViews() {
        setToolbarTitle("添加待办任务");

        nameInput = findViewById(R.id.tasklist_et);
        dateText = findViewById(R.id.tasklist_date_tv);
        priorityText = findViewById(R.id.tasklist_priority_tv);
        urgencyText = findViewById(R.id.tasklist_urgency_tv);
        repeatToggle = findViewById(R.id.tasklist_repeat_tv);
        priorityText = findViewById(R.id.tasklist_priority_tv);
        lockToggle = findViewById(R.id.tasklist_lock_tv);
        lockDurationText = findViewById(R.id.tasklist_durtion_tv);
        weekdayLayout = findViewById(R.id.tasklist_week_lay);

        priorityText.setOnClickListener(this);
        urgencyText.setOnClickListener(this);
        repeatToggle.setOnClickListener(this);
        dateText.setOnClickListener(this);
        lockToggle.setOnClickListener(this);
        lockDurationText.setOnClickListener(this);

        // Fills urgency and date from the launching intent, showing whatever each key returns; any
        // exception is logged so the form still opens.
        try {
            String urgency = getIntent().getStringExtra("priority");
            String date = getIntent().getStringExtra("date");
            urgencyText.setText(urgency);
            dateText.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // Every weekday starts selected and toggles on tap
        for (int i = 0; i < weekdayLayout.getChildCount(); i++) {
            View view = weekdayLayout.getChildAt(i);
            view.setSelected(true);
            view.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tasklist_date_tv) {
            // The picker opens on the current year, month and day.
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                    // DatePicker months start at zero, hence the +1; padding gives a fixed
                    // yyyy-MM-dd shape, so month 0 and day 7 end in -01-07, and this text is later
                    // the storage key for dated tasks.
                    dateText.setText(String.format("%04d-%02d-%02d", arg1, arg2 + 1, arg3));
                }
            }, mYear, mMonth, mDay);
            dpd.show();
        } else if (id == R.id.tasklist_urgency_tv) {
            ArrayList<String> textList = new ArrayList<>();
            textList.add("重要且紧急");
            textList.add("紧急不重要");
            textList.add("重要不紧急");
            textList.add("不重要不紧急");
            ListDialog deleteDialogAct = new ListDialog();
            deleteDialogAct.title = "紧急重要四象限";

            // The callback is built with the same list and dialog it is attached to, so the index
            // it receives matches textList.
            UrgencySelectCallback callback = new UrgencySelectCallback(this, textList, deleteDialogAct);
            deleteDialogAct.items = textList;
            deleteDialogAct.callback = callback;
            deleteDialogAct.show(getSupportFragmentManager(), "");
        } else if (id == R.id.tasklist_priority_tv) {
            // These category labels back priorityText, whose text is later stored in
            // task.category, not task.priority.
            ArrayList<String> textList = new ArrayList<>();
            textList.add("学习");
            textList.add("生活");
            textList.add("工作");
            textList.add("运动");
            textList.add("娱乐");
            textList.add("其他");
            ListDialog deleteDialogAct = new ListDialog();
            deleteDialogAct.title = "设置优先级";
            CategorySelectCallback callback = new CategorySelectCallback(this, textList, deleteDialogAct);
            deleteDialogAct.items = textList;
            deleteDialogAct.callback = callback;
            deleteDialogAct.show(getSupportFragmentManager(), "");
        } else if (id == R.id.tasklist_lock_tv) {
            // The duration label is only shown while lock is selected; confirming with lock on
            // still needs a duration tag.
            v.setSelected(!v.isSelected());
            lockDurationText.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
        } else if (id == R.id.tasklist_repeat_tv) {
            v.setSelected(!v.isSelected());
            // Repeating tasks use weekdays instead of a date
            weekdayLayout.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
            dateText.setVisibility(v.isSelected() ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btn_confirm) {
            // Checks run in order name, category, urgency, then date or weekdays, then lock
            // duration; the first empty one shakes and returns, so nothing is saved on a partial
            // form.
            String name = nameInput.getText().toString();
            if (TextUtils.isEmpty(name)) {
                nameInput.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
                return;
            }
            String priority = priorityText.getText().toString();
            if (TextUtils.isEmpty(priority)) {
                priorityText.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
                return;
            }
            String urgency = urgencyText.getText().toString();
            if (TextUtils.isEmpty(urgency)) {
                urgencyText.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
                return;
            }
            Task task = new Task();
            task.name = name;
            task.category = priority;
            task.priority = urgency;
            // The id is the current wall-clock time in milliseconds.
            task.id = System.currentTimeMillis();

            if (repeatToggle.isSelected()) {
                try {
                    task.repeat = new ArrayList<>();
                    // Child index i is stored as day i + 1, so the first weekday child becomes 1.
                    for (int i = 0; i < weekdayLayout.getChildCount(); i++) {
                        if (weekdayLayout.getChildAt(i).isSelected())
                            task.repeat.add(i + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Deselecting every weekday leaves an empty list, which is refused here rather
                // than saved as a dated task with no date.
                if (task.repeat.isEmpty()) {
                    weekdayLayout.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
                    return;
                }
            } else {
                // Only non-repeating tasks get a date; repeating tasks keep date unset.
                task.date = dateText.getText().toString();
                if (TextUtils.isEmpty(task.date)) {
                    dateText.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
                    return;
                }
            }

            if (lockToggle.isSelected()) {
                // The tag is the only source of the lock duration; until a Long has been stored
                // there, confirming with lock on is refused.
                if (lockDurationText.getTag() == null) {
                    lockDurationText.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
                    return;
                }
                task.lockDuration = (Long) lockDurationText.getTag();
            }

            // Repeating tasks are stored apart from dated ones
            TaskStore apm = TaskStore.getInstance();
            List<Integer> repeat = task.repeat;
            // Because the checks above ensure a non-empty repeat list or a non-empty date, this
            // choice follows the repeat toggle.
            if (repeat == null || repeat.isEmpty()) {
                // Read, append, write back: the whole list for that date is replaced by the saved
                // copy.
                List<Task> tasks = apm.getTasks(task.date);
                tasks.add(task);
                apm.saveTasks(task.date, tasks);
            } else {
                List<Task> tasks = apm.getRepeatTasks();
                tasks.add(task);
                apm.saveRepeatTasks(tasks);
            }

            // Tells listeners of index_refresh that the task lists changed.
            BroadcastHelper.send(new Intent("index_refresh"));

            // The activity finishes only after the 1300 ms success animation ends.
            AnimUtils.playLottie(AppContext.context.getCurrentActivity(), "add_success.json", 1300, this::finish);
        } else if (id == R.id.tasklist_durtion_tv) {
            // 5 × 60 × 60 × 1000 = 18,000,000 ms, five hours, used when no duration has been
            // chosen yet.
            final long DEFAULT_VALUE = 5 * 60 * 60L * 1000;
            long duration = v.getTag() == null ? DEFAULT_VALUE : (long) v.getTag();
            List<String> dateList = null;
            try {
                // The configured list replaces the defaults only if the config string is non-empty
                // and ConfigManager reports enabled; a parse error is logged and the defaults
                // below are used.
                String maxDurationString = AppUtils.getConfig("manual_time_list");
                if (!TextUtils.isEmpty(maxDurationString) && ConfigManager.getInstance().isEnabled()) {
                    c.j.b.i gson = new c.j.b.i();
                    TimeListType typeToken = new TimeListType(this);
                    dateList = gson.c(maxDurationString, typeToken.b);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Minute values as two-digit strings, matching the "%02d" lookup below.
            if (dateList == null || dateList.isEmpty())
                dateList = Arrays.asList("05", "10", "15", "20", "25", "30", "40", "50", "60", "90", "120", "180");

            DurationPickerState oak = DurationPickerState.INSTANCE;

            DurationCallback onOpCallback = new DurationCallback(this);
            try {
                ArrayList<String> items = new ArrayList<>(dateList);
                // An extra final item is appended after the minute values.
                items.add("更多");
                View content = View.inflate(AppContext.context, R.layout.dialog_duration, null);
                WheelView wheelView = content.findViewById(R.id.aversion_check_value);
                // Finds the current duration's minute string in the list: 5 minutes gives "05" at
                // index 0, while the five-hour default gives "300", which is absent, so index is
                // -1 and the wheel falls back to item 1.
                int index = items.indexOf(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(duration)));
                wheelView.setSelection(index >= 0 ? index : 1);
                wheelView.setOffset(1);
                wheelView.setItems(items);
                View cancelView = content.findViewById(R.id.tv_cancel);
                AlertDialogBuilder builder = new AlertDialogBuilder(AppContext.context.getCurrentActivity());
                builder.positiveText = "确定";
                // Confirm, modify and cancel all share the same DurationPickerState instance and
                // cancel view.
                builder.positiveListener = new DurationConfirmListener(onOpCallback, wheelView, oak, cancelView);
                builder.contentView = content;
                builder.negativeText = "修改";
                builder.negativeListener = new DurationModifyListener(oak, cancelView);
                builder.title = "设置专注锁机时长";
                CommonDialog alertDialogFragment = builder.build();
                alertDialogFragment.show();
                // The cancel listener is attached after build and show because it needs the built
                // dialog.
                cancelView.setOnClickListener(new DurationCancelListener(alertDialogFragment, oak));
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }

    }
}
