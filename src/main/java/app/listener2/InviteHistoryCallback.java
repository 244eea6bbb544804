package app.listener2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.act.InviteBi;
import com.galtedex.meditationmode.model.VipPrizeHistory;

import app.prefs.AppContext;
import app.request.ActivityCallback;
import com.galtedex.meditationmode.R;

/**
 * Fills the invite screen's history list from a VipPrizeHistory reply: each entry becomes an
 * inflated row with the user's name, avatar and the VIP days earned. A missing or empty list hides
 * the history container instead.
 */
public class InviteHistoryCallback extends ActivityCallback {

    public final InviteBi inviteBi;

    public InviteHistoryCallback(InviteBi bi, Activity activity) {
        super(activity);
        this.inviteBi = bi;
    }

    @Override
    public void onSuccess(Object obj) {
        VipPrizeHistory model = (VipPrizeHistory) obj;
        // size() <= 0 covers the empty list; in that case no rows are added and the container is
        // set GONE.
        if (model.getContent() == null || model.getContent().size() <= 0) {
            this.inviteBi.historyContainer.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < model.getContent().size(); i++) {
            // Rows are inflated with a null parent and appended to historyContainer; existing
            // children are not removed first.
            View row = LayoutInflater.from(this.inviteBi).inflate(R.layout.dialog_invite_history, null);
            TextView nameText = row.findViewById(R.id.text_view2);
            ImageView headerView = row.findViewById(R.id.header_view);
            TextView durationText = row.findViewById(R.id.text_view3);

            long duration = model.getContent().get(i).getVipDuration();
            // The duration is in milliseconds and divided by 86,400,000 with integer truncation,
            // e.g. 259,200,000 ms gives 3 days and 129,600,000 ms gives 1.
            int days = (int) (duration / (24 * 60 * 60 * 1000));

            nameText.setText(model.getContent().get(i).getUserName());
            // The text reads "just got N days of VIP trial through a friend's invite".
            durationText.setText("刚刚通过好友邀请获得" + days + "天会员体验");
            Glide.with(AppContext.context)
                    .load(model.getContent().get(i).getUserHeader())
                    .into(headerView);

            this.inviteBi.historyContainer.addView(row);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // On error only the progress dialog is dismissed; the history container keeps its state.
        this.inviteBi.dismissProgressDialog();
    }
}
