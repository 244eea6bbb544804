/*
 * Builds and shows a new CustomDialog on every click. Its title, message and change_setting icon
 * are set for choosing an operation. Both button listeners are created per click and share the
 * same ThemeSetBi, so each acts on that screen's current state.
 */
package app.listener2;

import android.view.View;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.R;

/**
 * Shows a dialog to save or preview the theme. Save goes to ThemeSetDialogListener and preview
 * goes to ThemeSetPreviewListener.
 */
public final class ThemeOperationClickListener implements View.OnClickListener {
    public ThemeOperationClickListener(ThemeSetBi themeSetBi) {
        this.activity = themeSetBi;
    }
    public final ThemeSetBi activity;

    @Override
    public final void onClick(View view)
    {
      ThemeSetBi themeSetBi = this.activity;
      CustomDialog.Builder builder = new CustomDialog.Builder(themeSetBi);
      builder.title = "操作选择";
      builder.message = "请选择保存或者预览";
      // The message text gets no click handler, so only the two buttons lead anywhere.
      builder.messageClickListener = null;
      builder.iconRes = R.drawable.change_setting;
      ThemeSetDialogListener saveListener = new ThemeSetDialogListener(themeSetBi);
      builder.positiveText = "保存";
      builder.positiveListener = saveListener;
      ThemeSetPreviewListener previewListener = new ThemeSetPreviewListener(themeSetBi);
      builder.negativeText = "预览";
      builder.negativeListener = previewListener;
      // Nothing keeps a reference to the dialog, so a repeated click opens another dialog.
      builder.create().show();
    }
}
