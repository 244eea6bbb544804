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

public class DingLiveAdapter extends f_2 {

    public DingLiveAdapter(List<DingLiveModel.ContentBean> dataset) {
        super(2131427519, dataset);
    }

    @Override
    public void e(i item, Object object) {
        DingLiveModel.ContentBean bean = (DingLiveModel.ContentBean) object;
        if (bean.getDuration() > 0) {
            // Duration is in milliseconds and is shown as whole minutes, so 150000 gives "2min".
            item.g(2131231636, (bean.getDuration() / 60000) + "min");
        } else {
            item.g(2131231636, "0min");
        }

        item.g(2131231562, bean.getName());

        // The remaining time is computed only at bind time, and a past outTime passes a negative
        // value to the formatter.
        item.g(2131231571, Html.fromHtml(QuickActions.formatDurationHtml(bean.getOutTime() - System.currentTimeMillis()) + "后结束"));

        item.d(2131231524, !TextUtils.isEmpty(bean.getFmp()));

        if (TextUtils.isEmpty(bean.getHeader())) {
            item.f(2131231138, 2131165360);
        } else {
            Glide.with(AppContext.context).load(bean.getHeader()).into((ImageView) item.b(2131231138));
        }
    }
}
