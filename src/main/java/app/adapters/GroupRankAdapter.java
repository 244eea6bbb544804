/*
 * Fills one group-ranking row from a ContentBean: a rank marker, the meditation duration, a
 * declaration, a VIP tag, three statistic badges, the user name and an avatar. The rank is the
 * item's index in u. Indexes 0, 1 and 2 get gold, silver and bronze drawables, and later indexes
 * show their 1-based number instead. Zero statistics hide their badges, and an empty avatar URL
 * uses a default image.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.GroupDayRankModel;

import java.util.List;

import app.prefs.AppContext;
import quick.actions.QuickActions;
import com.galtedex.meditationmode.R;

public class GroupRankAdapter extends c.f.a.a.a.f_2 {
    public GroupRankAdapter(List<GroupDayRankModel.ContentBean> list, Activity activity) {
        super(R.layout.item_group_rank, list);
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        GroupDayRankModel.ContentBean contentBean = (GroupDayRankModel.ContentBean)obj;
        // Starts each row with the icon shown and the number hidden, so each branch below only
        // changes what differs.
        holder.b(R.id.iv_challenge_member_2).setVisibility(View.VISIBLE);
        holder.b(R.id.tv_challenge_member).setVisibility(View.GONE);
        // the first three ranks show an icon, the others their number
        if (super.u.indexOf(contentBean) == 0) {
            holder.f(R.id.iv_challenge_member_2, R.drawable.gold_icon);
        }
        else if (super.u.indexOf(contentBean) == 1) {
            holder.f(R.id.iv_challenge_member_2, R.drawable.silver);
        }
        else if (super.u.indexOf(contentBean) == 2) {
            holder.f(R.id.iv_challenge_member_2, R.drawable.bronze_icon);
        }
        else {
            // INVISIBLE keeps the icon's space in the layout, so ranks with numbers line up with
            // ranks with medals; index 5 shows "6".
            holder.b(R.id.iv_challenge_member_2).setVisibility(View.INVISIBLE);
            holder.b(R.id.tv_challenge_member).setVisibility(View.VISIBLE);
            holder.g(R.id.tv_challenge_member, "" + (super.u.indexOf(contentBean) + 1));
        }
        // A duration of zero or less shows a not-meditated label in grey instead of formatted time
        // in black.
        if (contentBean.getDingDuration() > 0L) {
            holder.g(R.id.text_view_3, Html.fromHtml(QuickActions.formatDurationHtml(contentBean.getDingDuration())));
            holder.h(R.id.text_view_3, Color.BLACK);
        }
        else {
            holder.g(R.id.text_view_3, "未禅定");
            holder.h(R.id.text_view_3, Color.GRAY);
        }
        holder.g(R.id.declare_text, contentBean.getContent());
        // i gets false when the content is null or empty.
        holder.i(R.id.declare_text, !TextUtils.isEmpty(contentBean.getContent()));
        // Only levels 1 and 2 show the tag; any other value hides it.
        if (contentBean.getIsVip() == 1) {
            holder.i(R.id.tv_group_rank_3, true);
            holder.g(R.id.tv_group_rank_3, "VIP");
        }
        else if (contentBean.getIsVip() == 2) {
            holder.i(R.id.tv_group_rank_3, true);
            holder.g(R.id.tv_group_rank_3, "SVIP");
        }
        else {
            holder.i(R.id.tv_group_rank_3, false);
        }
        // Each badge shows only for a positive value, otherwise it is GONE: a day total of 12
        // reads as "meditated 12 days in total" in the row.
        if (contentBean.getDingDay() > 0) {
            holder.i(R.id.tv_clock_in_rank, true);
            holder.g(R.id.tv_clock_in_rank, "共禅定" + contentBean.getDingDay() + "天");
        }
        else {
            holder.b(R.id.tv_clock_in_rank).setVisibility(View.GONE);
        }
        if (contentBean.getDingCount() > 0) {
            holder.i(R.id.tv_group_rank_2, true);
            holder.g(R.id.tv_group_rank_2, "共禅定" + contentBean.getDingCount() + "次");
        }
        else {
            holder.b(R.id.tv_group_rank_2).setVisibility(View.GONE);
        }
        if (contentBean.getContinuousDay() > 0) {
            holder.i(R.id.tv_group_rank, true);
            holder.g(R.id.tv_group_rank, "连续禅定" + contentBean.getContinuousDay() + "天");
        }
        else {
            holder.b(R.id.tv_group_rank).setVisibility(View.GONE);
        }
        holder.g(R.id.text_view2, contentBean.getUserName());
        // A null or empty avatar URL uses default_avatar; otherwise Glide loads the URL with the
        // application context into profile_image.
        if (TextUtils.isEmpty(contentBean.getUserHead())) {
            holder.f(R.id.profile_image, R.drawable.default_avatar);
        }
        else {
            Glide.with(AppContext.context).load(contentBean.getUserHead()).into((ImageView) holder.b(R.id.profile_image));
        }
    }
}
