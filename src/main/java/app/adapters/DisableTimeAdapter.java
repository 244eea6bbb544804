/*
 * Shows one disabled time range with its start and end strings. The label before the end time
 * switches to cross-day wording when endTime is earlier than startTime, as in 22:00 to 06:00.
 */
package app.adapters;

import android.widget.TextView;

import com.yl.model.DisableTime;
import com.galtedex.meditationmode.R;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import java.util.List;

public class DisableTimeAdapter extends f_2<DisableTime, i> {

    public DisableTimeAdapter(List<DisableTime> data) {
        super(R.layout.app_disable_time, data);
    }

    @Override
    public void e(i helper, DisableTime item) {
        TextView start_time   = helper.b(R.id.txt_time);
        TextView end_time   = helper.b(R.id.end_time);

        start_time.setText(item.startStr);
        end_time.setText(item.endStr);

        TextView lblEnd  = helper.b(R.id.tag_text);
        // The label's original text is stored in its own tag on first bind, so later binds can
        // restore it after a recycled row has shown the cross-day wording.
        if (lblEnd.getTag(R.id.tag_text) == null) {
            lblEnd.setTag(R.id.tag_text, lblEnd.getText());
        }
        if (item.endTime < item.startTime) {
            lblEnd.setText("跨天至");
        } else {
            lblEnd.setText((CharSequence) lblEnd.getTag(R.id.tag_text));
        }
    }
}
