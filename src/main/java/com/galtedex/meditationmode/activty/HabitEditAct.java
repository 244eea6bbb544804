/*
 * Creates or edits a habit. It decodes a Habit from the "data" intent extra as JSON, using an
 * empty Habit if that fails. It shows the habit's title, text and duration, and lets each be
 * changed through an input dialog or a wheel picker. The "isEdit" extra decides whether the delete
 * row appears and how submit() ends. In edit mode the updated habit goes back to the caller as
 * JSON. Otherwise a save runnable is queued on a shared executor. Picker and white-app changes are
 * handled by listener objects that are given this activity.
 */
package com.galtedex.meditationmode.activty;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.common.util.AppUtils;
import app.context.AppContext;
import com.google.gson.Gson;
import app.share.UserManager;
import app.ding.DingSettings;
import app.overlay.TimeUtils;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.listener.HabitEditClickListener;
import app.listener.HabitEditClickListener2;
import app.listener.HabitEditDingTimeClickListener;
import app.listener.HabitEditFinishClickListener;
import app.listener.HabitEditTimeClickListener;
import app.listener.HabitEditWhiteAppsListener;
import app.listener.HabitSaveRunnable;
import app.dialog.DialogManager;
import app.dialog.HabitStore;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.InputDialog;
import com.galtedex.meditationmode.model.Habit;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.ArrayList;
import java.util.Arrays;

public class HabitEditAct extends BaseActivity implements View.OnClickListener{

    /**
     * The habit being edited. It is never null once onAfterTitleBar has run, and submit() copies
     * the text views back into it.
     */
    public Habit habit;
    public TextView titleTx, contentTx, durationTx;
    public WhiteChooseGridView whiteAppList;
    /**
     * Set from the "isEdit" extra, which defaults to false, so a screen started without it treats
     * the habit as new.
     */
    public boolean isEditMode;
    public View deleteLayout;
    public final static int DEFAULT_FLAG = 0;

    @Override
    public void onAfterTitleBar() {
        setTitleText("编辑习惯");
        setTitleBarCenterButton("保存", new HabitEditClickListener2(this));
        alignTitleLeft();

        titleTx = (TextView) findViewById(R.id.habit_name_txt);
        contentTx = (TextView) findViewById(R.id.habit_content_txt);
        durationTx = (TextView) findViewById(R.id.habit_duration_txt);
        deleteLayout = findViewById(R.id.layout_delete);
        // Gson returns null for a null or empty string, which is why the empty-Habit fallback
        // follows.
        habit = new Gson().fromJson(getIntent().getStringExtra("data"), Habit.class);
        if(habit==null) {
            habit = new Habit();
        }
        isEditMode = getIntent().getBooleanExtra("isEdit", false);

        titleTx.setText(habit.title);
        contentTx.setText(habit.content);
        // A duration of 0 means unset and shows the placeholder text. Any other value is formatted
        // as HTML and rendered through Html.fromHtml.
        durationTx.setText(habit.duration == 0 ? "未填写" : Html.fromHtml(TimeUtils.formatDurationHtml(habit.duration)));

        // Only an existing habit being edited can be deleted from this screen.
        deleteLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        deleteLayout.setOnClickListener(this);

        whiteAppList = (WhiteChooseGridView) findViewById(R.id.white_app_list);
        findViewById(R.id.habit_name_btn).setOnClickListener(this);
        findViewById(R.id.habit_content_btn).setOnClickListener(this);
        findViewById(R.id.habit_duration_btn).setOnClickListener(this);

        // whiteApps holds comma-separated entries, and each piece becomes one list item. A null
        // value gives an empty list.
        ArrayList<String> whiteList = habit.whiteApps == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(habit.whiteApps.split(",")));
        // The grid is limited to 20 picks for a VIP user and 3 otherwise.
        whiteAppList.setupList(whiteList, UserManager.getInstance().isVip() ? 20 : 3, new HabitEditWhiteAppsListener(this));

        setTitleBarCenterButton("保存", new HabitEditClickListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_habit_edit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.habit_duration_btn:
                MobclickAgent.onEvent(AppContext.context, "habit_edittime_show");
                // The habit's duration, or the stored default when unset, is in milliseconds and
                // is cut to whole minutes for the picker, so 1,800,000 ms becomes 30.
                final long defTime = (habit.duration != 0 ? habit.duration : DingSettings.getInstance().getDingDefaultDuration()) / 60000L;
                // The minute count from above is passed as the picker's starting selection, and
                // the chosen value is handled by HabitEditTimeClickListener.
                DialogManager.getInstance().showWheelPicker("设置打卡时长", DialogManager.getInstance().getManualTimeList(), defTime, HabitEditDingTimeClickListener.instance, new HabitEditTimeClickListener(this));
                break;
            case R.id.habit_name_btn:
                MobclickAgent.onEvent(AppContext.context, "habit_inputname_show");
                showInputDialog("习惯名称", titleTx);
                break;
            case R.id.habit_content_btn:
                showInputDialog("激励语句", contentTx);
                MobclickAgent.onEvent(AppContext.context, "habit_inputcontent_show");
                break;
            case R.id.layout_delete:
                // remove matches by the collection's equality rules, and habit here was decoded
                // from JSON rather than taken from the store.
                HabitStore.getInstance().habits.remove(habit);
                // The store is saved before the result is set and the screen closes.
                HabitStore.getInstance().save();
                setResult(RESULT_OK);
                finish();
                MobclickAgent.onEvent(AppContext.context, "habit_click_delete");
                break;
        }
    }

    /**
     * Opens an input dialog titled "请输入" plus the prefix and prefilled with the target view's
     * current text. Confirming writes the text straight into the view, and cancelling leaves it
     * alone. The habit object only picks up these values later, in submit().
     */
    public void showInputDialog(String prefix, final TextView target) {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.defaultText = target.getText().toString();
        builder.title = "请输入" + prefix;
        builder.callback = new InputDialog.Callback() {
            @Override
            public void onConfirm(Dialog dialog, String text) {
                target.setText(text);
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        };
        builder.build().show();
    }

    /**
     * An unset duration (0) stops the save: the duration button shakes, a toast asks for a
     * duration, and nothing is written. Duration is read from habit itself, while title and
     * content come from the text views.
     */
    public void submit() {
        if (habit.duration == 0) {
            findViewById(R.id.habit_duration_btn).startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_shake));
            Toast.makeText(this, "请设置打卡时长", Toast.LENGTH_SHORT).show();
            return;
        }

        habit.content = contentTx.getText().toString();
        habit.title = titleTx.getText().toString();
        // In edit mode the caller receives the whole habit as JSON under "data" and nothing is
        // saved here. A new habit is saved by HabitSaveRunnable on AppUtils.executor.
        if(isEditMode) {
            Intent intent = new Intent();
            intent.putExtra("data", new Gson().toJson(habit));
            setResult(RESULT_OK, intent);
        } else {
            HabitSaveRunnable runnable = new HabitSaveRunnable(this);
            AppUtils.executor.execute(runnable);
        }
        DeviceInfo.runOnFinish(this, new HabitEditFinishClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the white-app grid, whatever its request code.
        whiteAppList.onAppsPicked(requestCode, resultCode, data);
    }
}
