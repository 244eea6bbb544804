/*
 * Chooses a tick drawable for each row by comparing its position to threshold.
 */
package app.adapters;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import java.util.List;
import com.galtedex.meditationmode.R;

public class ArrowIconAdapter extends f_2 {

    public int threshold;

    public ArrowIconAdapter(List<String> data) {
        super(R.layout.item_arrow_icon, data);
    }

    @Override
    public void e(i holder, Object object) {
        // With threshold 3, positions 0, 1 and 2 get challenge_tick_a, and position 3 onward gets
        // challenge_tick_b.
        holder.f(R.id.iv, threshold > holder.getAdapterPosition() ? R.drawable.challenge_tick_a : R.drawable.challenge_tick_b);
    }
}
