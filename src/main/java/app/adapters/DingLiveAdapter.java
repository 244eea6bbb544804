/*
 * Builds a row for each live entry showing its name, avatar and duration in minutes. It also shows
 * the time left until its out time, and a flag for whether getFmp() is non-empty.
 */
package app.adapters;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.DingLiveModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import quick.actions.QuickActions;
import app.prefs.AppContext;

import java.util.List;
import com.galtedex.meditationmode.R;

public class DingLiveAdapter extends f_2 {

    public DingLiveAdapter(List<DingLiveModel.ContentBean> dataset) {
        super(R.layout.item_ding_live, dataset);
    }

    @Override
    public void e(i item, Object object) {
        DingLiveModel.ContentBean bean = (DingLiveModel.ContentBean) object;
        if (bean.getDuration() > 0) {
            // Dividing by 60000 turns milliseconds into minutes. Zero or negative durations show
            // "0min".
            item.g(R.id.text_view_3, (bean.getDuration() / 60000) + "min");
        } else {
            item.g(R.id.text_view_3, "0min");
        }

        item.g(R.id.text_view2, bean.getName());

        // The remaining time is getOutTime() minus the clock at the moment e runs, so the text
        // stays fixed until e runs again for this item.
        item.g(R.id.tv_ding_live, Html.fromHtml(QuickActions.formatDurationHtml(bean.getOutTime() - System.currentTimeMillis()) + "后结束"));

        item.d(R.id.v_ding_live, !TextUtils.isEmpty(bean.getFmp()));

        if (TextUtils.isEmpty(bean.getHeader())) {
            item.f(R.id.profile_image, R.drawable.default_avatar);
        } else {
            Glide.with(AppContext.context).load(bean.getHeader()).into((ImageView) item.b(R.id.profile_image));
        }
    }
}
