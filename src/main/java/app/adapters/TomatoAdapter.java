/*
 * Shows each Tomato's name, its ding and rest durations passed through
 * QuickActions.formatDurationHtml and Html.fromHtml, and its count with a unit suffix.
 */
package app.adapters;

import android.text.Html;

import com.yl.model.Tomato;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import quick.actions.QuickActions;

import java.util.List;
import com.galtedex.meditationmode.R;

public class TomatoAdapter extends f_2 {

    public TomatoAdapter(List<Tomato> dataset) {
        super(R.layout.item_tomato, dataset);
    }

    @Override
    public void e(i item, Object object) {
        Tomato bean = (Tomato) object;
        item.g(R.id.text_view2, bean.name);
        // Html.fromHtml parses the formatted duration, so any tags in it appear as styled text
        // rather than literal markup.
        item.g(R.id.tv_tomato_2, Html.fromHtml(QuickActions.formatDurationHtml(bean.dingDuration)));
        item.g(R.id.tv_tomato_3, Html.fromHtml(QuickActions.formatDurationHtml(bean.restDuration)));
        item.g(R.id.tv_tomato, bean.count + "个");
        item.a(R.id.btn_start);
    }
}
