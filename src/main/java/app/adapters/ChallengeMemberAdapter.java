/*
 * Builds a ranking row for each challenge member. The first three places get medal images and
 * later places get a number, followed by nickname, avatar, VIP flag and sex badge. The place comes
 * from indexOf on u, so it depends on where the bean sits in u and on the bean's equals.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.ChallengeMember;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;

import java.util.List;
import com.galtedex.meditationmode.R;

public class ChallengeMemberAdapter extends f_2 {

    public ChallengeMemberAdapter(List<ChallengeMember.UserBean> dataset) {
        super(R.layout.item_total_rank, dataset);
    }

    @Override
    public void e(i item, Object object) {
        ChallengeMember.UserBean bean = (ChallengeMember.UserBean) object;

        // Both views get a visibility on every path, so each call leaves the image and the number
        // view in a known state.
        item.b(R.id.iv_challenge_member_2).setVisibility(View.VISIBLE);
        item.b(R.id.tv_challenge_member).setVisibility(View.GONE);
        if (u.indexOf(bean) == 0) {
            item.f(R.id.iv_challenge_member_2, R.drawable.gold_icon);
        } else if (u.indexOf(bean) == 1) {
            item.f(R.id.iv_challenge_member_2, R.drawable.silver);
        } else if (u.indexOf(bean) == 2) {
            item.f(R.id.iv_challenge_member_2, R.drawable.bronze_icon);
        } else {
            item.b(R.id.iv_challenge_member_2).setVisibility(View.INVISIBLE);
            item.b(R.id.tv_challenge_member).setVisibility(View.VISIBLE);
            // Fourth place and later show the one-based number, so indexOf 3 shows "4".
            item.g(R.id.tv_challenge_member, (u.indexOf(bean) + 1) + "");
        }

        item.g(R.id.text_view2, bean.getNickname());

        if (TextUtils.isEmpty(bean.getHeadimgurl())) {
            item.f(R.id.profile_image, R.drawable.default_avatar);
        } else {
            Glide.with(AppContext.context).load(bean.getHeadimgurl()).into((ImageView) item.b(R.id.profile_image));
        }

        // Only an isVip value of exactly 1 passes true.
        item.d(R.id.is_vip, bean.isVip == 1);

        // A null sex hides the badge. Values other than 1 and 2 leave the badge's visibility,
        // image and background as they were.
        if(bean.getSex() == null){
            item.b(R.id.iv_challenge_member).setVisibility(View.GONE);
        }else if (1 == bean.getSex().intValue()) {
            item.b(R.id.iv_challenge_member).setVisibility(View.VISIBLE);
            item.f(R.id.iv_challenge_member, R.drawable.icon_sex_nan);
            item.c(R.id.iv_challenge_member, R.drawable.shape_rank_68ea61);
        } else if (2 == bean.getSex().intValue()) {
            item.b(R.id.iv_challenge_member).setVisibility(View.VISIBLE);
            item.f(R.id.iv_challenge_member, R.drawable.icon_sex_nv);
            item.c(R.id.iv_challenge_member, R.drawable.shape_rank_f06f6f);
        }
    }
}
