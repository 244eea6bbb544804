package com.galtedex.meditationmode.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ding.alarm.DingSettings;
import app.listener2.FriendMonitorCancelListener;
import app.listener2.FriendMonitorSuccessListener;
import app.listener2.WordCheckClickListener;
import app.overlay.MessageDialog;
import app.util.DeviceUtils;
import com.google.gson.Gson;
import app.privacy.BaseActivity;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;
import com.yl.ui.CustomDialog;

public class HaoyoujianduBi extends BaseActivity implements View.OnClickListener {
    /** 好友输入的监督口令 */
    public EditText inputView;

    /**
     * True when the typed text is the word; the user is then asked to end the ding, as the friend
     * agreed by telling the word.
     */
    public boolean checkWord(String word) {
        if (inputView == null || TextUtils.isEmpty(word) || !word.equals(inputView.getText().toString().trim())) {
            return false;
        }
        MessageDialog dialog = new MessageDialog();
        dialog.titleView.setText("验证成功");
        dialog.setMessage("好友已同意，是否结束本次禅定？");
        dialog.setPositiveButton("结束禅定", new FriendMonitorSuccessListener(this));
        dialog.setNegativeButton("取消", null);
        dialog.show();
        return true;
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
        // The word is the quit password drawn when the ding started; the friend gets it only
        // encrypted, as the supervision code, and reads its letters in FriendSetBi.
        String word = DingSettings.getInstance().getFriendQuitPassword();
        inputView = findViewById(R.id.word_input);
        findViewById(R.id.word_check).setOnClickListener(new WordCheckClickListener(this, word));
        findViewById(R.id.close_monitor).setOnClickListener(this);
        try {
            ((TextView) findViewById(R.id.monitor_code)).setText(DeviceUtils.encrypt(word));
        } catch (Exception e) {
            e.printStackTrace();
        }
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

            case R.id.close_monitor:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.title = "关闭好友监督";
                builder.message = "关闭后，本次禅定不再显示好友监督，是否关闭？";
                builder.positiveText = "关闭";
                builder.positiveListener = new FriendMonitorCancelListener(this);
                builder.negativeText = "取消";
                builder.create().show();
                break;

            default:
                break;
        }
    }
}
