/*
 * Starts a habit focus session from a slide-to-confirm bar. onPostCreate builds a Ding either from
 * JSON under "ding-data" or, failing that, from a Habit under "data". It then fills the title,
 * content and duration views and stores a HabitFitFinishTask as the controller's pending action.
 * Dragging the bar to 99 or more runs that action, and releasing it lower snaps it back to 0.
 * Activity results and permission results are both forwarded to the controller.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import app.privacy.BaseActivity;
import app.ding.alarm.DingSettings;
import quick.actions.QuickActions;
import com.google.gson.Gson;
import app.listener2.DurationSetClickListener;
import app.listener2.HabitFitFinishTask;
import app.meditation.prompt.WallpaperGuardController;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Habit;

import java.util.Arrays;
import java.util.List;

public class HabitFitBi extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    public static final int DEFAULT_FLAG = 0;
    public WallpaperGuardController alarmController;
    public TextView durationView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        alarmController.onPermissionResult(requestCode);
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar's max is set to 100, so progress of 99 or more counts as fully slid.
        if (progress >= 99) {
            alarmController.runPendingAction();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A completed slide stays where it is; anything short of 99 resets to 0, animated on
        // Android N and later.
        if (seekBar.getProgress() >= 99) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(0, true);
        } else {
            seekBar.setProgress(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_habit_fit;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MobclickAgent.onEvent(getApplicationContext(), "habit_click");

        String newData = getIntent().getStringExtra("ding-data");
        String habitData = getIntent().getStringExtra("data");
        final Ding ding;
        // A ready Ding takes precedence, and a Habit is converted only when no Ding JSON is given;
        // if neither extra is present, the screen closes.
        if (!TextUtils.isEmpty(newData)) {
            ding = new Gson().fromJson(newData, Ding.class);
        } else if (!TextUtils.isEmpty(habitData)) {
            Habit habit = new Gson().fromJson(habitData, Habit.class);
            if (habit == null) {
                finish();
                return;
            }
            ding = new Ding();
            ding.dingId = habit.id;
            ding.duration = habit.duration;
            // originDuration keeps the chosen length and dingOutTime is the end time, e.g. a
            // 1,500,000 ms habit started now ends 25 minutes later.
            ding.originDuration = ding.duration;
            ding.title = habit.title;
            ding.content = habit.content;
            ding.dingType = 6;
            ding.dingOutTime = System.currentTimeMillis()+ ding.duration;
            // The habit's comma-separated apps are appended to the default allowed apps; without
            // them, the general white list is used.
            if (habit.whiteApps != null) {
                List<String> defaultList = DingSettings.getInstance().getAllowedApps();
                List<String> newList = Arrays.asList(habit.whiteApps.split(","));
                defaultList.addAll(newList);
                ding.whiteAppList = defaultList;
            } else {
                ding.whiteAppList = DingSettings.getInstance().getWhiteAppList();
            }
        } else {
            finish();
            return;
        }
        // Start and finish sound flags always come from the global settings, whichever source the
        // Ding came from.
        ding.isStartSound = DingSettings.getInstance().isDingStartSound();
        ding.isFinishSound = DingSettings.getInstance().isDingFinishSound();
        alarmController = new WallpaperGuardController();
        alarmController.pendingAction = new HabitFitFinishTask(this, ding);
        TextView titleView, contentView;
        titleView = (TextView) findViewById(R.id.titleText);
        contentView = (TextView) findViewById(R.id.contentText);
        durationView = (TextView) findViewById(R.id.durationText);
        titleView.setText(ding.title);
        contentView.setText(ding.content);
        durationView.setText(Html.fromHtml(QuickActions.formatDurationHtml(ding.originDuration)));
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        // Tapping the duration opens a setter bound to the same Ding object that the pending task
        // holds.
        durationView.setOnClickListener(new DurationSetClickListener(this, ding));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        alarmController.onPermissionResult(requestCode);
    }
}
