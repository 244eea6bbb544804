/*
 * Entry screen for time capsules: tapping the container logs a time_travel_click event, opens
 * TimeTravelInputBi and finishes this screen, so Back from the input screen does not return here.
 * btn_list is handled by OpenTimeTravelListListener.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;

import app.privacy.BaseActivity;
import app.listener2.OpenTimeTravelListListener;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

public class TimeTravelBi extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_time_travel;
    }

    @Override
    public void onTitleBarReady() {
        findViewById(R.id.time_travel_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(AppContext.context, "time_travel_click");

                Intent intent = new Intent(TimeTravelBi.this, TimeTravelInputBi.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btn_list).setOnClickListener(new OpenTimeTravelListListener(this));
    }
}
