/*
 * Routes the share dialog's four channels to the screenshot held by ShareBi: the first two send it
 * through WeChatShare, the last two through QqShareManager.
 */
package app.listener2;

import android.app.Dialog;

import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.act.ShareBi;

import app.session.QqShareManager;
import app.session.WeChatShare;

public class ShareDialogListener implements ShareDialog.OnShareListener {
    public final ShareBi shareBi;

    public ShareDialogListener(ShareBi shareBi) {
        this.shareBi = shareBi;
    }

    @Override
    public void onChannelThird(Dialog dialog) {
        // The QQ channels share only when checkStoragePermission returns true; otherwise nothing
        // is sent from here.
        if (ShareBi.checkStoragePermission(this.shareBi)) {
            QqShareManager.getInstance().shareImageToQq(this.shareBi, this.shareBi.screenshot);
        }
    }

    @Override
    public void onChannelFourth(Dialog dialog) {
        if (ShareBi.checkStoragePermission(this.shareBi)) {
            // Same as the third channel but through the flagged QQ share call.
            QqShareManager.getInstance().shareImageToQqFlagged(this.shareBi, this.shareBi.screenshot);
        }
    }

    @Override
    public void onChannelSecond(Dialog dialog) {
        // The first argument selects the WeChat target: the second channel passes 1, the first
        // passes 0.
        WeChatShare.getInstance().shareImage(1, this.shareBi.screenshot, null);
    }

    @Override
    public void onChannelFirst(Dialog dialog) {
        WeChatShare.getInstance().shareImage(0, this.shareBi.screenshot, null);
    }
}
