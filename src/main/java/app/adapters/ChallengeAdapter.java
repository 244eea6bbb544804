/*
 * Loads each challenge's show-off photo into the row image with Glide, using the shared
 * application context. The constructor stores locked, and e combines it with the challenge end
 * time, parsed with the pattern "yyyy-MM-dd HH:mm".
 */
package app.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.Challenge;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import quick.actions.QuickActions;
import app.prefs.AppContext;

import java.util.List;
import com.galtedex.meditationmode.R;

/**
 * 挑战记录
 */
public class ChallengeAdapter extends f_2 {

    public boolean locked;

    public ChallengeAdapter(List<Challenge.ContentBean> data, boolean isLocked) {
        super(R.layout.item_challenge, data);
        this.locked = isLocked;
    }

    @Override
    public void e(i holder, Object object) {
        Challenge.ContentBean bean = (Challenge.ContentBean) object;

        // The parsed value is used only for comparison with System.currentTimeMillis().
        long endMils = QuickActions.parseDateToMillis("yyyy-MM-dd HH:mm", bean.getEndTime());

        // The first branch runs only when the adapter is unlocked and the end time has passed.
        // Otherwise, including every locked case, the second branch runs.
        if (!locked && System.currentTimeMillis() > endMils) {
            Glide.with(AppContext.context)
                    .load(bean.getChallengeShowOffPhoto())
                    .into((ImageView) holder.b(R.id.iv_challenge));
        } else {
            Glide.with(AppContext.context).load(bean.getChallengeShowOffPhoto()).into((ImageView) holder.b(R.id.iv_challenge));
        }

    }
}
