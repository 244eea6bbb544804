/*
 * Shows each string and marks it selected when it equals selectedName.
 */
package app.adapters;

import java.util.List;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import com.galtedex.meditationmode.R;

public class SelectableStringAdapter extends f_2 {

    public String selectedName;

    public SelectableStringAdapter(List<String> data) {
        super(R.layout.item_selectable_string, data);
    }

    @Override
    public void e(i holder, Object object) {
        String name = (String) object;
        // A null selectedName selects nothing, because equals returns false for null. Selection is
        // recomputed on every call.
        holder.b(R.id.text_view2).setSelected(name.equals(selectedName));
        holder.g(R.id.text_view2, name);
        holder.c(R.id.text_view2, R.drawable.bg_group_choose);
    }
}
