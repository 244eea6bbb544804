/*
 * Runs a one-screen four-quadrant to-do list whose whole interface is built in code and whose
 * tasks live in one SharedPreferences file. Each task is kept as separate "task:<id>:<field>"
 * entries, its id is listed in the "task_ids" string set, and completion is tracked per day as
 * "done:<id>:<yyyy-MM-dd>" booleans. selectedDate is the shared state: the title, week bar and
 * quadrants are rebuilt from it by refresh(), which every change calls after it writes. The editor
 * dialog keeps its choices in one-element arrays that its listeners share. The screen closes with
 * RESULT_OK or RESULT_FIRST_USER so the caller can tell which bottom button was pressed.
 */
package com.galtedex.meditationmode.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BasicQuadrantActivity extends Activity {
    public static final int NO_FLAGS = 0;
    /**
     * Name of the private preferences file that holds every task field, the id set and the
     * completion flags.
     */
    private static final String DATA_PREF = "basic_quadrant_data";

    /**
     * Key of the string set listing the ids of saved tasks; a task whose id is absent here is not
     * loaded even if its fields remain.
     */
    private static final String TASK_IDS = "task_ids";
    /**
     * Index i names quadrant i and is also the exact string stored as a task's priority, so
     * refresh() shows a task only in the quadrant whose entry equals its stored priority.
     */
    private static final String[] PRIORITIES = {
            "重要不紧急",
            "重要且紧急",
            "紧急不重要",
            "不重要不紧急"
    };
    /**
     * Parallel to PRIORITIES: index i colors the icon circle and accent bar of quadrant i.
     */
    private static final int[] PRIORITY_COLORS = {
            Color.rgb(0x68, 0x7D, 0xC9),
            Color.rgb(0xE9, 0x2D, 0x2D),
            Color.rgb(0xE9, 0x6A, 0x2D),
            Color.rgb(0x57, 0xB5, 0x75)
    };
    /**
     * Choices for a task's category; "其他" is also the fallback for a new task and for a stored
     * empty category.
     */
    private static final String[] CATEGORIES = {"学习", "生活", "工作", "运动", "娱乐", "其他"};
    /**
     * Index i is Calendar.DAY_OF_WEEK minus one, so entry i matches repeat-mask bit i + 1 (Sunday
     * is bit 1, Saturday bit 7).
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_SHORT_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private static final int COLOR_MAIN = Color.rgb(0x55, 0xCA, 0x9B);
    private static final int COLOR_TEXT = Color.WHITE;
    private static final int COLOR_TEXT_FAINT = Color.argb(0x44, 0xFF, 0xFF, 0xFF);
    private static final int COLOR_QUADRANT = Color.argb(0x22, 0x54, 0x54, 0x54);
    private static final int COLOR_DIALOG = Color.rgb(0x18, 0x12, 0x3D);
    private static final int COLOR_FIELD = Color.argb(0x55, 0x54, 0x54, 0x54);
    private static final int COLOR_FIELD_BORDER = Color.argb(0x55, 0xFF, 0xFF, 0xFF);

    /**
     * The yyyy-MM-dd strings it produces are compared as plain strings throughout, so every date
     * key and comparison depends on this single pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * The day being viewed; read by the title, week bar, quadrants and the editor's default date,
     * and only changed through the week bar, date picker, "今天" button or state restore.
     */
    private final Calendar selectedDate = Calendar.getInstance();
    /**
     * Filled by buildQuadrant in index order and emptied and refilled on each refresh().
     */
    private final LinearLayout[] taskContainers = new LinearLayout[4];
    /**
     * Day-number labels of the seven week-bar cells, Sunday first; refreshWeekBar rewrites their
     * text and highlight.
     */
    private final TextView[] weekDateTexts = new TextView[7];
    /**
     * Week-bar cells, Sunday first; each carries the millisecond time of its day as a tag for its
     * click handler.
     */
    private final LinearLayout[] weekCells = new LinearLayout[7];
    private SharedPreferences data;
    private TextView titleText;

    /**
     * Single-method callback that receives the option string picked in a choice dialog.
     */
    public interface ValueCallback {
        void onValue(String value);
    }

    /**
     * Stacks, top to bottom, the title row, week bar, two rows of two quadrants sharing leftover
     * height equally, and the two exit buttons. buildQuadrant and buildWeekBar fill the view
     * arrays here, so this must run before the first refresh().
     */
    private View buildContentView() {
        LinearLayout root = linear(LinearLayout.VERTICAL);
        root.setPadding(dp(6), 0, dp(6), dp(6));
        root.setBackground(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.rgb(0x06, 0x0A, 0x2D), Color.rgb(0x13, 0x0A, 0x40),
                        Color.rgb(0x1E, 0x0A, 0x4E)}));

        LinearLayout top = linear(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(dp(8), dp(5), dp(8), 0);
        // Kept in a field because refresh() rewrites it to show the selected date; tapping it
        // opens the date picker.
        titleText = text("四象限待办", 18, COLOR_TEXT);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                chooseDate();
            }
        });
        top.addView(titleText, weightParams(0, dp(50), 1));

        TextView today = text("今天", 13, COLOR_TEXT_FAINT);
        today.setGravity(Gravity.CENTER);
        today.setPadding(dp(8), dp(7), dp(8), dp(7));
        today.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                // Jumps the view back to the current day; the time of day is kept but only the
                // date part is used.
                selectedDate.setTimeInMillis(System.currentTimeMillis());
                refresh();
            }
        });
        top.addView(today, wrapParams());

        root.addView(top, matchWrap());
        root.addView(buildWeekBar(), matchWrap());

        LinearLayout top2 = linear(LinearLayout.HORIZONTAL);
        top2.addView(buildQuadrant(0));
        top2.addView(buildQuadrant(1));
        // Height 0 with weight 1 for both rows splits the space left after the fixed rows evenly
        // between the two quadrant rows.
        root.addView(top2, weightParams(-1, 0, 1));

        LinearLayout bottom2 = linear(LinearLayout.HORIZONTAL);
        bottom2.addView(buildQuadrant(2));
        bottom2.addView(buildQuadrant(3));
        root.addView(bottom2, weightParams(-1, 0, 1));

        TextView premium = text("退出基本功能模式，开启完整版程序", 14, COLOR_TEXT);
        premium.setGravity(Gravity.CENTER);
        premium.setPadding(dp(12), dp(11), dp(12), dp(11));
        premium.setBackground(rounded(COLOR_MAIN, 0, 0));
        premium.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                openFullVersion();
            }
        });
        LinearLayout.LayoutParams premiumParams = matchWrap();
        premiumParams.setMargins(dp(10), dp(6), dp(10), dp(4));
        root.addView(premium, premiumParams);

        TextView privacy = text("查看隐私政策", 14, COLOR_TEXT_FAINT);
        privacy.setGravity(Gravity.CENTER);
        privacy.setPadding(dp(12), dp(9), dp(12), dp(9));
        privacy.setBackground(rounded(Color.TRANSPARENT, COLOR_TEXT_FAINT, 1));
        privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                openPrivacyPolicy();
            }
        });
        LinearLayout.LayoutParams privacyParams = matchWrap();
        privacyParams.setMargins(dp(10), dp(2), dp(10), dp(4));
        root.addView(privacy, privacyParams);
        return root;
    }

    /**
     * Builds one quadrant: a colored icon header, an accent bar and a scrolling task list. The
     * index selects the matching entry in PRIORITIES, PRIORITY_COLORS and the icon list, and fixes
     * which taskContainers slot this list fills.
     */
    private View buildQuadrant(int index) {
        LinearLayout quadrant = linear(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        quadrant.setLayoutParams(params);
        quadrant.setPadding(dp(8), dp(8), dp(8), dp(8));
        quadrant.setBackgroundColor(COLOR_QUADRANT);

        LinearLayout header = linear(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // Icon order follows PRIORITIES, so index 1 ("重要且紧急") gets "!".
        String[] icons = {"◆", "!", "↑", "○"};
        TextView icon = text(icons[index], 18, COLOR_TEXT);
        icon.setGravity(Gravity.CENTER);
        icon.setTypeface(Typeface.DEFAULT_BOLD);
        icon.setBackground(circle(PRIORITY_COLORS[index]));
        header.addView(icon, new LinearLayout.LayoutParams(dp(30), dp(30)));

        // The trailing "＋" marks the title as the add button; the title, the whole header and the
        // empty list area all open a new-task editor preset to this quadrant.
        TextView title = text(PRIORITIES[index] + "  ＋", 14, COLOR_TEXT);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        title.setPadding(dp(4), 0, dp(2), 0);
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                showTaskEditor(null, PRIORITIES[index]);
            }
        });
        header.addView(title, weightParams(0, dp(32), 1));
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                showTaskEditor(null, PRIORITIES[index]);
            }
        });
        quadrant.addView(header, matchWrap());

        View accent = new View(this);
        accent.setBackgroundColor(PRIORITY_COLORS[index]);
        LinearLayout.LayoutParams accentParams = new LinearLayout.LayoutParams(-1, dp(3));
        accentParams.setMargins(0, dp(1), 0, 0);
        quadrant.addView(accent, accentParams);

        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        LinearLayout container = linear(LinearLayout.VERTICAL);
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                showTaskEditor(null, PRIORITIES[index]);
            }
        });
        // Stored so refresh() can clear and refill this list without rebuilding the quadrant.
        taskContainers[index] = container;
        scroll.addView(container, matchWrap());
        quadrant.addView(scroll, weightParams(-1, 0, 1));
        return quadrant;
    }

    /**
     * Builds one task row for a given day. The done state is read once here; tapping an open task
     * marks it done for that date only, tapping a done one asks before undoing, and a long press
     * goes to the task actions.
     */
    private View buildTaskView(final Task task, final String date) {
        TextView item = text("", 13, COLOR_TEXT);
        // Completion is per date, so a repeating task can be done on Monday and still open on
        // Wednesday.
        final boolean completed = isDone(task.id, date);
        item.setText((completed ? "✓ " : "○ ") + task.name);
        item.setPadding(dp(5), dp(10), dp(5), dp(2));
        if (completed) {
            item.setTextColor(COLOR_TEXT_FAINT);
            item.setPaintFlags(item.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, dp(3), 0, dp(3));
        item.setLayoutParams(params);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // completed is fixed when the row is built; this works because every change calls
                // refresh(), which replaces all rows.
                if (completed) {
                    confirmRestore(task, date);
                    return;
                }
                // apply() writes the flag asynchronously, but refresh() rereads through the same
                // preferences object, which already holds the new value.
                data.edit().putBoolean(doneKey(task.id, date), true).apply();
                refresh();
            }
        });
        item.setOnLongClickListener(new TaskLongClickListener(this, task));
        return item;
    }

    /**
     * Builds the week strip: a back arrow, seven day cells from Sunday to Saturday and a forward
     * arrow. Cells start with empty dates; refreshWeekBar fills them and tags each with its day's
     * time.
     */
    private View buildWeekBar() {
        LinearLayout week = linear(LinearLayout.HORIZONTAL);
        week.setGravity(Gravity.CENTER_VERTICAL);

        TextView left = text("‹", 30, COLOR_TEXT_FAINT);
        left.setGravity(Gravity.CENTER);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                // Moves the selection by a whole week, keeping the same weekday.
                moveDate(-7);
            }
        });
        week.addView(left, new LinearLayout.LayoutParams(dp(30), dp(52)));

        for (int i = 0; i < 7; i++) {
            LinearLayout cell = linear(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            TextView name = text(WEEK_SHORT_NAMES[i], 13, COLOR_TEXT_FAINT);
            name.setGravity(Gravity.CENTER);
            TextView dateText = text("", 14, COLOR_TEXT_FAINT);
            dateText.setGravity(Gravity.CENTER);
            cell.addView(name, new LinearLayout.LayoutParams(dp(28), dp(22)));
            cell.addView(dateText, new LinearLayout.LayoutParams(dp(28), dp(28)));
            weekCells[i] = cell;
            weekDateTexts[i] = dateText;
            // A cell does nothing until refreshWeekBar has tagged it with a Long time.
            cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View item) {
                    Object tag = item.getTag();
                    if (tag instanceof Long) {
                        selectedDate.setTimeInMillis((Long) tag);
                        refresh();
                    }
                }
            });
            week.addView(cell, weightParams(0, dp(52), 1));
        }

        TextView right = text("›", 30, COLOR_TEXT_FAINT);
        right.setGravity(Gravity.CENTER);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                moveDate(7);
            }
        });
        week.addView(right, new LinearLayout.LayoutParams(dp(30), dp(52)));
        return week;
    }

    /**
     * Plain text button with the default minimum width and upper-casing removed, so form rows size
     * to their labels and keep their case.
     */
    private Button button(String label) {
        Button button = new Button(this);
        button.setText(label);
        button.setTextSize(13);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        return button;
    }

    /**
     * Lets the user jump the viewed day through a date picker that opens on the current selection.
     */
    private void chooseDate() {
        final DatePickerDialog picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Calendar months are 0-based, and DatePicker reports them the same way,
                        // so they pass straight through.
                        selectedDate.set(year, month, day);
                        refresh();
                    }
                },
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH));
        picker.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                styleDialog(picker);
            }
        });
        picker.show();
    }

    /**
     * Opens a single-choice list with the current value preselected; if current matches no option,
     * the first option is preselected. What happens on a pick is left to the listener built from
     * callback and options.
     */
    private void chooseOne(String title, final String[] options, String current,
                           final ValueCallback callback) {
        int checkedItem = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(current)) {
                checkedItem = i;
                break;
            }
        }
        showStyled(new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(options, checkedItem, new SingleChoiceListener(callback, options))
                .setNegativeButton("取消", null));
    }

    /**
     * Opens a weekday multi-choice dialog for the repeat mask. Ticks go into a private copy, and
     * only "确定" copies it back into repeatHolder and relabels target, so cancelling leaves the
     * mask untouched.
     */
    private void chooseRepeatDays(final int[] repeatHolder, final Button target) {
        boolean[] checked = new boolean[7];
        // Working copy of the mask that the item listener changes while the dialog is open.
        final int[] result = {repeatHolder[0]};
        for (int i = 0; i < 7; i++) {
            // Day i ticks when bit i + 1 is set; for mask 0x14 (bits 2 and 4) that is Monday and
            // Wednesday.
            checked[i] = (repeatHolder[0] & (1 << (i + 1))) != 0;
        }
        showStyled(new AlertDialog.Builder(this)
                .setTitle("选择重复日期")
                .setMultiChoiceItems(WEEK_NAMES, checked,
                        new RepeatDayChoiceListener(result))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Writing into the shared holder is what makes the editor's save read the
                        // new mask.
                        repeatHolder[0] = result[0];
                        target.setText(repeatText(repeatHolder[0]));
                    }
                })
                .setNegativeButton("取消", null));
    }

    /**
     * Picks the one-off date for the task being edited, starting the picker from the date already
     * in dateHolder.
     */
    private void chooseTaskDate(final String[] dateHolder, final Button target) {
        Calendar current = Calendar.getInstance();
        try {
            current.setTime(dateFormat.parse(dateHolder[0]));
        } catch (Exception error) {
            // An unparsable date leaves the picker on today.
        }
        final DatePickerDialog picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // A fresh Calendar is used so the selected view day is not changed; only
                        // its date part survives formatting.
                        Calendar selected = Calendar.getInstance();
                        selected.set(year, month, day);
                        dateHolder[0] = dateFormat.format(selected.getTime());
                        target.setText("日期：" + dateHolder[0]);
                    }
                },
                current.get(Calendar.YEAR),
                current.get(Calendar.MONTH),
                current.get(Calendar.DAY_OF_MONTH));
        picker.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                styleDialog(picker);
            }
        });
        picker.show();
    }

    private GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Asks for confirmation, then removes the task for every date and rebuilds the view.
     */
    private void confirmDelete(final Task task) {
        showStyled(new AlertDialog.Builder(this)
                .setTitle("删除待办")
                .setMessage("确定删除“" + task.name + "”吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask(task.id);
                        refresh();
                    }
                })
                .setNegativeButton("取消", null));
    }

    /**
     * Undoes completion for this one date by removing its done flag; flags for other dates stay.
     */
    private void confirmRestore(final Task task, final String date) {
        showStyled(new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("该待办已经完成，是否恢复为未完成状态？")
                .setPositiveButton("恢复", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        data.edit().remove(doneKey(task.id, date)).apply();
                        refresh();
                    }
                })
                .setNegativeButton("取消", null));
    }

    /**
     * The selected day as yyyy-MM-dd, used both as a display string and as the date part of done
     * keys.
     */
    private String currentDate() {
        return dateFormat.format(selectedDate.getTime());
    }

    /**
     * Removes the id from the id set and every stored key starting with "task:<id>:" or
     * "done:<id>:", all in one editor. The trailing colon keeps id 12 from matching keys of id
     * 123.
     */
    private void deleteTask(long id) {
        Set<String> ids = taskIds();
        ids.remove(String.valueOf(id));
        SharedPreferences.Editor editor = data.edit().putStringSet(TASK_IDS, ids);
        String taskPrefix = "task:" + id + ":";
        String donePrefix = "done:" + id + ":";
        // getAll() is scanned because done flags are keyed by date and cannot be listed any other
        // way.
        Map<String, ?> all = data.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().startsWith(taskPrefix) || entry.getKey().startsWith(donePrefix)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * Completion key for one task on one day, e.g. id 1700000000000 on 2024-03-05 gives
     * "done:1700000000000:2024-03-05".
     */
    private String doneKey(long id, String date) {
        return "done:" + id + ":" + date;
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest; at density 2.75,
     * dp(6) is 16.5 and rounds to 17.
     */
    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private LinearLayout.LayoutParams formRowParams() {
        LinearLayout.LayoutParams params = matchWrap();
        params.setMargins(0, 0, 0, dp(9));
        return params;
    }

    /**
     * A missing flag means not done.
     */
    private boolean isDone(long id, String date) {
        return data.getBoolean(doneKey(id, date), false);
    }

    /**
     * Confirms that a write really stuck: the task reloads, all its fields match and its id is in
     * the id set.
     */
    private boolean isTaskSaved(Task expected) {
        Task saved = loadTask(expected.id);
        return saved != null
                && expected.sameConfiguration(saved)
                && taskIds().contains(String.valueOf(expected.id));
    }

    /**
     * Storage key for one field of a task, e.g. "task:<id>:name".
     */
    private String key(long id, String field) {
        return "task:" + id + ":" + field;
    }

    private LinearLayout linear(int orientation) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(orientation);
        return layout;
    }

    /**
     * Rebuilds a task from its field keys, or returns null when the name or priority is missing or
     * empty. Category falls back to "其他", date to "" and repeat mask to 0.
     */
    private Task loadTask(long id) {
        String name = data.getString(key(id, "name"), "");
        String priority = data.getString(key(id, "priority"), "");
        if (name == null || name.isEmpty() || priority == null || priority.isEmpty()) {
            return null;
        }
        Task task = new Task();
        task.id = id;
        task.name = name;
        task.priority = priority;
        task.category = data.getString(key(id, "category"), "其他");
        task.date = data.getString(key(id, "date"), "");
        if (task.category == null || task.category.isEmpty()) {
            task.category = "其他";
        }
        if (task.date == null) {
            task.date = "";
        }
        // A mask of 0 means a one-off task tied to date; otherwise bits 1-7 select weekdays.
        task.repeatMask = data.getInt(key(id, "repeat"), 0);
        return task;
    }

    /**
     * Loads every listed task in the id set's order, which is unordered. An id that is not a
     * number, or whose task fails to load, is skipped.
     */
    private List<Task> loadTasks() {
        List<Task> result = new ArrayList<Task>();
        Set<String> ids = taskIds();
        for (String rawId : ids) {
            try {
                Task task = loadTask(Long.parseLong(rawId));
                if (task != null) {
                    result.add(task);
                }
            } catch (Exception ignored) {
                // Skip an invalid saved task and keep the rest of the list usable.
            }
        }
        return result;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(-1, -2);
    }

    private void moveDate(int days) {
        selectedDate.add(Calendar.DAY_OF_MONTH, days);
        refresh();
    }

    /**
     * Uses the current time in milliseconds as the id and counts up past any id already in use, so
     * two tasks created in the same millisecond still differ.
     */
    private long nextTaskId() {
        long id = System.currentTimeMillis();
        Set<String> ids = taskIds();
        while (ids.contains(String.valueOf(id))) {
            id++;
        }
        return id;
    }

    /**
     * Closes this screen with RESULT_OK for the caller to act on.
     */
    private void openFullVersion() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Closes this screen with RESULT_FIRST_USER, which the caller tells apart from RESULT_OK.
     */
    private void openPrivacyPolicy() {
        setResult(RESULT_FIRST_USER);
        finish();
    }

    /**
     * Rebuilds everything that depends on the selected date: title, week bar and all four task
     * lists. Tasks are loaded fresh from preferences each time, so any write before this call
     * shows up.
     */
    private void refresh() {
        String date = currentDate();
        titleText.setText("四象限待办  " + date);
        refreshWeekBar();
        final List<Task> tasks = loadTasks();
        // Ascending id; ids from nextTaskId are creation times, so rows appear oldest first.
        Collections.sort(tasks, new Comparator<Task>() {
            public int compare(Task left, Task right) {
                return left.id < right.id ? -1 : left.id == right.id ? 0 : 1;
            }
        });
        for (int i = 0; i < taskContainers.length; i++) {
            LinearLayout container = taskContainers[i];
            container.removeAllViews();
            int visible = 0;
            for (Task task : tasks) {
                // A task appears only under the quadrant whose name equals its priority and only
                // on days appliesTo accepts, so a stored priority outside PRIORITIES is never
                // shown.
                if (PRIORITIES[i].equals(task.priority) && task.appliesTo(date)) {
                    container.addView(buildTaskView(task, date), matchWrap());
                    visible++;
                }
            }
            // An empty quadrant gets a tap target that opens the editor preset to that quadrant's
            // priority.
            if (visible == 0) {
                TextView add = text("点击添加待办", 13, COLOR_TEXT_FAINT);
                add.setGravity(Gravity.CENTER);
                add.setPadding(dp(4), dp(24), dp(4), dp(24));
                final String priority = PRIORITIES[i];
                add.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showTaskEditor(null, priority);
                    }
                });
                container.addView(add, matchWrap());
            }
        }
    }

    /**
     * Labels the Sunday-to-Saturday week that contains the selected date, marks today as "今" and
     * circles the selected day.
     */
    private void refreshWeekBar() {
        Calendar weekStart = (Calendar) selectedDate.clone();
        weekStart.setFirstDayOfWeek(Calendar.SUNDAY);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so for a Wednesday (4) this adds 1 - 4
        // = -3 days and lands on that week's Sunday.
        weekStart.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));
        String date = currentDate();
        String today = dateFormat.format(Calendar.getInstance().getTime());
        for (int i = 0; i < 7; i++) {
            String current = dateFormat.format(weekStart.getTime());
            boolean selected = date.equals(current);
            // The tag keeps the selected time of day; the cell click copies it into selectedDate.
            weekCells[i].setTag(Long.valueOf(weekStart.getTimeInMillis()));
            // Days are compared as formatted strings, so the time of day does not matter.
            weekDateTexts[i].setText(today.equals(current) ? "今"
                    : String.valueOf(weekStart.get(Calendar.DAY_OF_MONTH)));
            weekDateTexts[i].setTextColor(selected ? COLOR_TEXT : COLOR_TEXT_FAINT);
            weekDateTexts[i].setBackground(selected
                    ? circle(Color.rgb(0x0F, 0x2E, 0x5F)) : null);
            weekStart.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Builds the label for a repeat mask, e.g. 0x14 gives "重复：周一、周三"; mask 0 gives the prompt text
     * instead.
     */
    private String repeatText(int mask) {
        if (mask == 0) {
            return "选择重复日期";
        }
        StringBuilder text = new StringBuilder("重复：");
        for (int i = 0; i < WEEK_NAMES.length; i++) {
            if ((mask & (1 << (i + 1))) != 0) {
                // "重复：" is three characters, so a separator goes in only before the second and
                // later day names.
                if (text.length() > 3) {
                    text.append('、');
                }
                text.append(WEEK_NAMES[i]);
            }
        }
        return text.toString();
    }

    /**
     * Rounded box with a 10dp corner radius; a strokeDp of 0 gives no visible border.
     */
    private GradientDrawable rounded(int color, int stroke, int strokeDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(10));
        drawable.setStroke(dp(strokeDp), stroke);
        return drawable;
    }

    /**
     * Writes the id set and all five fields in one editor. commit() runs synchronously and returns
     * whether the write succeeded, which the editor checks before closing.
     */
    private boolean saveTask(Task task) {
        Set<String> ids = taskIds();
        ids.add(String.valueOf(task.id));
        return data.edit()
                .putStringSet(TASK_IDS, ids)
                .putString(key(task.id, "name"), task.name)
                .putString(key(task.id, "priority"), task.priority)
                .putString(key(task.id, "category"), task.category)
                .putString(key(task.id, "date"), task.date)
                .putInt(key(task.id, "repeat"), task.repeatMask)
                .commit();
    }

    /**
     * Creates and shows a dialog, styling it in onShow because AlertDialog buttons do not exist
     * until the dialog is shown.
     */
    private AlertDialog showStyled(AlertDialog.Builder builder) {
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                styleDialog(dialog);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Long-press menu for a task: item 0 edits it, any other item asks to delete it.
     */
    private void showTaskActions(final Task task) {
        showStyled(new AlertDialog.Builder(this)
                .setTitle(task.name)
                .setItems(new String[]{"编辑", "删除"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showTaskEditor(task, task.priority);
                        } else {
                            confirmDelete(task);
                        }
                    }
                })
                .setNegativeButton("取消", null));
    }

    /**
     * Opens the add form when original is null and the edit form otherwise. Each choice sits in a
     * one-element array shared by its button, its chooser and the save handler, so a chooser's
     * update is what save reads. Save edits original in place, keeping its id, or creates a task
     * with a new id.
     */
    private void showTaskEditor(final Task original, String defaultPriority) {
        LinearLayout form = linear(LinearLayout.VERTICAL);
        final LinearLayout formRoot = form;
        formRoot.setPadding(dp(18), dp(12), dp(18), dp(6));
        formRoot.setBackground(rounded(COLOR_DIALOG, Color.TRANSPARENT, 0));

        final EditText nameInput = new EditText(this);
        nameInput.setHint("待办名称");
        nameInput.setSingleLine(true);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setTextColor(COLOR_TEXT);
        nameInput.setHintTextColor(COLOR_TEXT_FAINT);
        nameInput.setPadding(dp(14), dp(12), dp(14), dp(12));
        nameInput.setBackground(rounded(COLOR_FIELD, COLOR_FIELD_BORDER, 1));
        formRoot.addView(nameInput, formRowParams());

        final Button priorityButton = button("");
        final Button categoryButton = button("");
        final CheckBox repeatBox = new CheckBox(this);
        repeatBox.setText("按星期重复");
        repeatBox.setTextColor(COLOR_TEXT);
        repeatBox.setButtonTintList(ColorStateList.valueOf(COLOR_MAIN));
        repeatBox.setPadding(dp(12), dp(6), dp(12), dp(6));
        repeatBox.setBackground(rounded(COLOR_FIELD, COLOR_FIELD_BORDER, 1));
        final Button repeatDaysButton = button("");
        final Button dateButton = button("");
        styleFormButton(priorityButton);
        styleFormButton(categoryButton);
        styleFormButton(repeatDaysButton);
        styleFormButton(dateButton);

        // For a new task the quadrant comes from the caller, the category is "其他", there is no
        // repeat and the date is the viewed day.
        final String[] priority = {original == null ? defaultPriority : original.priority};
        final String[] category = {original == null ? "其他" : original.category};
        final int[] repeat = {original == null ? 0 : original.repeatMask};
        final String[] date = {original == null || original.date == null
                || original.date.isEmpty() ? currentDate() : original.date};
        if (original != null) {
            nameInput.setText(original.name);
            nameInput.setSelection(nameInput.length());
        }
        priorityButton.setText("象限：" + priority[0]);
        categoryButton.setText("分类：" + category[0]);
        repeatBox.setChecked(repeat[0] != 0);
        repeatDaysButton.setText(repeatText(repeat[0]));
        dateButton.setText("日期：" + date[0]);
        // Exactly one of the repeat-days button and the date button is visible, following the
        // checkbox.
        repeatDaysButton.setVisibility(repeatBox.isChecked() ? View.VISIBLE : View.GONE);
        dateButton.setVisibility(repeatBox.isChecked() ? View.GONE : View.VISIBLE);
        priorityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                chooseOne("选择象限", PRIORITIES, priority[0], new PriorityChoice(priority, priorityButton));
            }
        });
        categoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                chooseOne("选择分类", CATEGORIES, category[0], new CategoryChoice(category, categoryButton));
            }
        });
        repeatBox.setOnCheckedChangeListener(new RepeatToggleListener(this, repeat, repeatDaysButton, date, dateButton));
        repeatDaysButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                chooseRepeatDays(repeat, repeatDaysButton);
            }
        });
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View item) {
                chooseTaskDate(date, dateButton);
            }
        });
        formRoot.addView(priorityButton, formRowParams());
        formRoot.addView(categoryButton, formRowParams());
        formRoot.addView(repeatBox, formRowParams());
        formRoot.addView(repeatDaysButton, formRowParams());
        formRoot.addView(dateButton, formRowParams());

        // The positive button gets no listener here; its click handler is replaced once the dialog
        // is shown so that a failed check can keep the dialog open instead of letting AlertDialog
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(original == null ? "添加待办" : "编辑待办")
                .setView(formRoot)
                .setPositiveButton("保存", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface di) {
                styleDialog(dialog);
                Window window = dialog.getWindow();
                if (window != null) {
                    // Widens the dialog to the screen width minus 40dp, never below 1 pixel.
                    int width = Math.max(1, getResources().getDisplayMetrics().widthPixels - dp(40));
                    window.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // Non-null here because the dialog was built with a positive button and is now
                // showing.
                Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                save.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Editing changes original itself, so the same Task object holds the new
                        // values once saved.
                        Task task = original;
                        String name = nameInput.getText().toString().trim();
                        if (name.isEmpty()) {
                            nameInput.setError("请输入待办名称");
                            return;
                        }
                        // Blocks a repeating task with no weekday chosen, which appliesTo would
                        // never show on any day.
                        if (repeatBox.isChecked() && repeat[0] == 0) {
                            Toast.makeText(BasicQuadrantActivity.this, "请至少选择一个重复日期",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        boolean isNew = task == null;
                        if (isNew) {
                            task = new Task();
                        }
                        if (isNew) {
                            task.id = nextTaskId();
                        }
                        task.name = name;
                        task.priority = priority[0];
                        task.category = category[0];
                        // A repeating task is stored with an empty date and a one-off task with
                        // mask 0, so appliesTo uses only one of the two.
                        task.repeatMask = repeatBox.isChecked() ? repeat[0] : 0;
                        task.date = repeatBox.isChecked() ? "" : date[0];
                        boolean saved = saveTask(task);
                        // A task counts as saved only if the commit succeeded and reading it back
                        // matches; otherwise the dialog stays open with an error toast.
                        boolean persisted = saved && isTaskSaved(task);
                        if (persisted) {
                            dialog.dismiss();
                            refresh();
                            Toast.makeText(BasicQuadrantActivity.this,
                                    isNew ? "创建成功" : "保存成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BasicQuadrantActivity.this, "保存失败，请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Gives any AlertDialog, including the date pickers, the dark rounded background and recolors
     * its buttons. getButton returns null for buttons the dialog lacks, hence the checks.
     */
    private void styleDialog(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(rounded(COLOR_DIALOG, COLOR_FIELD_BORDER, 1));
        }
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (positive != null) {
            positive.setTextColor(COLOR_MAIN);
            positive.setAllCaps(false);
        }
        if (negative != null) {
            negative.setTextColor(COLOR_TEXT_FAINT);
            negative.setAllCaps(false);
        }
    }

    /**
     * Left-aligned rounded field style shared by the editor's selector buttons.
     */
    private void styleFormButton(Button button) {
        button.setTextColor(COLOR_TEXT);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setPadding(dp(14), dp(10), dp(14), dp(10));
        button.setBackground(rounded(COLOR_FIELD, COLOR_FIELD_BORDER, 1));
    }

    /**
     * Returns a new modifiable set, since the set returned by getStringSet must not be changed;
     * callers add or remove ids and write the copy back.
     */
    private Set<String> taskIds() {
        Set<String> saved = data.getStringSet(TASK_IDS, null);
        return saved == null ? new HashSet<String>() : new HashSet<String>(saved);
    }

    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    private LinearLayout.LayoutParams weightParams(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    private LinearLayout.LayoutParams wrapParams() {
        return new LinearLayout.LayoutParams(-2, -2);
    }

    /**
     * One to-do entry. repeatMask 0 means it is due only on date; otherwise bit n (1 <<
     * Calendar.DAY_OF_WEEK) marks a weekday it repeats on.
     */
    public static final class Task {
        public long id;
        public String name;
        public String category;
        public String priority;
        public String date;
        public int repeatMask;

        /**
         * Private so tasks are only created by the activity, either from storage or in the editor.
         */
        private Task() {
        }

        /**
         * Null-tolerant string equality: two nulls are equal, null and a string are not.
         */
        private static boolean same(String first, String second) {
            return first == null ? second == null : first.equals(second);
        }

        /**
         * Decides whether the task shows on the given yyyy-MM-dd day. A one-off task needs an
         * exact string match; a repeating one checks the bit for that day's weekday. An unparsable
         * day gives false.
         */
        public boolean appliesTo(String day) {
            if (repeatMask == 0) {
                return day.equals(date);
            }
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day));
                // For 2024-03-06, a Wednesday, DAY_OF_WEEK is 4, so bit 0x10 must be set.
                return (repeatMask & (1 << calendar.get(Calendar.DAY_OF_WEEK))) != 0;
            } catch (Exception ignored) {
                return false;
            }
        }

        /**
         * Compares every stored field, so a read-back that lost or changed any field fails
         * isTaskSaved.
         */
        public boolean sameConfiguration(Task other) {
            return other != null
                    && id == other.id
                    && repeatMask == other.repeatMask
                    && same(name, other.name)
                    && same(category, other.category)
                    && same(priority, other.priority)
                    && same(date, other.date);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Opens the edit/delete menu for the long-pressed task and returns true to consume the long
     * press.
     */
    public boolean onTaskLongClick(Task task, View item) {
        showTaskActions(task);
        return true;
    }

    /**
     * Order matters here: data must be set and the views built before refresh(), which reads both.
     * A saved "selected_date" reopens the screen on the day that was being viewed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getSharedPreferences(DATA_PREF, MODE_PRIVATE);
        if (savedInstanceState != null) {
            String restored = savedInstanceState.getString("selected_date");
            if (restored != null) {
                try {
                    selectedDate.setTime(dateFormat.parse(restored));
                } catch (Exception ignored) {
                    // Keep the current date when the saved value cannot be parsed.
                }
            }
        }
        getWindow().setStatusBarColor(Color.rgb(0x06, 0x0A, 0x2D));
        getWindow().setNavigationBarColor(Color.rgb(0x1E, 0x0A, 0x4E));
        setContentView(buildContentView());
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("selected_date", currentDate());
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps the editor consistent when the repeat checkbox flips: it fills an empty choice with a
     * default, then shows either the repeat-days button or the date button.
     */
    public void onRepeatToggled(int[] repeat, Button repeatDaysButton, String[] date,
                                Button dateButton, CompoundButton buttonView, boolean enabled) {
        if (enabled && repeat[0] == 0) {
            // 0xfe sets bits 1-7, so switching repeat on with nothing chosen selects all seven
            // days.
            repeat[0] = 0xfe;
            repeatDaysButton.setText(repeatText(repeat[0]));
        }
        // Switching repeat off with no date falls back to the viewed day so save always has a
        // date.
        if (!enabled && date[0].isEmpty()) {
            date[0] = currentDate();
            dateButton.setText("日期：" + date[0]);
        }
        repeatDaysButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        dateButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
}
