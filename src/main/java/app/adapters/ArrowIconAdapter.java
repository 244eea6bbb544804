package app.adapters;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import java.util.List;

public class ArrowIconAdapter extends f_2 {

    public int threshold;

    public ArrowIconAdapter(List<String> data) {
        super(2131427438, data);
    }

    @Override
    public void e(i holder, Object object) {
        // Rows before position threshold get the first image. For example, threshold 3 marks
        // positions 0 to 2.
        holder.f(2131230993, threshold > holder.getAdapterPosition() ? 2131165342 : 2131165343);
    }
}
