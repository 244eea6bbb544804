/*
 * Shows each time-travel entry's insert and open times on one line, and a status text chosen by
 * getState().
 */
package app.adapters;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.TimeTravelModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import java.util.List;

public class TimeTravelAdapter extends f_2 {

    public TimeTravelAdapter(List<TimeTravelModel.Content> data) {
        super(R.layout.item_time_travel, data);
    }

    @Override
    public void e(i item, Object object) {
        TimeTravelModel.Content content = (TimeTravelModel.Content) object;
        item.g(R.id.title, new StringBuilder().append("插入时间：").append(content.getInsertTime()).append("        开启时间：").append(content.getOpenTime()).toString());
        // Only state 1 gets the can-open text. Every other value, including 0, shows the
        // time-not-reached text.
        item.g(R.id.tv_time_travel, content.getState() == 1 ? "可开启" : "时间未到");
    }
}
