/*
 * Binds notification entries: Glide loads each entry's image into the img view using the
 * application context. updateTime is reformatted into month-day-time form for the time label. The
 * Activity passed to the constructor is not kept.
 */
package app.adapters;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppContext;
import quick.actions.QuickActions;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.NotiModel;

import java.util.List;

/**
 * 消息
 **/
public class NotificationAdapter extends f_2<NotiModel.ContentBean, i> {
    public NotificationAdapter(List<NotiModel.ContentBean> data, Activity context) {
        super(R.layout.item_noti, data);
    }

    @Override
    public void e(i helper, NotiModel.ContentBean item) {
        Glide.with(AppContext.context).load(item.getImg()).into((ImageView) helper.b(R.id.img));
        // updateTime is parsed with the first pattern and written out with the second by
        // QuickActions.reformatDate.
        String date = QuickActions.reformatDate("yyyy-MM-dd HH:mm", "MM月dd日 HH:mm", item.getUpdateTime());
        TextView lblTime  = helper.b(R.id.time);
        lblTime.setText(date);
    }
}
