/*
 * Shows a read-only snapshot of WorkManager jobs for the unique work names tire_lock and
 * tire_start_alert, listed vertically through TaskStatusAdapter. Entries for tire_lock come first,
 * then those for tire_start_alert.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import app.prefs.AppContext;
import com.galtedex.meditationmode.R;
import app.adapters.TaskStatusAdapter;
import app.listener2.FragmentLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class WorkListBi extends FragmentLayoutActivity {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitleBarTitle("任务列表");
        List<WorkInfo> list = new ArrayList<WorkInfo>();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(AppContext.context);
        // A one-time snapshot when the screen opens; a failed read leaves that list out.
        List<WorkInfo> firstList = null;
        List<WorkInfo> secondList = null;
        // Both reads share one try, so if the first get throws, the second is never attempted;
        // each get waits for its result before continuing.
        try {
            firstList = workManager.getWorkInfosForUniqueWork("tire_lock").get();
            secondList = workManager.getWorkInfosForUniqueWork("tire_start_alert").get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstList != null) {
            list.addAll(firstList);
        }
        if (secondList != null) {
            list.addAll(secondList);
        }
        // An empty list still produces an adapter, so the screen shows no rows rather than
        // failing.
        TaskStatusAdapter adapter = new TaskStatusAdapter(list);
        RecyclerView listView = (RecyclerView) findViewById(R.id.lv_work);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
    }
}
