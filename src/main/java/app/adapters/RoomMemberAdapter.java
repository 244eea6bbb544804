/*
 * Shows each room member's nickname and avatar. It marks the row whose user id, turned into text,
 * equals the currentUserId given to the constructor. Entries with a null user get none of these
 * updates.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.RoomMemberModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;

import java.util.List;
import com.galtedex.meditationmode.R;

public class RoomMemberAdapter extends f_2 {

    public String currentUserId;

    public RoomMemberAdapter(List<RoomMemberModel.ContentBean> dataList, Activity context, String currentUserId) {
        super(R.layout.item_room_member, dataList);
        this.currentUserId = currentUserId;
    }

    @Override
    public void e(i item, Object object) {
        RoomMemberModel.ContentBean content = (RoomMemberModel.ContentBean) object;
        if(content.getUser() != null){
            // The id is joined with "" before comparing, so id 42 matches "42". currentUserId must
            // not be null here.
            if (currentUserId.equals(content.getUser().getId() + "")) {
                item.b(R.id.v_room_member).setVisibility(View.VISIBLE);
            }else {
                item.b(R.id.v_room_member).setVisibility(View.GONE);
            }
            item.g(R.id.text_view2, content.getUser().getNickname());
            // TextUtils.isEmpty is true for null too, so a missing or empty URL uses
            // default_avatar and Glide is not called.
            if (TextUtils.isEmpty(content.getUser().getHeadimgurl())) {
                item.f(R.id.profile_image, R.drawable.default_avatar);
            } else {
                Glide.with(AppContext.context).load(content.getUser().getHeadimgurl()).into((ImageView) item.b(R.id.profile_image));
            }
        }
    }
}
