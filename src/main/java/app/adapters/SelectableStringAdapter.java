package app.adapters;

import java.util.List;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

public class SelectableStringAdapter extends f_2 {

    public String selectedName;

    public SelectableStringAdapter(List<String> data) {
        super(2131427568, data);
    }

    @Override
    public void e(i holder, Object object) {
        String name = (String) object;
        // Matched by string equality with selectedName. A null selectedName selects no row.
        holder.b(2131231562).setSelected(name.equals(selectedName));
        holder.g(2131231562, name);
        holder.c(2131231562, 2131165301);
    }
}
