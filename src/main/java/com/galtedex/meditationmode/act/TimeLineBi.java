/*
 * Only inflates activity_time_line_bi and does nothing when the title bar is ready.
 */
package com.galtedex.meditationmode.act;

import app.privacy.BaseActivity;

import com.galtedex.meditationmode.R;

public class TimeLineBi extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_line_bi;
    }

    @Override
    public void onTitleBarReady() {
    }


}
