/*
 * Shows the "my planets" screen with an add button on the title bar whose clicks go to
 * GroupAddClickListener.
 */
package com.galtedex.meditationmode.act;

import app.privacy.BaseActivity;
import app.listener2.GroupAddClickListener;

import com.galtedex.meditationmode.R;

/**
 * 星球
 */
public class GroupBi extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.act_group;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("我的星球");

        setTitleBarLeftButton(R.mipmap.transparent_add_icon, new GroupAddClickListener(this));
    }
}
