/*
 * Shows the sealed-capsule screen with an opening date one year from today, and an underlined tip
 * that shows a toast when tapped.
 */
package com.galtedex.meditationmode.act;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import core.common.Utils;
import core.ui.base.BaseActivity;

import com.galtedex.meditationmode.R;

import java.util.Calendar;

/**
 * 胶囊封印页
 */
public class TimeTravelSaveDing extends BaseActivity {

    //布局文件id
    @Override
    public int getLayoutId() {
        return R.layout.activity_time_save;
    }

    //初始化数据
    @Override
    public void initData() {

        TextView date = findViewById(R.id.date);
        TextView tip = findViewById(R.id.tip);

        Calendar calendar = Calendar.getInstance();
        // Uses the same one-year offset as the calendar event start on the input page, so the date
        // shown matches that event's day.
        calendar.add(Calendar.YEAR, 1);
        date.setText("开启时间：" + Utils.formatTime(calendar.getTime().getTime(), "yyyy年MM月dd日"));

        // setFlags replaces all paint flags with the underline flag alone.
        tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂无已到时间的胶囊～");
            }
        });
    }

}
