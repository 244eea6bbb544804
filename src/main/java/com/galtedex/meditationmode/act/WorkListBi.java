package com.galtedex.meditationmode.act;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import app.prefs.AppContext;
import com.galtedex.meditationmode.R;
import app.adapters.TaskStatusAdapter;
import app.listener2.LayoutFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists WorkInfo entries for the unique works "tire_lock" and "tire_start_alert", with "tire_lock"
 * entries first.
 */
public class WorkListBi extends LayoutFragment {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitleBarTitle("任务列表");
        List<WorkInfo> list = new ArrayList<WorkInfo>();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(AppContext.context);
        // getValue() is null until the LiveData holds a value, and nothing here observes it. The
        // list is a one-time snapshot and can be empty, so null is skipped.
        List<WorkInfo> firstList = workManager.getWorkInfosForUniqueWorkLiveData("tire_lock").getValue();
        if (firstList != null) {
            list.addAll(firstList);
        }
        List<WorkInfo> secondList = workManager.getWorkInfosForUniqueWorkLiveData("tire_start_alert").getValue();
        if (secondList != null) {
            list.addAll(secondList);
        }
        TaskStatusAdapter adapter = new TaskStatusAdapter(list);
        RecyclerView listView = (RecyclerView) findViewById(R.id.lv_work);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
    }
}
