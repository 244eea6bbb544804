/*
 * Click handler that asks the user to save or preview the theme being edited in GroupUiSetBi. Each
 * click builds and shows a new two-button CustomDialog.
 */
package app.listener2;

import android.view.View;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.GroupUiSetBi;

public final class GroupUiSetOptionClickListener implements View.OnClickListener {
    public final GroupUiSetBi activity;

    @Override
    public final void onClick(View view) {
        GroupUiSetBi activity = this.activity;
        activity.getClass();
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.title = "操作选择";
        builder.message = "请选择保存或者预览";
        // No listener is set for taps on the message text.
        builder.messageClickListener = null;
        builder.iconRes = R.drawable.ic_notification;
        SaveDingDialogOkListener saveDingDialogOkListener = new SaveDingDialogOkListener(activity);
        // The positive button saves through SaveDingDialogOkListener and the negative button
        // previews through PreviewDingDialogListener. Each label must stay paired with its listener,
        // or the buttons swap actions.
        builder.positiveText = "保存";
        builder.positiveListener = saveDingDialogOkListener;
        PreviewDingDialogListener saveDingDialogListener = new PreviewDingDialogListener(activity);
        builder.negativeText = "预览";
        builder.negativeListener = saveDingDialogListener;
        // create builds the dialog from the builder fields set above, so every field must be set
        // before this call; each click shows a new dialog.
        builder.create().show();
    }

    public GroupUiSetOptionClickListener(GroupUiSetBi groupUiSetBi) {
        this.activity = groupUiSetBi;
    }
}
