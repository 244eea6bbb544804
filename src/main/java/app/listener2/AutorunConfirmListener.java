/*
 * On the autorun guide's confirm button, marks the intro screen as confirmed and then notifies its
 * PermissionGuide that the guide has been shown.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.AutorunIntroBi;

/**
 * 自启动引导确认
 */
public class AutorunConfirmListener implements DialogInterface.OnClickListener {

    private final AutorunIntroBi autorunIntro;

    public AutorunConfirmListener(AutorunIntroBi autorunIntroBi) {
        this.autorunIntro = autorunIntroBi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.autorunIntro.confirmed = true;
        this.autorunIntro.permissionGuide.onGuideShown();
    }
}
