/*
 * Confirms a saved capsule: shows an opening date one year from today, formatted as yyyy年MM月dd日,
 * and underlines an action link that only shows a toast saying no capsule is due yet.
 */
package com.galtedex.meditationmode.act;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import app.privacy.BaseActivity;
import quick.actions.QuickActions;

import com.galtedex.meditationmode.R;

import java.util.Calendar;

public class TimeTravelSaveBi extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_travel_save_act;
    }

    @Override
    public void onTitleBarReady() {
        TextView dateView = (TextView) findViewById(R.id.txt_time);
        TextView actionView = (TextView) findViewById(R.id.action_link);

        Calendar calendar = Calendar.getInstance();

        // Calendar.add turns February 29 into February 28 of the next year.
        calendar.add(Calendar.YEAR, 1);

        dateView.setText("开启时间：" + QuickActions.formatDate(calendar.getTime().getTime(), "yyyy年MM月dd日"));


        actionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂无已到时间的胶囊～");
            }
        });

    }
}
