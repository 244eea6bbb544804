package com.galtedex.meditationmode.activty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import core.util.common.AppUtils;
import c.j.a.i;
import app.base.BaseActivity;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

public class FriendMonitorAct extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.act_friend_monitor;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitleText("好友监督");
        findViewById(R.id.m_start).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_start:
                // Nothing proceeds without a stored "friend_monitor_plant" value. An empty one
                // shows a toast and returns. Otherwise the stored string is parsed as a
                // RoomModel.ContentBean.
                String str = AppUtils.getPrefString("friend_monitor_plant");
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(this, "未设置好友监督的星球", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    i parser = new i();
                    RoomModel.ContentBean content = parser.b(str, RoomModel.ContentBean.class);
                    content.getId();
                }
                break;

            default:
                break;
        }
    }
}
