package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;

import com.galtedex.meditationmode.act.FeedbackBi;
import com.galtedex.meditationmode.act.GroupVipBi;

/**
 * The "投诉" button of the VIP page's reminder dialog: opens the feedback screen over the page.
 */
public final class ComplaintListener implements DialogInterface.OnClickListener {

    public final GroupVipBi activity;

    public ComplaintListener(GroupVipBi activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivity(new Intent(this.activity, FeedbackBi.class));
    }
}
