/*
 * Shows the time capsule intro text with the current year filled in, a back button, and a view
 * that opens the wish input page.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import core.app.main.listener.BackClickListener;
import core.ui.base.BaseActivity;

import com.galtedex.meditationmode.R;

import java.util.Calendar;

/**
 * 时间穿梭功能页
 */
public class TimeTravelDing extends BaseActivity {

    //布局文件id
    @Override
    public int getLayoutId() {
        return R.layout.activity_time_travel;
    }

    //初始化数据
    @Override
    public void initData() {
        findViewById(2131231685).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page closes after launching the input page, so going back from the input
                // page skips it.
                startActivity(new Intent(TimeTravelDing.this, TimeTravelInputDing.class));
                finish();
            }
        });
        findViewById(R.id.backView).setOnClickListener(new BackClickListener(this));

        TextView textView = findViewById(com.google.android.material.R.id.content);
        // Every occurrence of the year literal in the text is replaced by the current calendar
        // year, so the message always names this year.
        textView.setText("在一切变好之前\n我们总要经历一些艰难的日子\n不要因为一点困难和瑕疵\n就放弃一段坚持\n\n2022年的新年写下你的愿望\n是必上的那所学校\n是坚持早睡\n是必须减肥\n是一定告白\n\n2022年，胶囊将被再次开启\n梦想一定一一实现\n加油吧，少年！".replace("2022", Calendar.getInstance().get(Calendar.YEAR) + ""));
    }

}
