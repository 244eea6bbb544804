/*
 * Handles the invite-code submit response. On success it locks the input and button, saves the
 * returned user JSON, records commitPromote locally, and shows a confirmation dialog that closes
 * itself after five seconds. On error it closes the progress dialog and shows the message.
 */
package app.listener2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import app.request.ActivityCallback;
import app.session.UserSession;
import app.util.DeviceUtils;
import com.galtedex.meditationmode.act.PromoteInviteBi;
import com.galtedex.meditationmode.dialog.TotalCustomDialog;
import com.galtedex.meditationmode.R;

/**
 * 邀请码提交回调
 */
public class PromoteSubmitCallback extends ActivityCallback {

    private final PromoteInviteBi promoteInvite;

    public PromoteSubmitCallback(PromoteInviteBi promoteInviteBi, Activity activity) {
        super(activity);
        this.promoteInvite = promoteInviteBi;
    }

    @Override
    public void onSuccess(Object result) {
        // Expects the result as the raw user JSON string that UserSession then saves.
        String jsonStr = (String) result;
        this.promoteInvite.dismissProgressDialog();
        this.promoteInvite.showToast("填写成功，已获得会员体验资格！！！");
        //设置按钮文字和禁用
        this.promoteInvite.inviteCodeInput.setEnabled(false);
        this.promoteInvite.submitButton.setText("已提交");
        this.promoteInvite.submitButton.setEnabled(false);
        UserSession.getInstance().saveUserData(jsonStr);
        //记录邀请码已提交本地状态
        DeviceUtils.putConfigBoolean("commitPromote", true);

        PromoteInviteBi promoteInviteBi = this.promoteInvite;

        PromoteInviteHelper helper = new PromoteInviteHelper(promoteInviteBi);
        Dialog totalCustomDialog = null;
        try {
            TotalCustomDialog customDialog = new TotalCustomDialog(promoteInviteBi, R.style.CustomDialogStyle);
            // The content view is kept in a static field of TotalCustomDialog, shared by every
            // dialog of that class.
            TotalCustomDialog.contentView = View.inflate(promoteInviteBi.getApplicationContext(), R.layout.dialog_promote_submit, null);
            // The dialog is 70% of the screen width; for example, a 1080-pixel display gives 756.
            int dialogWidth = (int) (0.7F * (float) promoteInviteBi.getResources().getDisplayMetrics().widthPixels);

            customDialog.addContentView(TotalCustomDialog.contentView, new ViewGroup.LayoutParams(dialogWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Runnable dismissRunnable = new DialogDismisser(helper, customDialog);
            // The dismiss runs 5000 ms later whether or not the user has already closed the
            // dialog, since it is cancelable.
            DeviceUtils.mainHandler.postDelayed(dismissRunnable, 5000);
            customDialog.setCancelable(true);

            totalCustomDialog = customDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalCustomDialog.show();
    }

    @Override
    public void onError(int errorCode, String message) {
        this.promoteInvite.dismissProgressDialog();
        this.promoteInvite.showToast(message);
    }
}
