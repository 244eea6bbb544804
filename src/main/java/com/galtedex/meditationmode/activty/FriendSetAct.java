/*
 * Shows a single toggle for emergency exit, whose on state is kept in DingSettings' friend-monitor
 * flag. Opening the screen syncs the quit count and shows the stored flag. Switching on marks the
 * button selected and fetches the user's rooms, passing them to FriendSetRoomCallback with this
 * activity. Switching off is handled here and saved at once.
 */
package com.galtedex.meditationmode.activty;

import android.view.View;

import core.net.HttpClient;
import app.base.BaseActivity;
import app.listener.FriendSetRoomCallback;
import app.dialog.QuitCountManager;
import app.ding.DingSettings;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.List;

public class FriendSetAct extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.act_friend_setting;
    }

    public View emergencyView;


    @Override
    public void onAfterTitleBar() {
        setTitleText("应急退出");
        QuitCountManager.getInstance().syncQuitCount();
        emergencyView = findViewById(R.id.emergencyBtn);
        emergencyView.setOnClickListener(this);
        emergencyView.setSelected(DingSettings.getInstance().isFriendMonitor());

    }

    public List<RoomModel.ContentBean> rooms;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.emergencyBtn) {
            // Turning on does not write DingSettings here. It asks for the first 20 rooms with a
            // loading indicator and leaves the rest to the callback.
            if (!v.isSelected()) {
                v.setSelected(true);
                HttpClient.RequestBuilder2 requestBuilder = new HttpClient.RequestBuilder2();
                requestBuilder.path = "/getMyRom";
                requestBuilder.addParam("page", "0");
                requestBuilder.addParam("size", "20");
                HttpClient.showLoading = true;
                requestBuilder.build().execute(RoomModel.class, new FriendSetRoomCallback(FriendSetAct.this, FriendSetAct.this));
            } else {
                // In this branch the view is already selected, so this turns it off and saves
                // false straight away, without a request.
                v.setSelected(!v.isSelected());
                DingSettings.getInstance().setFriendMonitor(v.isSelected());
            }
        }
    }

}
