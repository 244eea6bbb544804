/*
 * Shows the "my rooms" screen from its layout and puts an add button in the title bar, whose taps
 * go to GroupMenuListener.
 */
package com.galtedex.meditationmode.act;

import common.base.ui.BaseActivity;
import common.meditation.app.listener.GroupMenuListener;

import com.galtedex.meditationmode.R;

public class GroupDing extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.dingx_activity_group;
    }

    @Override
    public void initViews() {

        setTitleText("我的星球");
        setRightMenu(R.drawable.nav_add, new GroupMenuListener(this));
    }

}
