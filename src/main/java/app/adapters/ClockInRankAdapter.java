/*
 * Builds a clock-in ranking row for each entry. Places one to three, taken from indexOf on u, get
 * medal images and later places get a number, followed by user name, avatar and VIP flag. rankType
 * is set once in the constructor and decides which secondary field is shown. The Activity
 * parameter is not stored.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.ClockInRankModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;

import java.util.List;
import com.galtedex.meditationmode.R;

public class ClockInRankAdapter extends f_2 {

    /**
     * The recognised values are "yili", "today" and "renqi". Any other value skips the
     * secondary-field block entirely.
     */
    public String rankType;//当前显示的排行榜类型

    public ClockInRankAdapter(List<ClockInRankModel.ContentBean> dataList, Activity context, String rankType) {
        super(R.layout.item_clock_in_rank, dataList);
        this.rankType = rankType;
    }

    @Override
    public void e(i item, Object object) {
        ClockInRankModel.ContentBean content = (ClockInRankModel.ContentBean) object;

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
            item.g(R.id.tv_challenge_member, (u.indexOf(content) + 1) + "");
        }

        item.g(R.id.text_view2, content.getUserName());
        if ("yili".equals(rankType)) {
            item.i(R.id.text_view_3, false);
            // "yili" places the consecutive check-in day count inside a fixed phrase.
            item.g(R.id.tv_clock_in_rank, "连续打卡" + content.getContinueSignInDay() + "天");
        } else if ("today".equals(rankType)) {
            // An empty time clears the time text and leaves the other view as it was.
            if(!TextUtils.isEmpty(content.getTime())){
                // Keeps the second space-separated token, the text between the first space and the
                // next one.
                item.g(R.id.text_view_3,content.getTime().split(" ")[1]);
                item.b(R.id.tv_clock_in_rank).setVisibility(View.GONE);
            } else {
                item.g(R.id.text_view_3, "");
            }
        }else if ("renqi".equals(rankType)) {
            item.b(R.id.tv_clock_in_rank).setVisibility(View.GONE);
            item.i(R.id.v_clock_in_rank, true);
            item.g(R.id.text_view_3, content.getHots() + "");
        }

        if (TextUtils.isEmpty(content.getUserHead())) {
            item.f(R.id.profile_image, R.drawable.default_avatar);
        } else {
            Glide.with(AppContext.context).load(content.getUserHead()).into((ImageView) item.b(R.id.profile_image));
        }

        // Only getIsVip() equal to 1 passes true.
        item.i(R.id.is_vip, content.getIsVip() == 1);
    }
}
