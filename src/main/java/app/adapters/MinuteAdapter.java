/*
 * Shows each minute string with a unit suffix and flags entries above 180 for users without VIP.
 */
package app.adapters;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.session.UserSession;

import java.util.List;
import com.galtedex.meditationmode.R;

public class MinuteAdapter extends f_2 {

    public MinuteAdapter(List<String> data) {
        super(R.layout.item_minute, data);
    }

    @Override
    public void e(i holder, Object object) {
        String item = (String) object;
        holder.g(R.id.tv_minute, item + "分钟");

        int minute=0;

        // Non-numeric text leaves minute at 0, so such rows never get the flag. "240" for a
        // non-VIP user passes true.
        try {
            minute = Integer.parseInt(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(minute > 180 && !UserSession.getInstance().checkVip()){
            holder.d(R.id.is_vip, true);
        } else {
            holder.d(R.id.is_vip, false);
        }
    }
}
