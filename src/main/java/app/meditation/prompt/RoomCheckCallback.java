/*
 * Handles the server's reply to openRoom's entry check. A reply of "1" opens the room's detail
 * screen with an empty password, and any other reply shows the password dialog. A failed request
 * also falls back to the password dialog, and any exception from showing it is printed rather than
 * thrown.
 */
package app.meditation.prompt;

import android.app.Activity;

import app.request.ActivityCallback;
import com.galtedex.meditationmode.model.RoomModel.ContentBean;

/**
 * 房间进入检查回调
 */
public class RoomCheckCallback extends ActivityCallback {
    public final RoomEntryHelper helper;
    public final ContentBean bean;
    public RoomCheckCallback(RoomEntryHelper helper, Activity activity, ContentBean bean) {
        super(activity);
        this.helper=helper;
        this.bean=bean;
    }

    @Override
    public void onSuccess(Object o) {
        String result = (String) o;
        if(helper.activity==null) return;
        if("1".equals(result)) {
            helper.startDetail(bean, "");
        } else {
            helper.showPasswordDialog(bean);
        }
    }

    @Override
    public void onError(int status, String errorMessage) {
        try{helper.showPasswordDialog(bean);}catch(Exception e){e.printStackTrace();}
    }
}
