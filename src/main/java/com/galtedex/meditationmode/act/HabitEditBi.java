/*
 * Edits one habit passed in as JSON under the intent extra "data", letting the user change its
 * title, motivational text, duration, theme and allowed-app list. onTitleBarReady parses the
 * habit, loads its theme JSON by id and fills the views. Row clicks open input dialogs, a duration
 * picker or the theme screen, and set the shared modified flag. saveHabit copies the view text
 * back into habit, then either returns the habit to the caller as a result (isEdit) or saves it
 * through HabitSaveTask. While modified is set, onBackPressed asks for confirmation before
 * leaving.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.ding.alarm.DingSettings;
import quick.actions.QuickActions;
import com.google.gson.Gson;
import app.listener2.HabitEditAppsListener;
import app.listener2.HabitEditClickListener;
import app.listener2.HabitEditCloseListener;
import app.listener2.HabitEditCloseDialogListener;
import app.listener2.HabitEditDialogListener;
import app.listener2.HabitEditTimeClickListener;
import app.listener2.EditTimeOpenClickListener;
import app.listener2.HabitSaveClickListener;
import app.listener2.HabitSaveTask;
import app.listener2.HabitThemeVipListener;
import app.listener2.HabitThemeVipListener2;
import app.meditation.prompt.HabitManager;
import app.meditation.prompt.MeditationHelper;
import app.prefs.AppContext;
import app.session.UserSession;
import app.util.DeviceUtils;
import app.text.CalendarUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Habit;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HabitEditBi extends BaseActivity implements View.OnClickListener {
    public TextView titleView, contentView, durationView;
    public WhiteChooseGridView whiteAppGrid;
    public View deleteButton;
    /**
     * Theme JSON for this habit, loaded by habit id at setup and replaced by a successful
     * theme-screen result; when it is empty, saveHabit removes the stored theme.
     */
    public String themeData;
    public Habit habit;
    /**
     * Taken from the isEdit extra; it shows the delete button and makes saveHabit return the habit
     * as an activity result instead of running HabitSaveTask.
     */
    public boolean isEdit;
    /**
     * Set by row taps and by delete and never cleared in this class, so once it is set, back
     * always shows the save prompt.
     */
    public boolean modified;


    public void saveHabit() {
        // A zero duration means none was chosen: the duration row shakes, a toast asks for one,
        // and nothing is saved or closed.
        if (habit.duration == 0) {
            Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_shake);
            findViewById(R.id.durationRow).startAnimation(animation);
            Toast.makeText(this, "请设置打卡时长", Toast.LENGTH_SHORT).show();
            return;
        }

        // Title and content live only in the TextViews until this point, because the input dialogs
        // write to the views, not to habit.
        habit.content = contentView.getText().toString();
        habit.title = titleView.getText().toString();

        // Editing an existing habit: the caller receives the updated habit JSON under "data", and
        // the theme is stored or removed under habit.id here. A new habit instead goes to
        // HabitSaveTask with this activity, and this path sets no result.
        if (isEdit) {
            Intent result = new Intent();
            result.putExtra("data", new Gson().toJson(habit));
            if (TextUtils.isEmpty(themeData)) {
                ShareHelper.removeTheme(habit.id);
            } else {
                ShareHelper.saveThemeForId(habit.id, themeData);
            }
            setResult(RESULT_OK, result);
        } else {
            DeviceUtils.executor.execute(new HabitSaveTask(this));
        }


        // Both paths end by showing the popup whose listener is HabitEditCloseListener.
        ShareHelper.showPopupWithListener(this, new HabitEditCloseListener(this));
    }

    /**
     * Opens an input dialog prefilled with the text currently in textView and titled with "请输入"
     * joined to label; confirming writes the entered text back into that same view only.
     */
    public void showInputDialog(String label, final TextView textView) {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.text = textView.getText().toString();
        builder.title = CalendarUtils.concat("请输入", label);
        builder.confirmListener = new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String text) {
                textView.setText(text);
            }
        };
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002: result of the theme screen
        if (requestCode == 2002) {
            // A cancelled or empty result keeps the theme already held.
            if (RESULT_OK == resultCode && data != null) {
                themeData = data.getStringExtra("data");
            }
            return;
        }
        // Every other request code is handed to the white-app grid.
        whiteAppGrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back shows a save/discard dialog instead of leaving; if building
        // the dialog throws, the exception is printed and the activity stays open.
        if (modified) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.app_icon;
                HabitEditDialogListener saveListener = new HabitEditDialogListener(this);
                builder.positiveText = "保存";
                builder.positiveListener = saveListener;
                HabitEditCloseDialogListener closeListener = new HabitEditCloseDialogListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = closeListener;
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.customView = null;
                builder.title = "操作确认";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteButton: {
                // List.remove matches by equals, and this.habit is an object parsed from the
                // intent JSON, so which entry is removed depends on Habit's equals. The result set
                // here carries no data.
                HabitManager.getInstance().habits.remove(this.habit);
                HabitManager.getInstance().saveHabits();
                setResult(RESULT_OK);
                modified = true;
                finish();
                MobclickAgent.onEvent(AppContext.context, "habit_click_delete");
            }
            break;
            case R.id.themeRow: {
                // Non-VIP users get a dialog offering to view privileges or buy, and the theme
                // screen is neither opened nor counted.
                if (!UserSession.getInstance().checkVip()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.iconRes = R.drawable.app_icon;
                    HabitThemeVipListener privilegeListener = new HabitThemeVipListener(this);
                    builder.negativeText = "查看特权";
                    builder.negativeListener = privilegeListener;
                    HabitThemeVipListener2 buyListener = new HabitThemeVipListener2(this);
                    builder.positiveText = "去购买";
                    builder.positiveListener = buyListener;
                    builder.message = "该功能为<big><strong><font color='#F45075'>VIP</font></strong></big>功能，是否购买vip功能？";
                    builder.customView = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                    return;
                }
                MobclickAgent.onEvent(AppContext.context, "habit_theme_click");
                Intent toEdit = new Intent(HabitEditBi.this, ThemeSetBi.class);
                // The theme screen starts from this habit's theme, or from ShareHelper's saved
                // theme when none is held; request code 2002 routes its answer back to
                // onActivityResult.
                toEdit.putExtra("data", TextUtils.isEmpty(themeData) ? ShareHelper.getSavedTheme() : themeData);
                startActivityForResult(toEdit, 2002);
                modified = true;
            }
            break;
            case R.id.titleRow: {
                MobclickAgent.onEvent(AppContext.context, "habit_inputname_show");
                showInputDialog("习惯名称", titleView);
                // modified is set as soon as the dialog opens, even if the user then cancels it.
                modified = true;
            }
            break;
            case R.id.contentRow: {
                showInputDialog("激励语句", contentView);
                MobclickAgent.onEvent(AppContext.context, "habit_inputcontent_show");
                modified = true;
            }
            break;
            case R.id.durationRow: {
                MobclickAgent.onEvent(AppContext.context, "habit_edittime_show");
                long duration = habit.duration != 0 ? habit.duration : DingSettings.getInstance().getDefaultDuration();
                // Converts the duration from milliseconds to minutes, e.g. 1,500,000 ms → 25. The
                // picker starts at this habit's duration, or the app default when unset, and this
                // row does not set modified.
                long selectedDuration = duration / 60000L;
                String title = "设置打卡时长";
                List<String> durationList = MeditationHelper.getInstance().getManualTimeList();
                HabitEditTimeClickListener listener = new HabitEditTimeClickListener(this);
                MeditationHelper.getInstance().showWheelPickerWithMore(title, durationList, selectedDuration, EditTimeOpenClickListener.INSTANCE, listener);
            }
            break;
        }
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("编辑习惯");
        setTitleBarText("保存", new HabitSaveClickListener(this));
        resetTitleBar();
        titleView = (TextView) findViewById(R.id.titleText);
        contentView = (TextView) findViewById(R.id.contentText);
        durationView = (TextView) findViewById(R.id.durationText);
        deleteButton = findViewById(R.id.deleteButton);
        findViewById(R.id.themeRow).setOnClickListener(this);
        Gson parser = new Gson();

        // Gson returns null for a null string, so a missing "data" extra yields a blank new Habit.
        String data = getIntent().getStringExtra("data");

        habit = parser.fromJson(data, Habit.class);

        if (habit == null) {
            habit = new Habit();
        }

        themeData = ShareHelper.getThemeJson(habit.id);

        // Without the isEdit extra, the screen is treated as creating a habit and the delete
        // button is hidden.
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        titleView.setText(habit.title);
        contentView.setText(habit.content);
        // A zero duration shows the placeholder text instead of a formatted value.
        durationView.setText(habit.duration == 0 ? "未填写" : Html.fromHtml(QuickActions.formatDurationHtml(habit.duration)));

        deleteButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(this);

        whiteAppGrid = (WhiteChooseGridView) findViewById(R.id.whiteGrid);

        findViewById(R.id.titleRow).setOnClickListener(this);
        findViewById(R.id.contentRow).setOnClickListener(this);

        findViewById(R.id.durationRow).setOnClickListener(this);

        // whiteApps is a comma-separated string, so "a,b" becomes [a, b]; copying into an
        // ArrayList gives the grid a resizable list, and a null value starts it empty.
        List<String> whiteData = habit.whiteApps == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(habit.whiteApps.split(",")));
        int size;
        // The grid size passed is 20 for VIP users and 3 otherwise.
        if (UserSession.getInstance().checkVip()) {
            size = 20;
        } else {
            size = 3;
        }
        whiteAppGrid.setup(whiteData, size, new HabitEditAppsListener(this));
        setTitleBarText("保存", new HabitEditClickListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_habit_edit;
    }
}
