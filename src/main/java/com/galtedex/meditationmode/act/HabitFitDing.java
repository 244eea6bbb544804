/*
 * Runs a focus session for a habit or an existing Ding. It builds a Ding from the "ding-data"
 * extra or from a habit in "data", fills in the sound flags from settings, and hands it to a
 * TimerCallback inside an ActivityResultHandler. The seek bar works as a slide-to-complete
 * control: reaching 99 calls complete(), and releasing it earlier snaps it back to 0. Activity
 * results and permission results both pass their request code to the same handler.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import c.h.AppUtils;
import c.q.f.r2.DingSettings;
import c.q.h.ActivityResultHandler;
import c.q.m.BaseActivity;
import c.r.a.x.TimeClickListener;
import c.r.a.x.TimerCallback;

import com.google.gson.Gson;
import com.yl.model.Ding;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Habit;

import java.util.Arrays;
import java.util.List;

public class HabitFitDing extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Created in onPostCreate; the result, permission and seek bar callbacks below all use it.
     */
    public ActivityResultHandler timerController;
    public TextView durationView;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_habit_fit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        timerController.handleResult(requestCode);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String dingData = getIntent().getStringExtra("ding-data");
        String habitData = getIntent().getStringExtra("data");
        Ding ding;
        // "ding-data" takes precedence; "data" is read only when it is empty, and with neither
        // extra the screen finishes.
        if (!TextUtils.isEmpty(dingData)) {
            ding = new Gson().fromJson(dingData, Ding.class);
        } else if (!TextUtils.isEmpty(habitData)) {
            Habit habit = new Gson().fromJson(habitData, Habit.class);
            // A habit extra that parses to null also closes the screen.
            if (habit == null) {
                finish();
                return;
            }
            ding = new Ding();
            ding.dingId = habit.id;
            // Example: a habit duration of 1,500,000 ms sets both duration fields to that value
            // and the out time to now plus 1,500,000 ms.
            ding.originDuration = ding.duration = habit.duration;
            ding.title = habit.title;
            ding.content = habit.content;
            ding.dingType = 6;
            ding.dingOutTime = System.currentTimeMillis() + ding.duration;
            // The habit's comma-separated apps are appended to the list that getWhiteAppList
            // returns; without them the default white list is used.
            if (habit.whiteApps != null) {
                ding.whiteAppList = DingSettings.getInstance().getWhiteAppList();
                List<String> list = Arrays.asList(habit.whiteApps.split(","));
                ding.whiteAppList.addAll(list);
            } else {
                ding.whiteAppList = DingSettings.getInstance().getDefaultWhiteApps();
            }
        } else {
            finish();
            return;
        }
        // The sound flags always come from current settings, overwriting any values parsed from
        // "ding-data".
        ding.isStartSound = DingSettings.getInstance().isStartSound();
        ding.isFinishSound = DingSettings.getInstance().isFinishSound();

        timerController = new ActivityResultHandler();
        timerController.listener = new TimerCallback(this, ding);

        TextView titleView = (TextView) findViewById(R.id.title);
        TextView contentView = (TextView) findViewById(R.id.content);
        durationView = (TextView) findViewById(R.id.duration);
        titleView.setText(ding.title);
        contentView.setText(ding.content);
        durationView.setText(Html.fromHtml(AppUtils.formatDuration(ding.originDuration)));
        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // A max of 100 lets progress read as a percentage against the 99 threshold.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        durationView.setOnClickListener(new TimeClickListener(this, ding));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The threshold is 99 rather than 100, so a release just short of the end still counts.
        if (progress >= 99) {
            timerController.complete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        timerController.handleResult(requestCode);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // At 99 or more the bar is left where it is; below that it snaps back to zero, animated on
        // API 24 and above.
        if (seekBar.getProgress() >= 99) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(0, true);
        } else {
            seekBar.setProgress(0);
        }

    }
}
