package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.StarInfoKK;
import com.galtedex.meditationmode.dialog.LoginDialog;

public final class StarInfoDeleteClickListener implements View.OnClickListener {
    public final StarInfoKK starInfo;

    public StarInfoDeleteClickListener(StarInfoKK starInfo) {
        this.starInfo = starInfo;
    }

    /**
     * Asks for confirmation first; the star is deleted only if the user confirms in
     * DeleteStarCallback.
     */
    @Override
    public final void onClick(View v) {
        LoginDialog.Builder builder = new LoginDialog.Builder(starInfo);
        builder.confirmText = "删除";
        builder.message = "删除星球后，在该星球的\n禅定时间将被清除";
        builder.listener = new DeleteStarCallback(starInfo);
        builder.build().show();
    }
}
