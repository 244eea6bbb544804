/*
 * Shows the habits held by HabitManager in a RecyclerView and sends item callbacks to activities.
 * initViews builds the title bar, the list and a HabitTitleAdapter over the items field, then runs
 * lazyLoad on DeviceUtils.executor. lazyLoad posts HabitListUpdater and HabitAdapterRefresher to
 * the main handler. Method c sends the chosen habit as JSON to HabitEditBi with request code 1,
 * and the add button opens HabitLibBi with request code 2. onActivityResult uses those codes
 * either to copy the edited fields back into selectedHabit and save, or to reload the list, and
 * the widget is refreshed after each change and on every resume.
 */
package com.galtedex.meditationmode.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;
import app.prefs.AppContext;
import app.adapters.HabitTitleAdapter;
import app.ding.ui.BaseFragment;
import app.ding.ui.HabitListUpdater;
import app.ding.ui.HabitAdapterRefresher;
import app.ding.ui.HabitFragmentSetClickListener;
import app.meditation.prompt.HabitManager;
import c.f.a.a.a.f_2;
import com.google.gson.Gson;

import com.umeng.analytics.MobclickAgent;
import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.HabitEditBi;
import com.galtedex.meditationmode.act.HabitFitBi;
import com.galtedex.meditationmode.act.HabitLibBi;
import com.galtedex.meditationmode.model.Habit;

import java.util.ArrayList;
import java.util.List;

/**
 * Habit list. A tap opens the habit in HabitFitBi, a long press edits it, and the add button
 * opens the habit library.
 */
public class HabitFragment extends BaseFragment implements f_2.c_2, f_2.d_2, View.OnClickListener {

    public RecyclerView recyclerView;
    public List<Habit> items = new ArrayList<>();
    public HabitTitleAdapter adapter;
    /**
     * Set by c and f. onActivityResult updates this object in place rather than replacing it, so
     * when it came from items (as in c), the list entry itself carries the edit.
     */
    public Habit selectedHabit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_habit;
    }

    @Override
    public boolean c(f_2 adapter, View view, int position) {
        try {
            selectedHabit = items.get(position);
            Intent intent = new Intent(getContext(), HabitEditBi.class);
            // The habit travels as a Gson JSON string under "data", and isEdit is set to true.
            intent.putExtra("data", new Gson().toJson(selectedHabit));
            intent.putExtra("isEdit", true);
            // Request code 1 routes the result to the edit branch of onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context,e);
        }
        // Returns true even when the try block failed and the error was only printed and reported
        // to MobclickAgent.
        return true;
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        try {
            // Habits are read from the adapter here, but from the items list on long press.
            selectedHabit = (Habit) adapter.l(position);
            Intent intent = new Intent(getActivity(), HabitFitBi.class);
            intent.putExtra("data", new Gson().toJson(selectedHabit));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context,e);
        }
    }

    @Override
    public void lazyLoad() {
        // lazyLoad runs on the executor from initViews, so list updates are posted to the main
        // thread.
        List<Habit> habitList = HabitManager.getInstance().habits;
        // Nothing is posted for a null or empty habit list, but the adapter refresh below is
        // posted in every case.
        if (habitList != null) { //habitList不为空，handler发送消息
            if (!habitList.isEmpty()) {
                HabitListUpdater loadHabitRunnable = new HabitListUpdater(this, habitList);
                DeviceUtils.mainHandler.post(loadHabitRunnable);
            }
        }
        HabitAdapterRefresher notifyHabitRunnable = new HabitAdapterRefresher(this);
        DeviceUtils.mainHandler.post(notifyHabitRunnable);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_title);
        titleBar.setTitle("禅定打卡");
        HabitFragmentSetClickListener clickListener = new HabitFragmentSetClickListener(this);
        ImageView rightImgView = (ImageView) titleBar.findViewById(R.id.iv_right);
        rightImgView.setImageResource(R.drawable.icon_setting);
        rightImgView.setVisibility(View.VISIBLE);
        rightImgView.setOnClickListener(clickListener);
        recyclerView = (RecyclerView) findViewById(R.id.list_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built over the items field, so later changes to items are what
        // notifyDataSetChanged redraws.
        adapter = new HabitTitleAdapter(items);
        // item click and long-click callbacks
        adapter.f = this;
        adapter.g = this;
        recyclerView.setAdapter(adapter);

        findViewById(R.id.add_habit).setOnClickListener(this);

        Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                lazyLoad();
            }
        };
        DeviceUtils.executor.execute(loadRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the edit started by c. A result with no Intent reloads the whole list instead
        // of patching one habit.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                lazyLoad();
                HabitManager.getInstance().refreshWidget();
                return;
            }
            String habitString = data.getStringExtra("data");
            // Only id, whiteApps, title, content and duration are copied from the returned JSON,
            // so any other field of selectedHabit keeps its old value. saveHabits and
            // refreshWidget follow.
            Habit newHabitModel = new Gson().fromJson(habitString, Habit.class);
            if (selectedHabit != null) {
                selectedHabit.id = newHabitModel.id;
                selectedHabit.whiteApps = newHabitModel.whiteApps;
                selectedHabit.title = newHabitModel.title;
                selectedHabit.content = newHabitModel.content;
                selectedHabit.duration = newHabitModel.duration;
                HabitManager.getInstance().saveHabits();
                HabitManager.getInstance().refreshWidget();
            }
            // Runs even when selectedHabit is null and nothing was copied.
            adapter.notifyDataSetChanged();
        } else if (requestCode == 2) { //选择app从habitLibAct跳转回来
            lazyLoad();
            HabitManager.getInstance().refreshWidget();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_habit) {
            Intent intent = new Intent(getContext(), HabitLibBi.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The widget is refreshed on every resume, in addition to the refreshes after each
        // activity result.
        HabitManager.getInstance().refreshWidget();
    }

}
