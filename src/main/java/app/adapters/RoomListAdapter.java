/*
 * Builds room rows in one of two modes. Mode 0 shows a share icon whose view carries the bean as
 * its tag and the given listener. Any other mode shows a private icon for rooms with own equal to
 * 1. Each row also shows the ID with member count, name, description, photo and creator line. It
 * also shows a flag when the logged-in user, whose id the constructor reads once from UserSession,
 * created the room.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.RoomModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.session.UserSession;
import app.prefs.AppContext;

import java.util.List;
import com.galtedex.meditationmode.R;

/**
 * 房间选择列表
 */
public class RoomListAdapter extends f_2 {

    public int mode; // 0 加入 其他：我的
    public View.OnClickListener clickListener;
    public Long myUserId;

    public RoomListAdapter(List<RoomModel.ContentBean> data, int mode, View.OnClickListener listener) {
        super(R.layout.item_room_list, data);
        this.mode = mode;
        this.clickListener = listener;
        // Any exception while reading the session leaves myUserId null, and that turns the creator
        // flag off for every row.
        try {
            if (UserSession.getInstance().isLoggedIn()) {
                myUserId = UserSession.getInstance().user.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void e(i item, Object object) {
        RoomModel.ContentBean bean = (RoomModel.ContentBean) object;
        item.i(R.id.iv_room_list, true);
        if(mode == 0){
            item.i(R.id.iv_room_list, false);
            item.i(R.id.iv_room_list_2,true);
            item.f(R.id.iv_room_list_2,R.drawable.share_icon);
            // The listener can get the room back from the clicked view's tag.
            item.b(R.id.iv_room_list_2).setTag(bean);
            item.b(R.id.iv_room_list_2).setOnClickListener(clickListener);
        }else{
            // Outside mode 0, rooms with own not equal to 1 pass false for the first icon.
            if (bean.getOwn() == 1) {
                item.f(R.id.iv_room_list, R.drawable.privite_icon);
            } else {
                item.i(R.id.iv_room_list, false);
            }
        }

        // The member count is appended only when it is above 1. A room with id 7 and 3 members
        // gets the count after its ID, while a single member shows just "ID 7".
        if (bean.getMemberCount() > 1) {
            item.g(R.id.tv_room_list_3, new StringBuilder().append("ID ").append(bean.getId()).append("    【").append(bean.getMemberCount()).append("个小伙伴】").toString());
        } else {
            item.g(R.id.tv_room_list_3, new StringBuilder().append("ID ").append(bean.getId()).toString());
        }

        item.g(R.id.tv_room_list_4, bean.getName());

        item.g(R.id.tv_room_list_2, bean.getContent());
        item.d(R.id.tv_room_list_2, !TextUtils.isEmpty(bean.getContent()));

        ImageView headIv = (ImageView) item.b(R.id.head_iv);
        Glide.with(AppContext.context).load(bean.getPhoto()).into(headIv);
        item.g(R.id.tv_room_list, "·" + bean.getCreateUserName() + "·创建于" + bean.getInsertTime());

        // If either id is null the flag is false, otherwise it is true when the two ids are equal.
        item.d(R.id.v_room_list,myUserId == null || bean.getCreateUserId() == null ? false : myUserId.equals(bean.getCreateUserId()));
    }
}
