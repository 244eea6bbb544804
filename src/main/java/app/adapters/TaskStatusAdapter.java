/*
 * Shows one WorkManager WorkInfo per row, with a status label chosen from the task's state.
 */
package app.adapters;

import androidx.work.WorkInfo;

import java.util.List;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import com.galtedex.meditationmode.R;

/**
 * 后台任务状态
 */
public class TaskStatusAdapter extends f_2 {

    public TaskStatusAdapter(List<WorkInfo> data) {
        super(R.layout.item_task_status, data);
    }


    @Override
    public void e(i holder, Object object) {
        WorkInfo task = (WorkInfo) object;
        String statusText = "";
        // Labels follow the ordinal of task.getState(). Ordinals outside 0 to 5 leave the text empty.
        switch (task.getState().ordinal()) {
            // WorkInfo.State declares ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED and CANCELLED
            // in that order. So 0 is enqueued, 4 is blocked and 5 is cancelled, and the labels
            // depend on that declaration order.
            case 0:
                statusText = "列队中";
                break;
            case 1:
                statusText = "运行中";
                break;
            case 2:
                statusText = "已完成";
                break;
            case 3:
                statusText = "执行失败";
                break;
            case 4:
                statusText = "损坏了";
                break;
            case 5:
                statusText = "已取消";
                break;
        }
        holder.g(R.id.tv_alarm, statusText);
    }
}
