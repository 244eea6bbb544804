/*
 * On a dialog button click, logs an analytics event and opens a share dialog on the current
 * activity with the first and third channels hidden. The remaining channel callbacks go to
 * ShareDialogListener.
 */
package app.monitor;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import app.prefs.AppContext;

/**
 * 对话框按钮点击后弹出分享窗口。
 */
public final class ShareClickListener implements DialogInterface.OnClickListener {

    public final WhiteChooseGridView grid;

    public ShareClickListener(WhiteChooseGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(AppContext.context, "whiteapp_click_share");

        //show share
        ShareDialog.Builder builder = new ShareDialog.Builder(AppContext.context.getCurrentActivity());
        builder.showThirdChannel = false;
        builder.showFirstChannel = false;
        // Only onChannelSecond and onChannelFourth of that listener do any work, which matches the
        // two channels left visible.
        builder.shareListener = new ShareDialogListener(grid);

        ShareDialog shareDialog = builder.create();
        shareDialog.show();
    }
}
