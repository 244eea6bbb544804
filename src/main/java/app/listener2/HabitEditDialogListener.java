/*
 * Dialog-button handler that saves the habit through HabitEditBi.saveHabit, the same call the
 * screen's save button makes through HabitEditClickListener.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.HabitEditBi;

/**
 * 习惯编辑对话框 - 保存
 */
public final class HabitEditDialogListener implements DialogInterface.OnClickListener {

    private final HabitEditBi habitEdit;

    public HabitEditDialogListener(HabitEditBi habitEditBi) {
        this.habitEdit = habitEditBi;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.habitEdit.saveHabit();
    }
}
