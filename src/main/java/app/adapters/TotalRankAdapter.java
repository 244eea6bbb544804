/*
 * Builds a total ranking row for each entry. The first three places get medal images and later
 * places get a number, followed by user name, device, sex badge, total ding duration, avatar and
 * VIP flag. The place comes from indexOf on u. The Activity parameter is not stored.
 */
package app.adapters;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.TotalRankModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import quick.actions.QuickActions;
import app.prefs.AppContext;

import java.util.List;
import com.galtedex.meditationmode.R;

public class TotalRankAdapter extends f_2 {

    public TotalRankAdapter(List<TotalRankModel.ContentBean> dataList, Activity context) {
        super(R.layout.item_total_rank, dataList);
    }

    @Override
    public void e(i item, Object object) {
        TotalRankModel.ContentBean content = (TotalRankModel.ContentBean) object;

        // Both views get a visibility on every path below, so each call leaves the image and the
        // number view in a known state.
        item.b(R.id.iv_challenge_member_2).setVisibility(View.VISIBLE);
        item.b(R.id.tv_challenge_member).setVisibility(View.GONE);
        if (u.indexOf(content) == 0) {
            item.f(R.id.iv_challenge_member_2, R.drawable.gold_icon);
        } else if (u.indexOf(content) == 1) {
            item.f(R.id.iv_challenge_member_2, R.drawable.silver);
        } else if (u.indexOf(content) == 2) {
            item.f(R.id.iv_challenge_member_2, R.drawable.bronze_icon);
        } else {
            item.b(R.id.iv_challenge_member_2).setVisibility(View.INVISIBLE);
            item.b(R.id.tv_challenge_member).setVisibility(View.VISIBLE);
            // Fourth place and later show the one-based number, so indexOf 5 shows "6".
            item.g(R.id.tv_challenge_member, (u.indexOf(content) + 1) + "");
        }

        item.g(R.id.text_view2, content.getUserName());
        item.g(R.id.tv_total_rank, content.getDevice());

        // The badge is made visible first and hidden only when sex is neither "1" nor "2". That
        // includes null, since equals is called on the literal.
        item.b(R.id.iv_challenge_member).setVisibility(View.VISIBLE);
        if ("1".equals(content.getSex())) {
            item.f(R.id.iv_challenge_member, R.drawable.icon_sex_nan);
            item.c(R.id.iv_challenge_member, R.drawable.shape_rank_68ea61);
        } else if ("2".equals(content.getSex())) {
            item.f(R.id.iv_challenge_member, R.drawable.icon_sex_nv);
            item.c(R.id.iv_challenge_member, R.drawable.shape_rank_f06f6f);
        } else {
            item.b(R.id.iv_challenge_member).setVisibility(View.GONE);
        }

        // Durations above zero go through formatDurationHtml and Html.fromHtml. Zero or less shows
        // the plain text "0min".
        if (content.getDingDuration() > 0) {
            item.g(R.id.text_view_3, Html.fromHtml(QuickActions.formatDurationHtml(content.getDingDuration())));
        } else {
            item.g(R.id.text_view_3, "0min");
        }

        if (TextUtils.isEmpty(content.getUserHead())) {
            item.f(R.id.profile_image, R.drawable.default_avatar);
        } else {
            // An exception thrown while starting the Glide load is printed, and the image view is
            // left as it was.
            try {
                Glide.with(AppContext.context)
                        .load(content.getUserHead())
                        .into((ImageView) item.b(R.id.profile_image));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only an isVip value of exactly 1 passes true.
        item.d(R.id.is_vip, content.isVip == 1);
    }
}
