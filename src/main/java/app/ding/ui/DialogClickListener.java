package app.ding.ui;

import android.content.DialogInterface;

/**
 * "修改时间" button of the start confirmation: opens the duration wheel of the home tab.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final IndexFragment fragment;

    public DialogClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IndexFragment.showDingTimeDialog(fragment.timeText);
    }
}
