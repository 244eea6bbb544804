/*
 * Shows the user's time capsules in a vertical list. The request to "/getTimeCapsules" is answered
 * through CapsuleListCallback as a TimeTravelModel, and item clicks go to CapsuleClickListener.
 * Both callbacks receive this activity.
 */
package com.galtedex.meditationmode.act;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.main.adapter.CapsuleAdapter;
import core.app.main.listener.CapsuleClickListener;
import core.app.main.listener.CapsuleListCallback;
import core.common.App;
import core.net.HttpRequest;
import core.ui.base.BaseActivity;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.TimeTravelModel;

/**
 * 时间胶囊列表页
 */
public class TimeTravelListDing extends BaseActivity {

    public RecyclerView recyclerView;
    public CapsuleAdapter adapter;
    //布局文件id
    @Override
    public int getLayoutId() {
        return R.layout.activity_time_travel_list;
    }

    //初始化数据
    @Override
    public void initData() {
        setTitleText("我的时间胶囊");

        recyclerView = findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.instance, LinearLayoutManager.VERTICAL, false));
        // The adapter is created with null data, so the list shows nothing until the adapter
        // receives items.
        adapter = new CapsuleAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new CapsuleClickListener(this);

        HttpRequest.Builder paramsBuilder = new HttpRequest.Builder();
        paramsBuilder.url = "/getTimeCapsules";
        // The "page" parameter is sent as the string "100" rather than as an int.
        paramsBuilder.putString("page", "100");
        // The shared static progress flag is turned on just before sending, so this load shows the
        // progress indicator.
        HttpRequest.showProgress = true;
        paramsBuilder.build().send(TimeTravelModel.class,
                new CapsuleListCallback(this, this));

    }


}
