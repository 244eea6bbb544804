/*
 * Lists the user's time capsules. An adapter created with no data is bound and item clicks go to
 * TimeTravelItemClickListener. Then /getTimeCapsules is requested with page "100" and the global
 * progress dialog on, and TimeTravelCallback handles the reply with this activity.
 */
package com.galtedex.meditationmode.act;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.privacy.BaseActivity;
import app.adapters.TimeTravelAdapter;
import app.listener2.TimeTravelCallback;
import app.listener2.TimeTravelItemClickListener;
import app.request.ApiClient;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.TimeTravelModel;

public class TimeTravelListBi extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_capsule_list_view;
    }

    @Override
    public void onTitleBarReady() {

        setTitleBarTitle("我的时间胶囊");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //创建适配器
        capsuleAdapter = new TimeTravelAdapter(null);
        recyclerView.setAdapter(capsuleAdapter);
        capsuleAdapter.f = new TimeTravelItemClickListener(this);

        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getTimeCapsules";
        // The page value is sent as the string "100", not an int.
        builder.addString("page", "100");
        ApiClient.showProgress = true;
        builder.build()
                .request(TimeTravelModel.class, new TimeTravelCallback(this, this));
    }

    public RecyclerView recyclerView;
    public TimeTravelAdapter capsuleAdapter;
}
