/*
 * Updates the unread message badge from a message count reply. Errors are ignored.
 */
package app.listener2;

import android.app.Activity;
import android.view.View;

import app.request.ActivityCallback;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.act.MessageBi;
import com.galtedex.meditationmode.model.MsgCount;

public class MessageCountCallback extends ActivityCallback {
   public final MessageBi mActivity;

    public MessageCountCallback(MessageBi messageActivity, Activity activity) {
        super(activity);
        this.mActivity = messageActivity;
    }

    @Override
    public void onSuccess(Object result) {
        MsgCount count = (MsgCount)result;
        // Only the type-3 count is stored, under the praise key, before it is added into the
        // total.
        DeviceUtils.putConfigInt("praise", count.getType3());
        int type2 = count.getType2();
        int total = count.getType3();
        // The badge shows the sum of type 2 and type 3. With 2 and 3 it shows 5. When the total is
        // 0 or less, the badge is hidden.
        total = type2 + total;
        // The badge view may be absent, so a null check guards the update.
        if (this.mActivity.unreadText != null) {
            if (total > 0) {
                this.mActivity.unreadText.setText(String.valueOf(total));
                this.mActivity.unreadText.setVisibility(View.VISIBLE);
            } else {
                this.mActivity.unreadText.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onError(int code, String message) {
    }
}
