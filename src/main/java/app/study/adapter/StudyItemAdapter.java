package app.study.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.RoomMemberModel;

import java.util.List;

import app.prefs.AppContext;
import com.galtedex.meditationmode.R;

/**
 * Seats of a study room: each cell shows the member's avatar and nickname, a free seat shows the
 * default avatar and "空位".
 */
public class StudyItemAdapter extends f_2 {

    public StudyItemAdapter(List<RoomMemberModel.ContentBean> seats) {
        super(R.layout.item_room_member, seats);
    }

    @Override
    public void e(i holder, Object object) {
        RoomMemberModel.ContentBean seat = (RoomMemberModel.ContentBean) object;
        if (seat == null || seat.getUser() == null) {
            holder.g(R.id.text_view2, "空位");
            holder.f(R.id.profile_image, R.drawable.default_avatar);
            return;
        }
        holder.g(R.id.text_view2, seat.getUser().getNickname());
        if (TextUtils.isEmpty(seat.getUser().getHeadimgurl())) {
            holder.f(R.id.profile_image, R.drawable.default_avatar);
        } else {
            Glide.with(AppContext.context).load(seat.getUser().getHeadimgurl()).into((ImageView) holder.b(R.id.profile_image));
        }
    }
}
