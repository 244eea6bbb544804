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

/**
 * Binds one group rank row: rank badge or number, duration, counters, VIP tag, name and avatar.
 */
public class GroupRankAdapter extends c.f.a.a.a.f_2 {
    public GroupRankAdapter(List<GroupDayRankModel.ContentBean> list, Activity activity) {
        super(2131427522, list);
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        GroupDayRankModel.ContentBean contentBean = (GroupDayRankModel.ContentBean)obj;
        // Reset both views so a row last bound past rank three does not keep its number shown.
        holder.b(2131231202).setVisibility(View.VISIBLE);
        holder.b(2131231585).setVisibility(View.GONE);
        // the first three ranks show an icon, the others their number
        if (super.u.indexOf(contentBean) == 0) {
            holder.f(2131231202, 2131165394);
        }
        else if (super.u.indexOf(contentBean) == 1) {
            holder.f(2131231202, 2131165625);
        }
        else if (super.u.indexOf(contentBean) == 2) {
            holder.f(2131231202, 2131165321);
        }
        else {
            holder.b(2131231202).setVisibility(View.INVISIBLE);
            holder.b(2131231585).setVisibility(View.VISIBLE);
            // The shown rank is the list position plus one, so the fourth entry shows 4. indexOf
            // returns the first equal entry.
            holder.g(2131231585, "" + (super.u.indexOf(contentBean) + 1));
        }
        // A duration of zero or less shows the not-yet-meditated text in gray instead.
        if (contentBean.getDingDuration() > 0L) {
            holder.g(2131231636, Html.fromHtml(QuickActions.formatDurationHtml(contentBean.getDingDuration())));
            holder.h(2131231636, Color.BLACK);
        }
        else {
            holder.g(2131231636, "未禅定");
            holder.h(2131231636, Color.GRAY);
        }
        holder.g(2131231498, contentBean.getContent());
        holder.i(2131231498, !TextUtils.isEmpty(contentBean.getContent()));
        // Only levels 1 and 2 show the tag; any other value hides it.
        if (contentBean.getIsVip() == 1) {
            holder.i(2131231666, true);
            holder.g(2131231666, "VIP");
        }
        else if (contentBean.getIsVip() == 2) {
            holder.i(2131231666, true);
            holder.g(2131231666, "SVIP");
        }
        else {
            holder.i(2131231666, false);
        }
        // Each counter line is hidden when its value is zero or below.
        if (contentBean.getDingDay() > 0) {
            holder.i(2131231496, true);
            holder.g(2131231496, "共禅定" + contentBean.getDingDay() + "天");
        }
        else {
            holder.b(2131231496).setVisibility(View.GONE);
        }
        if (contentBean.getDingCount() > 0) {
            holder.i(2131231506, true);
            holder.g(2131231506, "共禅定" + contentBean.getDingCount() + "次");
        }
        else {
            holder.b(2131231506).setVisibility(View.GONE);
        }
        if (contentBean.getContinuousDay() > 0) {
            holder.i(2131231505, true);
            holder.g(2131231505, "连续禅定" + contentBean.getContinuousDay() + "天");
        }
        else {
            holder.b(2131231505).setVisibility(View.GONE);
        }
        holder.g(2131231562, contentBean.getUserName());
        // Without an avatar URL a fixed drawable is shown and Glide is not called.
        if (TextUtils.isEmpty(contentBean.getUserHead())) {
            holder.f(2131231138, 2131165360);
        }
        else {
            Glide.with(AppContext.context).load(contentBean.getUserHead()).into((ImageView) holder.b(2131231138));
        }
    }
}
