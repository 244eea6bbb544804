/*
 * Creates or edits one habit. The habit arrives as JSON in the "data" extra and is shown in the
 * title, content and duration views, and its comma-joined white-listed apps fill a choose grid.
 * Taps on title or content open input dialogs, a tap on duration asks VipManager for a duration in
 * minutes, and the VIP-only theme button starts ThemeSetDing under request code 2002, whose
 * returned string becomes extraData. save() requires a non-zero duration and copies the view text
 * back into habit. In edit mode it returns the habit as a JSON result and stores or deletes the
 * theme code by habit id; for a new habit it runs SaveRunnable on a background executor.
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

import c.h.AppContext;
import c.h.AppUtils;
import c.p.UserSession;
import c.q.f.r2.DingSettings;
import c.q.m.AlertDialogBuilder;
import c.q.m.BaseActivity;
import c.q.m.DialogHelper;
import c.q.m.DingUtils;
import c.r.a.d0.HabitHolder;
import c.r.a.d0.VipManager;
import c.r.a.x.BuyVipListener;
import c.r.a.x.ChooseCallback;
import c.r.a.x.DiscardListener;
import c.r.a.x.DurationCallback;
import c.r.a.x.DurationType;
import c.r.a.x.EarlySaveListener;
import c.r.a.x.SaveButtonListener;
import c.r.a.x.SaveListener;
import c.r.a.x.SaveRunnable;
import c.r.a.x.VipViewListener;

import com.google.gson.Gson;
import com.yl.ding_ui.WhiteChooseGridView;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Habit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HabitEditDing extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    public WhiteChooseGridView chooseGrid;
    public Habit habit;
    public TextView titleView;
    public TextView contentView;
    public TextView durationView;
    /**
     * Read from the "isEdit" extra; chooses in save() between returning a result and the
     * background SaveRunnable, and controls whether the delete view is shown.
     */
    public boolean isEdit;
    public View deleteView;
    /**
     * Theme code for this habit, loaded by habit id in initViews and replaced by the theme
     * picker's result; save() deletes the stored code when this is empty.
     */
    public String extraData;
    /**
     * Set by title, content, theme and delete taps; when true, back press asks whether to save
     * instead of leaving.
     */
    public boolean changed;

    /**
     * 自定义保存
     */

    public void save() {
        // A zero duration means it was never set, so save stops here with a shake and a toast and
        // the activity stays open.
        if (habit.duration == 0) {
            Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake_anim);//加载动画资源文件
            findViewById(R.id.habit_duration).startAnimation(shake); //给组件播放动画效果
            Toast.makeText(this, "请设置打卡时长", Toast.LENGTH_SHORT).show();
            return;
        }
        // The views are only copied into habit here, so dialog edits reach the habit object only
        // on save.
        habit.content = contentView.getText().toString();
        habit.title = titleView.getText().toString();
        if (isEdit) {
            Intent intent = new Intent();
            intent.putExtra("data", new Gson().toJson(habit));
            // An empty theme code removes any code stored for this id rather than storing an empty
            // one.
            if (TextUtils.isEmpty(extraData)) {
                DingUtils.deleteCode(habit.id);
            } else {
                DingUtils.saveCode(habit.id, extraData);
            }
            setResult(RESULT_OK, intent);
        } else {
            // A new habit is persisted off the UI thread by SaveRunnable on AppUtils.executor; no
            // activity result is set in this branch.
            SaveRunnable saveRunnable = new SaveRunnable(this);
            AppUtils.executor.execute(saveRunnable);
        }
        // Both branches close the screen through this callback rather than calling finish
        // directly.
        DingUtils.runAfterSave(this, this::finish);

    }

    /**
     * Prefills the dialog with the target's current text; on confirm the new text is written
     * straight into the view, not into habit.
     */
    public void showEditDialog(final String msg, final TextView target) {
        final DialogHelper.InputDialogBuilder builder = new DialogHelper.InputDialogBuilder(this);
        builder.initialText = target.getText().toString();
        builder.title = "请输入" + msg;
        builder.listener = new DialogHelper.InputListener() {
            @Override
            public void onConfirm(Dialog dialog, String newText) {
                target.setText(newText);
            }
        };
        builder.build().show();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_habit_edit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2002: result of the theme picker
        if (requestCode == 2002) {
            if (RESULT_OK == resultCode && data != null) {
                extraData = data.getStringExtra("data");
            }
            return;
        }
        // Every other request code is forwarded to the choose grid.
        chooseGrid.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            try {
                // If building or showing the dialog throws, the trace is printed and the back
                // press is consumed, so the screen stays open.
                AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this);
                builder.iconRes = R.drawable.dialog_app_logo;
                builder.positiveText = "保存";
                builder.positiveListener = new SaveListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = new DiscardListener(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.cancelListener = null;
                builder.title = "操作确认";
                builder.build().show();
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
            case R.id.habit_duration:
                // 设置打卡时长
                long minutes = (habit.duration != 0 ? habit.duration : DingSettings.getInstance().getDurationMillis()) / 60000L;
                VipManager.getInstance().requestDuration("设置打卡时长", VipManager.getInstance().getUserId(),
                        minutes, DurationType.DEFAULT, new DurationCallback(this));
                break;
            case R.id.habit_edit_title:
                showEditDialog("习惯名称", titleView);
                changed = true;
                break;
            case R.id.habit_edit_content:
                showEditDialog("激励语句", contentView);
                changed = true;
                break;
            case R.id.habit_delete:
                //删除
                HabitHolder.getInstance().habits.remove(habit);
                HabitHolder.getInstance().notifyChanged();
                setResult(RESULT_OK);
                changed = true;
                finish();
                break;
            case R.id.habit_theme_btn:
                // Non-VIP users only get the purchase prompt; the picker is not started and
                // changed is left as it was.
                if (!UserSession.getInstance().isVip()) {
                    // This dialog is built on AppContext's current activity rather than on this
                    // one.
                    AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(AppContext.context.getCurrentActivity());
                    builder.iconRes = R.drawable.dialog_app_logo;
                    builder.negativeText = "查看特权";
                    builder.negativeListener = new VipViewListener(this);
                    builder.positiveText = "去购买";
                    builder.positiveListener = new BuyVipListener(this);
                    builder.message = "该功能为<big><strong><font color='#F45075'>VIP</font></strong></big>功能，是否购买vip功能？";
                    builder.cancelListener = null;
                    builder.title = "温馨提示";
                    builder.build().show();
                    return;
                }

                Intent intent = new Intent(this, ThemeSetDing.class);
                // The picker receives the habit's current code, or the default code when none is
                // stored.
                String theme = TextUtils.isEmpty(extraData) ? DingUtils.getDefaultCode() : extraData;
                intent.putExtra("data", theme);
                startActivityForResult(intent, 2002);
                // changed is set as soon as the picker opens, even if it is later cancelled.
                changed = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void initViews() {

        setActionBarTitle("编辑习惯");
        setRightAction("保存", new EarlySaveListener(this));
        setupToolbar();
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        durationView = (TextView) findViewById(R.id.duration);
        deleteView = findViewById(R.id.habit_delete);
        findViewById(R.id.habit_theme_btn).setOnClickListener(this);
        Gson gson = new Gson();
        // With no "data" extra Gson returns null, so a blank Habit is used instead.
        habit = gson.fromJson(getIntent().getStringExtra("data"), Habit.class);
        if (habit == null) {
            habit = new Habit();
        }
        extraData = DingUtils.getCode(habit.id);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        titleView.setText(habit.title);
        contentView.setText(habit.content);
        // Zero shows the unfilled placeholder; any other duration is formatted and rendered as
        // HTML.
        durationView.setText(habit.duration == 0 ? "未填写" : Html.fromHtml(AppUtils.formatDuration(habit.duration)));
        deleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(this);
        chooseGrid = (WhiteChooseGridView) findViewById(R.id.chooseAppGrid);

        findViewById(R.id.habit_edit_title).setOnClickListener(this);
        findViewById(R.id.habit_edit_content).setOnClickListener(this);
        findViewById(R.id.habit_duration).setOnClickListener(this);

        // Example: a whiteApps value of "a,b" becomes the list [a, b], and null becomes an empty
        // list.
        List<String> whiteApps = habit.whiteApps == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(habit.whiteApps.split(",")));

        chooseGrid.setupAdapter(UserSession.getInstance().isVip(), whiteApps,
                UserSession.getInstance().isVip() ? 20 : 3, new ChooseCallback(this));
        // The right action is set a second time here, after the grid is set up, with
        // SaveButtonListener instead of EarlySaveListener.
        setRightAction("保存", new SaveButtonListener(this));
    }

}
