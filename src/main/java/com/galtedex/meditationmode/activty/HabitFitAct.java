/*
 * Starts a focus session from a habit. It builds a Ding from the "ding-data" extra if present,
 * otherwise from a Habit in "data". It then shows the Ding's title, text and duration and waits
 * for the user to drag a seek bar to its end. A full drag asks GuardSetupFlow to run its success
 * listener, which holds the Ding. Permission and activity results go back to the same flow while
 * the stored "dingRequest" flag is true. If both extras are empty, or the habit decodes to null,
 * the screen finishes at once.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.util.AppUtils;
import com.google.gson.Gson;
import app.ding.DingSettings;
import app.overlay.TimeUtils;
import app.base.BaseActivity;
import app.listener.HabitFitClickListener;
import app.dialog.GuardSetupFlow;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Habit;

import java.util.Arrays;
import java.util.List;

public class HabitFitAct extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Null until onPostCreate has built a Ding, which is why the result callbacks check it before
     * use.
     */
    public GuardSetupFlow controller;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        MobclickAgent.onEvent(getApplicationContext(), "habit_click");
        String dingData = getIntent().getStringExtra("ding-data");
        String payload = getIntent().getStringExtra("data");
        Ding ding;
        // When both extras are present, "ding-data" wins and "data" is ignored.
        if (!TextUtils.isEmpty(dingData)) {
            ding = new Gson().fromJson(dingData, Ding.class);
        } else if (!TextUtils.isEmpty(payload)) {
            Habit habit = new Gson().fromJson(payload, Habit.class);
            if (habit == null) {
                finish();
                return;
            }
            ding = new Ding();
            ding.dingId = habit.id;
            // duration and originDuration both start at the habit's duration. The end time is now
            // plus that duration, so a 1,800,000 ms habit started at time T ends at T + 1,800,000.
            ding.originDuration = ding.duration = habit.duration;
            ding.title = habit.title;
            ding.content = habit.content;
            ding.dingOutTime = System.currentTimeMillis() + ding.duration;
            if (habit.whiteApps != null) {
                List<String> list = DingSettings.getInstance().getEnabledSwitches();
                List<String> toAdd = Arrays.asList(habit.whiteApps.split(","));
                // addAll changes the list returned by getEnabledSwitches, so that list must be
                // mutable. The habit's apps are appended as they are, duplicates included.
                list.addAll(toAdd);
                ding.whiteAppList = list;
            } else {
                // Without habit-specific apps, the global white list is used.
                ding.whiteAppList = DingSettings.getInstance().getWhiteList();
            }
        } else {
            finish();
            return;
        }

        controller = new GuardSetupFlow();
        controller.successListener = new HabitFitClickListener(this, ding);

        TextView title = (TextView) findViewById(R.id.habit_name_txt),
                content = (TextView) findViewById(R.id.habit_content_txt),
                duration = (TextView) findViewById(R.id.habit_duration_txt);

        title.setText(ding.title);
        content.setText(ding.content);
        duration.setText(Html.fromHtml(TimeUtils.formatDurationHtml(ding.originDuration)));

        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // With a maximum of 100 and a threshold of 99 in the callbacks, the bar counts as complete
        // within one step of the end.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_habit_fit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only while the stored "dingRequest" flag is true.
        if (controller != null && AppUtils.getBoolean("dingRequest", false)) {
            controller.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (controller != null && AppUtils.getBoolean("dingRequest", false)) {
            controller.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This fires on every change, so moving between 99 and 100 can call runSuccessIfReady more
        // than once in a drag.
        if (progress >= 99)
            controller.runSuccessIfReady();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing short of 99 snaps the bar back to 0, so the whole drag must happen in one
        // gesture. The animated setProgress overload exists only from API 24.
        if (seekBar.getProgress() >= 99) return;
        if (Build.VERSION.SDK_INT >= 24)
            seekBar.setProgress(0, true);
        else
            seekBar.setProgress(0);
    }
}
