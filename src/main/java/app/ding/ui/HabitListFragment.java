/*
 * Lists the user's habits of one type and opens HabitEditBi for a tapped habit. initViews reads
 * type from args, binds HabitDetailAdapter to the habits list and runs lazyLoad on
 * DeviceUtils.executor. lazyLoad requests up to 100 habits ordered by seq. On success it replaces
 * habits, hides default_view and posts HabitListAdapterRefresher to the main handler. An empty or
 * missing result leaves the current list and placeholder unchanged.
 */
package app.ding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HabitDetailAdapter;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.util.DeviceUtils;
import com.google.gson.Gson;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.HabitEditBi;
import com.galtedex.meditationmode.model.Habit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 习惯列表
 */
public class HabitListFragment extends BaseFragment implements c.f.a.a.a.f_2.c_2, View.OnClickListener {

    public RecyclerView recyclerView;

    public HabitListFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_habit_list;
    }


    public HabitDetailAdapter adapter;
    public List<Habit> habits = new ArrayList<>();

    public int type = 1;

    /**
     * 点击条目进入习惯编辑
     */
    @Override
    public void f(c.f.a.a.a.f_2 baseAdapter, View view, int position) {
        Intent intent = new Intent(getContext(), HabitEditBi.class);
        // position indexes the habits field directly, and the tapped habit is passed to the editor
        // as JSON under data.
        intent.putExtra("data", new Gson().toJson(habits.get(position)));
        startActivity(intent);
    }


    public boolean isLoading;

    @Override
    public void lazyLoad() {
        // lazyLoad can be reached both from the executor call in initViews and from the base class
        // visibility logic; the flag, set before the request, lets only the first of them send it.
        if (isLoading) {
            return;
        }
        isLoading = true;


        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getHabits";
        // One request with page 0 and size 100 covers the whole list, and no further pages are
        // requested.
        builder.addString("page", 0 + "");
        builder.addString("size", "100");
        builder.addString("sorter", "seq asc");
        builder.addString("type", type + "");
        builder.build().request(String.class, new ActivityCallback(getActivity()) {
            @Override
            public void onSuccess(Object data) {
                String info = (String) data;
                try {
                    JSONObject object = new JSONObject(info);
                    List<Habit> list = new Gson().fromJson(object.getString("content"), new HabitListTypeToken(this).getType());
                    if (list != null && !list.isEmpty()) {
                        // habits is reassigned to the new list rather than filled in place, so
                        // anything holding the earlier list instance does not see these items.
                        habits = list;
                        findViewById(R.id.default_view).setVisibility(View.GONE);
                        DeviceUtils.mainHandler.post(new HabitListAdapterRefresher(HabitListFragment.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initViews(Bundle args) {
        // Bundle.getInt returns 0 for a missing key, so the default of 1 is replaced by 0 when
        // args has no type.
        type = args.getInt("type");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new HabitDetailAdapter(habits);
        adapter.f = this;
        recyclerView.setAdapter(adapter);
        DeviceUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                lazyLoad();
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
