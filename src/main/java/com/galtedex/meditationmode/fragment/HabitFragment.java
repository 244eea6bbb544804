package com.galtedex.meditationmode.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.core.AppContext;
import app.focus.ui.adapter.HabitAdapter;
import app.focus.ui.fragment.BaseFragment;
import app.fragment.HabitLoadRunnable;
import app.fragment.HabitNotifyRunnable;
import app.fragment.HabitSetClickListener;
import app.dialog.HabitStore;
import c.f.a.a.a.c_2;
import c.j.a.i;

import com.umeng.analytics.MobclickAgent;
import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.activty.HabitEditAct;
import com.galtedex.meditationmode.activty.HabitFitAct;
import com.galtedex.meditationmode.activty.HabitLibAct;
import com.galtedex.meditationmode.model.Habit;

import java.util.ArrayList;
import java.util.List;

/**
 * Habit list. A tap opens the habit in HabitFitAct, a long press edits it, and the add button
 * opens the habit library.
 */
public class HabitFragment extends BaseFragment implements c_2.b_2, c_2.c_3, View.OnClickListener {

    public RecyclerView recyclerView;
    public List<Habit> habits = new ArrayList<>();
    public HabitAdapter adapter;
    public Habit selectedHabit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_habit;
    }

    @Override
    public boolean c(c_2 adapter, View view, int position) {
        try {
            // A position out of range is caught and reported instead of crashing.
            selectedHabit = habits.get(position);
            Intent intent = new Intent(getContext(), HabitEditAct.class);
            intent.putExtra("data", new i().g(selectedHabit));
            intent.putExtra("isEdit", true);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context,e);
        }
        // Returning true consumes the long press, so no click follows.
        return true;
    }

    @Override
    public void f(c_2 adapter, View view, int position) {
        try {
            // Habits are read from the adapter here, but from the habits list on long press.
            Habit model = (Habit) adapter.j(position);
            selectedHabit = model;
            Intent intent = new Intent(getActivity(), HabitFitAct.class);
            intent.putExtra("data", new i().g(selectedHabit));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context,e);
        }
    }

    @Override
    public void lazyLoad() {
        // lazyLoad runs on the executor from initView, so list updates are posted to the main
        // thread.
        List<Habit> habitList = HabitStore.getInstance().habits;
        if (habitList != null) { //habitList不为空，handler发送消息
            // An empty store list posts no load, but the notify below is still posted.
            if (!habitList.isEmpty()) {
                HabitLoadRunnable loadHabitRunnable = new HabitLoadRunnable(this, habitList);
                AppUtils.mainHandler.post(loadHabitRunnable);
            }
        }
        HabitNotifyRunnable notifyHabitRunnable = new HabitNotifyRunnable(this);
        AppUtils.mainHandler.post(notifyHabitRunnable);
    }

    @Override
    public void initView(Bundle paramBundle) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_title);
        titleBar.setTitle("禅定打卡");
        HabitSetClickListener clickListener = new HabitSetClickListener(this);
        ImageView rightImgView = (ImageView) titleBar.findViewById(R.id.iv_right);
        rightImgView.setImageResource(R.drawable.icon_setting);
        rightImgView.setVisibility(View.VISIBLE);
        rightImgView.setOnClickListener(clickListener);
        recyclerView = (RecyclerView) findViewById(R.id.list_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HabitAdapter(habits);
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
        // The first load runs off the main thread.
        AppUtils.executor.execute(loadRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            // An edit with no data returned reloads from the store and broadcasts the update.
            if (data == null) {
                lazyLoad();
                HabitStore.getInstance().sendUpdateBroadcast();
                return;
            }
            String habitString = data.getStringExtra("data");
            Habit newHabitModel = new i().b(habitString, Habit.class);
            // Edited fields are copied into the selected object, so its list entry updates in
            // place before the store saves it.
            if (selectedHabit != null) {
                selectedHabit.id = newHabitModel.id;
                selectedHabit.whiteApps = newHabitModel.whiteApps;
                selectedHabit.title = newHabitModel.title;
                selectedHabit.content = newHabitModel.content;
                selectedHabit.duration = newHabitModel.duration;
                HabitStore.getInstance().save();
                HabitStore.getInstance().sendUpdateBroadcast();
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 2) { //选择app从habitLibAct跳转回来
            // Returning from the library always reloads, whatever the result code.
            lazyLoad();
            HabitStore.getInstance().sendUpdateBroadcast();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_habit) {
            Intent intent = new Intent(getContext(), HabitLibAct.class);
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
        // Every resume broadcasts an update so listeners refresh.
        HabitStore.getInstance().sendUpdateBroadcast();
    }

}
