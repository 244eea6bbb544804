/*
 * Lets the user tune the home-screen habit widget's opacity and dark style, with a live preview.
 * Values are stored in app preferences under habit_widget_alpha (a float from 0 to 1) and
 * habit_widget_dark, and each saved change asks HabitManager to refresh the widget.
 * onTitleBarReady restores both values before wiring the controls.
 */
package com.galtedex.meditationmode.act;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.privacy.BaseActivity;
import app.meditation.prompt.HabitManager;
import app.prefs.AppContext;

import com.galtedex.meditationmode.R;

public class HabitSetBi extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    public SeekBar alphaSeekBar;
    public TextView percentText;
    public View previewView;
    public ImageView iconView;
    public CheckBox darkCheckBox;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked selects the dark background with the plain icon; unchecked selects ding_border_bg
        // with the gray icon.
        previewView.setBackgroundResource(isChecked ? R.drawable.ding_border_bg_dark : R.drawable.ding_border_bg);
        iconView.setImageResource(isChecked ? R.drawable.ic_ding : R.drawable.ic_ding_gray);
        SharedPreferences.Editor editor = AppContext.getPreferences().edit();
        (editor).putBoolean("habit_widget_dark", isChecked);
        (editor).apply();
        HabitManager.getInstance().refreshWidget();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.darkRow: {
                // Tapping the row flips the checkbox, which then goes through onCheckedChanged to
                // save and refresh.
                darkCheckBox.setChecked(!darkCheckBox.isChecked());
            }
            break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While dragging, only the preview changes; progress 0 to 100 maps to alpha 0 to 1, e.g.
        // 45 gives 0.45.
        percentText.setText(progress + "%");
        previewView.setAlpha(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is saved and the widget refreshed only once the drag ends.
        SharedPreferences.Editor editor = AppContext.getPreferences().edit();
        (editor).putFloat("habit_widget_alpha", seekBar.getProgress() / 100f);
        (editor).apply();
        HabitManager.getInstance().refreshWidget();
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("桌面小组件");
        // The stored alpha is scaled to a percentage, e.g. the default 0.3 gives 30.
        int alpha = (int) (100 * AppContext.getPreferences().getFloat("habit_widget_alpha", 0.3f));
        boolean dark = AppContext.getPreferences().getBoolean("habit_widget_dark", false);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekBar);
        alphaSeekBar.setProgress(alpha);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        iconView = (ImageView) findViewById(R.id.widget_icon);
        previewView = findViewById(R.id.habit_preview);
        previewView.setAlpha(alpha / 100f);
        percentText = (TextView) findViewById(R.id.percentText);
        percentText.setText(alpha + "%");
        darkCheckBox = (CheckBox) findViewById(R.id.darkCheck);
        // The listener is attached before the saved state is applied, so if setChecked changes the
        // box, onCheckedChanged runs and sets the preview and icon to match.
        darkCheckBox.setOnCheckedChangeListener(this);
        darkCheckBox.setChecked(dark);
        findViewById(R.id.darkRow).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_habit_set;
    }

}
