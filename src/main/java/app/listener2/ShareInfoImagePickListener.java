/*
 * Click handler that opens the system image picker for the share info screen; the chosen image
 * comes back to that activity's onActivityResult with request code 2001.
 */
package app.listener2;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

import app.prefs.AppContext;

public final class ShareInfoImagePickListener implements View.OnClickListener {

    public final ShareInfoSubmitAct shareInfoSubmitAct;

    public ShareInfoImagePickListener(ShareInfoSubmitAct shareInfoSubmitAct) {
        this.shareInfoSubmitAct = shareInfoSubmitAct;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            shareInfoSubmitAct.startActivityForResult(intent, 2001);
        } catch (Exception e) {
            shareInfoSubmitAct.showToast("打卡相册失败，无法选择壁纸");
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
