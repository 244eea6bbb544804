/*
 * Shows the user's own planet home, titled "我的星球", with a title-bar icon whose click goes to
 * AddGroupClickListener.
 */
package com.galtedex.meditationmode.activty;

import app.base.BaseActivity;
import app.listener.AddGroupClickListener;

import com.galtedex.meditationmode.R;

/**
 * 自己的星球首页(加入&创建)
 */
public class GroupKK extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.act_group_mycenter;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("我的星球");
        setTitleBarIcon(R.mipmap.ic_creategroup, new AddGroupClickListener(GroupKK.this));
    }

}
