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

public class TotalRankAdapter extends f_2 {

    public TotalRankAdapter(List<TotalRankModel.ContentBean> dataList, Activity context) {
        // The Activity argument is not kept.
        super(2131427521, dataList);
    }

    @Override
    public void e(i item, Object object) {
        TotalRankModel.ContentBean content = (TotalRankModel.ContentBean) object;

        // Reset before the branch so that a row which last showed a number starts again from the
        // image state.
        item.b(2131231202).setVisibility(View.VISIBLE);
        item.b(2131231585).setVisibility(View.GONE);
        // Indexes 0 to 2 take their own images. Later rows show index + 1, so index 3 shows "4".
        if (u.indexOf(content) == 0) {
            item.f(2131231202, 2131165394);
        } else if (u.indexOf(content) == 1) {
            item.f(2131231202, 2131165625);
        } else if (u.indexOf(content) == 2) {
            item.f(2131231202, 2131165321);
        } else {
            item.b(2131231202).setVisibility(View.INVISIBLE);
            item.b(2131231585).setVisibility(View.VISIBLE);
            item.g(2131231585, (u.indexOf(content) + 1) + "");
        }

        item.g(2131231562, content.getUserName());
        item.g(2131231504, content.getDevice());

        // Made visible first so that the final else is the only place that hides it.
        item.b(2131231194).setVisibility(View.VISIBLE);
        // Sex arrives as the string "1" or "2". Anything else, null included, hides the icon.
        if ("1".equals(content.getSex())) {
            item.f(2131231194, 2131165431);
            item.c(2131231194, 2131165588);
        } else if ("2".equals(content.getSex())) {
            item.f(2131231194, 2131165432);
            item.c(2131231194, 2131165589);
        } else {
            item.b(2131231194).setVisibility(View.GONE);
        }

        // Zero or negative durations show the literal "0min" instead of the formatted HTML.
        if (content.getDingDuration() > 0) {
            item.g(2131231636, Html.fromHtml(QuickActions.formatDurationHtml(content.getDingDuration())));
        } else {
            item.g(2131231636, "0min");
        }

        if (TextUtils.isEmpty(content.getUserHead())) {
            item.f(2131231138, 2131165360);
        } else {
            // A failure while starting the load is only printed, and binding goes on to the VIP
            // flag.
            try {
                Glide.with(AppContext.context)
                        .load(content.getUserHead())
                        .into((ImageView) item.b(2131231138));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        item.d(2131231208, content.isVip == 1);
    }
}
