/*
 * Sends the stats fragment's prepared bitmap to the channel picked in the share dialog. The first
 * and second channels go to WeChat image sharing with 0 and 1; the third and fourth go to QQ image
 * sharing.
 */
package app.ding.ui;

import android.app.Dialog;

import app.session.QqShareManager;
import app.session.WeChatShare;

import com.yl.ui.ShareDialog;

public class ShareDialogListener implements ShareDialog.OnShareListener {
    public final StatsFragment owner;

    public ShareDialogListener(StatsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelThird(Dialog dialog) {
        // When the storage permission check returns false, this call shares nothing.
        if (StatsFragment.checkStoragePermission(owner)) {
            QqShareManager.getInstance().shareImageToQq(owner.getActivity(), owner.shareBitmap);
        }
    }

    @Override
    public void onChannelFourth(Dialog dialog) {
        // Same permission gate as the third channel, but it uses the flagged QQ share call.
        if (StatsFragment.checkStoragePermission(owner)) {
            QqShareManager.getInstance().shareImageToQqFlagged(owner.getActivity(), owner.shareBitmap);
        }
    }

    @Override
    public void onChannelSecond(Dialog dialog) {
        // The only difference from onChannelFirst is the first argument, 1 instead of 0.
        WeChatShare.getInstance().shareImage(1, owner.shareBitmap, null);
    }

    @Override
    public void onChannelFirst(Dialog dialog) {
        WeChatShare.getInstance().shareImage(0, owner.shareBitmap, null);
    }
}
