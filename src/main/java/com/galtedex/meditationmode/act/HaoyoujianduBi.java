package com.galtedex.meditationmode.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.util.DeviceUtils;
import com.google.gson.Gson;
import app.privacy.BaseActivity;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

public class HaoyoujianduBi extends BaseActivity implements View.OnClickListener {
    /** 好友输入的监督口令 */
    public EditText inputView;

    /** True when the typed text is the word. */
    public boolean checkWord(String word) {
        return inputView != null && word.equals(inputView.getText().toString().trim());
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_friend_monitor;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitleBarTitle("好友监督");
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
                String str = DeviceUtils.getConfigString("friend_monitor_plant");
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(this, "未设置好友监督的星球", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Gson parser = new Gson();
                    RoomModel.ContentBean content = parser.fromJson(str, RoomModel.ContentBean.class);
                    content.getId();
                }
                break;

            default:
                break;
        }
    }
}
