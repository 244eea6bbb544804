/*
 * Configures the home-screen habit widget with an alpha slider and a dark-theme checkbox. The
 * values are stored in app preferences as "habit_widget_alpha" and "habit_widget_dark", a preview
 * view follows each change, and HabitHolder.refresh runs after every write. The alpha value is
 * saved only when the slider is released, while the percentage text and the preview track every
 * move. Tapping the theme row toggles the checkbox, which does the saving.
 */
package com.galtedex.meditationmode.act;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import c.h.AppContext;
import c.h.AppPreferences;
import c.q.m.BaseActivity;
import c.r.a.d0.HabitHolder;

import com.galtedex.meditationmode.R;

public class HabitSetDing extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    public TextView alphaText;
    public SeekBar alphaSeekBar;
    public View previewView;
    public ImageView iconView;
    public CheckBox darkCheckBox;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_habit_set;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Swaps the preview background and the icon between their dark and light drawables before
        // saving the flag.
        previewView.setBackgroundResource(isChecked ? R.drawable.bg_shape_round_corner_dark : R.drawable.bg_card_shape);
        iconView.setImageResource(isChecked ? R.drawable.dark_icon : R.drawable.light_icon);

        AppPreferences.PrefsEditor editor = (AppPreferences.PrefsEditor) ((AppPreferences)AppContext.getPreferences()).edit();
        editor.putBoolean("habit_widget_dark", isChecked);
        editor.apply();
        HabitHolder.getInstance().refresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fun_theme_layout) {
            // Toggling fires onCheckedChanged, which writes the preference and refreshes.
            darkCheckBox.setChecked(!darkCheckBox.isChecked());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        alphaText.setText(progress + "%");
        // Example: progress 30 shows "30%" and sets the preview alpha to 0.3.
        previewView.setAlpha(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SharedPreferences.Editor editor = ((AppPreferences)AppContext.getPreferences()).edit();
        // Stored as a fraction from 0 to 1, for example progress 45 is saved as 0.45.
        editor.putFloat("habit_widget_alpha", seekBar.getProgress() / 100f);
        editor.apply();
        HabitHolder.getInstance().refresh();
    }

    @Override
    public void initViews() {
        setActionBarTitle("桌面小组件");
        // Defaults are 0.3 alpha, which puts the slider at 30, and the light theme.
        float alpha = ((AppPreferences)AppContext.getPreferences()).getFloat("habit_widget_alpha", 0.3f);
        boolean isDark = ((AppPreferences)AppContext.getPreferences()).getBoolean("habit_widget_dark", false);

        alphaSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        // Progress is set before the listener is attached, so onProgressChanged does not run
        // during setup, while alphaText is still unassigned.
        alphaSeekBar.setProgress((int) (alpha * 100));
        alphaSeekBar.setOnSeekBarChangeListener(this);
        iconView = (ImageView) findViewById(R.id.dark_theme_icon);
        previewView = findViewById(R.id.widget_preview_view);
        previewView.setAlpha(alpha);
        alphaText = (TextView) findViewById(R.id.alpha_set_text);
        alphaText.setText((int) (alpha * 100) + "%");
        darkCheckBox = (CheckBox) findViewById(R.id.dark_theme_checkbox);
        darkCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.fun_theme_layout).setOnClickListener(this);
        // Set after the listener, so a stored dark value runs onCheckedChanged, which applies the
        // dark drawables, writes the same value back and refreshes.
        darkCheckBox.setChecked(isDark);
    }
}
