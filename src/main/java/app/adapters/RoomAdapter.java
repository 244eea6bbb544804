/*
 * Binds room entries: the name, the member count, a rotating avatar, and an add button tagged with
 * its room so the assigned itemClickListener can tell rooms apart. The record view is shown only
 * for rooms created by the logged-in user, whose id is read once at construction.
 */
package app.adapters;

import android.view.View;

import app.session.UserSession;
import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.List;

/**
 * 房间列表
 **/
public class RoomAdapter extends f_2<RoomModel.ContentBean, i> {
    /**
     * Five avatars cycled by position. Position 7 gives 7 % 5 = 2, which is icon_room_avatar3.
     */
    public int[] avatarRes = {R.drawable.icon_room_avatar1, R.drawable.icon_room_avatar2, R.drawable.icon_room_avatar3, R.drawable.icon_room_avatar4, R.drawable.icon_room_avatar5};
    /**
     * Left null by the constructor. Whatever is assigned before binding is attached to every add
     * button.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Stays null when nobody is logged in or the lookup throws. A null id hides the record marker
     * on every row.
     */
    public Long currentUserId;

    public RoomAdapter(List<RoomModel.ContentBean> list) {
        super(R.layout.item_room, list);

        try {
            if (UserSession.getInstance().isLoggedIn()) {
                currentUserId = UserSession.getInstance().user.getId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void e(i helper, RoomModel.ContentBean item) {
        helper.i(R.id.addbtn, true);
        helper.f(R.id.addbtn, R.drawable.btn_pic);
        helper.b(R.id.addbtn).setTag(item);
        helper.b(R.id.addbtn).setOnClickListener(itemClickListener);
        helper.g(R.id.name, item.getName());
        helper.f(R.id.icon, avatarRes[helper.getAdapterPosition() % avatarRes.length]);
        helper.g(R.id.desc, item.getMemberCount() + "个小伙伴");

        // equals on the boxed Long ids compares their values, not references. A null creator id
        // also counts as no match.
        helper.d(R.id.record, currentUserId != null && item.getCreateUserId() != null && currentUserId.equals(item.getCreateUserId()));
        helper.d(R.id.desc, true);
    }
}
