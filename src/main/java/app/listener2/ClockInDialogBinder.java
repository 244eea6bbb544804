/*
 * Wires the two buttons of a clock-in result dialog to the detail screen that opened it. Both
 * buttons dismiss the dialog first. The promote button then opens the challenge share screen only
 * when the dialog text contains the success phrase that ClockInCallback puts in its success
 * message. The second text view may have its label changed, and it hands off to the screen's extra
 * action.
 */
package app.listener2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.act.ChallengeShareBi;
import com.galtedex.meditationmode.act.ClockInDetailBi;
import com.galtedex.meditationmode.R;

public class ClockInDialogBinder {

    public final ClockInDetailBi activity;
    /**
     * The message shown in the dialog. The buttons test it by substring, so they act on its
     * wording.
     */
    public final String text;

    public ClockInDialogBinder(ClockInDetailBi bi, String name) {
        activity = bi;
        text = name;
    }

    public void bindDialogButtons(View view, Dialog dialog) {
        view.findViewById(R.id.v_promote_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (text.contains("打卡成功")) {
                    // The share screen receives the screen's current continueDays under the
                    // "continueDay" extra.
                    Intent localIntent = new Intent(activity, ChallengeShareBi.class);
                    localIntent.putExtra("continueDay", activity.continueDays);
                    activity.startActivity(localIntent);
                }
            }
        });

        TextView textView = (TextView)view.findViewById(R.id.text_view_2);
        if (this.text.contains("来晚了")) {
            textView.setText("定目标");
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This runs after dismiss, so the screen's extra action starts with the dialog
                // already closed.
                activity.onExtraAction();
            }
        });
    }
}
