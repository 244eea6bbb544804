package app.adapters;

import android.text.Html;

import com.yl.model.Tomato;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import quick.actions.QuickActions;

import java.util.List;

public class TomatoAdapter extends f_2 {

    public TomatoAdapter(List<Tomato> dataset) {
        super(2131427586, dataset);
    }

    @Override
    public void e(i item, Object object) {
        Tomato bean = (Tomato) object;
        item.g(2131231562, bean.name);
        // The duration is formatted to HTML and parsed by Html.fromHtml, so its markup renders as
        // styled text.
        item.g(2131231507, Html.fromHtml(QuickActions.formatDurationHtml(bean.dingDuration)));
        item.g(2131231594, Html.fromHtml(QuickActions.formatDurationHtml(bean.restDuration)));
        item.g(2131231487, bean.count + "个");
        item.a(2131230820);
    }
}
