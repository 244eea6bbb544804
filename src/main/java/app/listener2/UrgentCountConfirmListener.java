/*
 * Applies the urgent count picked on a wheel. It shows the new count beside the times already
 * used, shows a default popup, then sends the count to the server, with QuitSettingCallback
 * handling the reply.
 */
package app.listener2;

import android.content.DialogInterface;

import app.privacy.ShareHelper;
import app.request.ApiClient;
import com.user.model.WechatModel;
import com.galtedex.meditationmode.act.QuitSettingBi;
import com.galtedex.meditationmode.widget.WheelView;

public class UrgentCountConfirmListener implements DialogInterface.OnClickListener {
    public final QuitSettingBi quitSetting;
    public final WheelView wheelView;

    public UrgentCountConfirmListener(QuitSettingBi quitSetting, WheelView wheelView) {
        this.quitSetting = quitSetting;
        this.wheelView = wheelView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The selected wheel item must be a decimal integer string, or parseInt throws.
        int count = Integer.parseInt(wheelView.getSelectedItem());
        WechatModel userModel = quitSetting.userModel;
        // With no user model, the used count shows as 0.
        int usedCount = userModel != null ? userModel.getUseUrgentCount() : 0;
        quitSetting.showUsageCount(count, usedCount);
        ShareHelper.showPopupDefault(quitSetting);

        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/modifyUrgentCount";
        builder.addString("urgentCount", count + "");
        builder.build().request(String.class,new QuitSettingCallback(quitSetting,quitSetting));
    }
}
