/*
 * Shared dialog handler that opens a feedback dialog asking why the user wants to lift the
 * restriction.
 */
package app.listener2;

import android.content.DialogInterface;

import app.meditation.prompt.MeditationHelper;

public final class RemoveLimitHintListener implements DialogInterface.OnClickListener {

    public static final RemoveLimitHintListener INSTANCE = new RemoveLimitHintListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The single options string is split on ASCII commas into a three-entry array.
        MeditationHelper.showFeedbackDialogDefault("解除限制", "您是为什么需要解除限制的？", "为了更好的提供服务，请给我意见吧~", "有急事,想玩手机了,愿意付费解除限制".split(","), null);
    }
}
