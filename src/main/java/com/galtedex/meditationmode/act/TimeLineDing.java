/*
 * Shows a timeline layout; it loads no data and sets no listeners of its own.
 */
package com.galtedex.meditationmode.act;

import core.ui.base.BaseActivity;

import com.galtedex.meditationmode.R;

public class TimeLineDing extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_timeline;
    }
    @Override
    public void initData() {
    }

}
