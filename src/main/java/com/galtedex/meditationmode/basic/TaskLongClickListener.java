package com.galtedex.meditationmode.basic;

import android.view.View;

/**
 * Long press on a task row of the four-quadrant board: hands the task to the activity, which
 * shows its actions (edit, delete).
 */
public final class TaskLongClickListener implements View.OnLongClickListener {
    public final BasicQuadrantActivity activity;
    public final BasicQuadrantActivity.Task task;

    public TaskLongClickListener(BasicQuadrantActivity activity, BasicQuadrantActivity.Task task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public boolean onLongClick(View view) {
        return activity.onTaskLongClick(task, view);
    }
}
