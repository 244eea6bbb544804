/*
 * Save-button click handler that calls HabitEditBi.saveHabit, the same call
 * HabitEditDialogListener makes from a dialog.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.HabitEditBi;

/**
 * 习惯编辑页面保存按钮
 */
public final class HabitEditClickListener implements View.OnClickListener {

    private final HabitEditBi habitEdit;

    public HabitEditClickListener(HabitEditBi habitEditBi) {
        this.habitEdit = habitEditBi;
    }

    @Override
    public final void onClick(View view) {
        this.habitEdit.saveHabit();
    }
}
