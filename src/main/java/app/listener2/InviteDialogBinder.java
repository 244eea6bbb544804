/*
 * Fills the invite tips dialog with the reward rules and makes its OK area close the dialog. The
 * counts and days it shows are InviteBi fields that InviteRewardCallback sets from the server's
 * reward tiers. Until that callback has run, showRewardInfo shows whatever those fields held
 * before.
 */
package app.listener2;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.InviteBi;

public class InviteDialogBinder {
    public void showRewardInfo(View view, final Dialog dialog) {
        TextView content1 = view.findViewById(R.id.tv_tips_content1);
        TextView content2 = view.findViewById(R.id.tv_tips_content2);
        // Arguments follow the order the format string expects: count, then days, for tiers one to
        // four.
        content1.setText(activity.getString(R.string.invite_tips_content1, activity.level1Count, activity.level1Days, activity.level2Count, activity.level2Days, activity.level3Count, activity.level3Days, activity.level4Count, activity.level4Days));
        content2.setText(activity.getString(R.string.invite_tips_content2, activity.comboCount, activity.comboFirstDays, activity.comboSecondDays, activity.comboTotalDays));
        view.findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public InviteDialogBinder(InviteBi activity) {
        this.activity = activity;
    }
    public final InviteBi activity;
}
