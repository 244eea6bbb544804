/*
 * Loads each room group's photo into the row image with Glide and passes its name along. The
 * constructor takes an untyped list, and e casts every element to RoomGroupModel.ContentBean.
 */
package app.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.RoomGroupModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;

import java.util.List;
import com.galtedex.meditationmode.R;

/**
 * 房间组
 */
public class RoomGroupAdapter extends f_2 {

    public RoomGroupAdapter(List data) {
        super(R.layout.item_room_group, data);
    }
    @Override
    public void e(i item, Object object) {
        // An element of any other type throws ClassCastException here.
        RoomGroupModel.ContentBean bean = (RoomGroupModel.ContentBean) object;
        ImageView iv = (ImageView) item.b(R.id.iv);
        Glide.with(AppContext.context).load(bean.getPhoto()).into(iv);

        item.g(R.id.text_view2, bean.getName());
    }
}
