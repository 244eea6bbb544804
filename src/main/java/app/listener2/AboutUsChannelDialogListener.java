/*
 * Handles a dialog button click by opening a feedback dialog that asks which channel the user
 * comes from. It offers preset choices plus a free-text hint, and hands the answer to
 * MeditationHelper.joinQqGroup.
 */
package app.listener2;

import android.content.DialogInterface;

import app.meditation.prompt.MeditationHelper;

public final class AboutUsChannelDialogListener implements DialogInterface.OnClickListener {

    public static final AboutUsChannelDialogListener INSTANCE = new AboutUsChannelDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String title = "渠道合作";
        String msg = "您是什么渠道？";
        String hint = "请输入其他渠道";
        // Splitting on commas yields four preset choices; the hint text covers any other channel.
        String[] choices = "抖音主播,B站UP主,知乎大V,小红书博主".split(",");
        MeditationHelper.showFeedbackDialogDefault(title, msg, hint, choices, MeditationHelper::joinQqGroup);
    }

}
