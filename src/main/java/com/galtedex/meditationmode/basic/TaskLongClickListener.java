package b.r.a.v;

import android.view.View;

import com.galtedex.meditationmode.basic.BasicQuadrantActivity;

/**
 * Long press on a task row of the four-quadrant board: hands the task to the activity, which
 * shows its actions (edit, delete).
 */
public final class y implements View.OnLongClickListener {
    public final BasicQuadrantActivity activity;
    public final BasicQuadrantActivity.Task task;

    public y(BasicQuadrantActivity activity, BasicQuadrantActivity.Task task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public boolean onLongClick(View view) {
        return activity.onTaskLongClick(task, view);
    }
}
