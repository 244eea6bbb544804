/*
 * Click handler that asks in a confirm dialog whether to open usage access settings. The confirm
 * button goes to UsageAccessSettingsClickListener and cancel goes to DialogCancelClickListener. It
 * then dismisses the loading dialog; the owner must be a MisaZaController.
 */
package app.ding.alarm;

import android.view.View;

import app.guard.DingConfig;
import app.misaza.MisaZaController;

public final class UsageAccessDialogClickListener implements View.OnClickListener {
    public final DingConfig owner;

    @Override
    public final void onClick(View view) {
        MisaZaController controller = (MisaZaController) this.owner;
        controller.showConfirmDialog(null, "温馨提示", "您未开启【应用使用情况】无法正常使用白名单应用，是否现在去开启？", "去开启", new UsageAccessSettingsClickListener(this.owner), "取消", new DialogCancelClickListener(this.owner));
        controller.dismissLoadingDialog();
    }

    public UsageAccessDialogClickListener(DingConfig owner) {
        this.owner = owner;
    }
}
