/*
 * Settings for a home-screen habit widget. A seek bar sets the widget's opacity as a percentage
 * and a checkbox sets its dark style. Both values are stored in AppContext preferences and shown
 * live on a preview view. Each stored change is followed by a HabitStore update broadcast.
 */
package com.galtedex.meditationmode.activty;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.context.AppContext;
import app.base.BaseActivity;
import app.dialog.HabitStore;

import com.galtedex.meditationmode.R;

public class HabitSetAct extends BaseActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {

    public SeekBar alphaBar;
    public CheckBox darkModeCheck;
    public View previewView;
    public ImageView previewIcon;
    public TextView alphaText;

    @Override
    public void onAfterTitleBar() {
        setTitleText("桌面小组件");

        // Opacity is stored as a fraction with a default of 0.3 and shown as a whole percentage.
        // For example, 0.3 becomes 30, giving progress 30, preview alpha 0.3 and the text "30%".
        // The int cast truncates, so 0.299 gives 29.
        float curAlpha = AppContext.getPreferences().getFloat("habit_widget_alpha", .3f);
        int alpha = (int)(curAlpha * 100);
        boolean checkChecked = AppContext.getPreferences().getBoolean("habit_widget_dark", false);


        alphaBar = (SeekBar)findViewById(R.id.seek_bar);
        // Progress is set before the listener is attached, so loading the saved value does not
        // call onProgressChanged.
        alphaBar.setProgress(alpha);
        alphaBar.setOnSeekBarChangeListener(this);

        previewIcon = (ImageView)findViewById(R.id.widget_preview_icon);
        previewView = findViewById(R.id.widget_preview_layout);
        previewView.setAlpha(alpha / 100f);

        alphaText = (TextView)findViewById(R.id.widget_alpha_txt);
        alphaText.setText(alpha + "%");

        darkModeCheck = (CheckBox)findViewById(R.id.widget_dardMode_check);
        darkModeCheck.setOnCheckedChangeListener(this);

        findViewById(R.id.layout_dark_mode).setOnClickListener(this);

        // The listener is already attached here, so if this changes the box's state,
        // onCheckedChanged applies the preview and rewrites the same value with a broadcast.
        darkModeCheck.setChecked(checkChecked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_habit_set;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        alphaText.setText(progress + "%");
        // The preview follows every move, but the value is saved and broadcast only in
        // onStopTrackingTouch, once per drag.
        previewView.setAlpha(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppContext.getPreferences().edit().putFloat("habit_widget_alpha", seekBar.getProgress() / 100f).apply();
        HabitStore.getInstance().sendUpdateBroadcast();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        previewView.setBackgroundResource(isChecked ? R.drawable.shape_habit_btn2 : R.drawable.shape_habit_btn);
        previewIcon.setImageResource(isChecked ? R.drawable.habit_green : R.drawable.habit_dark);
        AppContext.getPreferences().edit().putBoolean("habit_widget_dark", isChecked).apply();
        HabitStore.getInstance().sendUpdateBroadcast();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_dark_mode:
                // Tapping anywhere on the row toggles the checkbox, which then goes through
                // onCheckedChanged.
                darkModeCheck.setChecked(!darkModeCheck.isChecked());
                break;
        }
    }
}
