package app.adapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.RoomGroupModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;

import java.util.List;

/**
 * 房间组
 */
public class RoomGroupAdapter extends f_2 {

    /**
     * Items must be RoomGroupModel.ContentBean even though the list is raw. Any other type throws
     * ClassCastException when bound.
     */
    public RoomGroupAdapter(List data) {
        super(2131427517, data);
    }
    @Override
    public void e(i item, Object object) {
        RoomGroupModel.ContentBean bean = (RoomGroupModel.ContentBean) object;
        ImageView iv = (ImageView) item.b(2131230993);
        Glide.with(AppContext.context).load(bean.getPhoto()).into(iv);

        item.g(2131231562, bean.getName());
    }
}
