/*
 * Handles the reply to leaving a star group: on success it clears the default planet if it is the
 * group just left, returns result code 200 with a "quit" extra, and closes the screen; on failure
 * it only shows a toast.
 */
package app.listener2;

import android.app.Activity;
import android.content.Intent;

import com.galtedex.meditationmode.act.StarMemberInfoBi;

import app.request.ActivityCallback;
import app.util.DeviceUtils;

public class StarMemberQuitCallback extends ActivityCallback {

    public final StarMemberInfoBi starMemberInfoBi;

    public StarMemberQuitCallback(StarMemberInfoBi starMemberInfoBi, Activity activity) {
        super(activity);
        this.starMemberInfoBi = starMemberInfoBi;
    }

    @Override
    public void onSuccess(Object obj) {
        starMemberInfoBi.showToast("退出成功");
        Intent intent = new Intent();
        intent.putExtra("quit", "quit");

        // roomId is compared as text with the stored id, so id 42 matches roomId "42"; the stored
        // default 0 becomes "0".
        if (starMemberInfoBi.roomId.equals(DeviceUtils.getConfigLong("defaultPlanetId", 0L) + "")) {
            DeviceUtils.putConfigString("defaultPlanetName", "");
            DeviceUtils.putConfigLong("defaultPlanetId", 0L);
        }
        starMemberInfoBi.setResult(200, intent);
        starMemberInfoBi.finish();
    }

    @Override
    public void onError(int code, String msg) {
        starMemberInfoBi.showToast("退出失败");
    }


}
