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

/**
 * 房间选择列表
 */
public class RoomListAdapter extends f_2 {

    public int mode; // 0 加入 其他：我的
    public View.OnClickListener clickListener;
    public Long myUserId;

    public RoomListAdapter(List<RoomModel.ContentBean> data, int mode, View.OnClickListener listener) {
        super(2131427518, data);
        this.mode = mode;
        this.clickListener = listener;
        // Left null when logged out or when reading the user fails. The creator check below then
        // never matches.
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
        // Shown by default, then hidden for mode 0 and for rooms whose own value is not 1.
        item.i(2131231165, true);
        if(mode == 0){
            item.i(2131231165, false);
            item.i(2131231195,true);
            item.f(2131231195,2131165620);
            // The bean is stored as the tag for the shared clickListener.
            item.b(2131231195).setTag(bean);
            item.b(2131231195).setOnClickListener(clickListener);
        }else{
            if (bean.getOwn() == 1) {
                item.f(2131231165, 2131165498);
            } else {
                item.i(2131231165, false);
            }
        }

        // The member count appears only when it is above 1. For example, id 7 with 3 members gives
        // "ID 7    【3个小伙伴】".
        if (bean.getMemberCount() > 1) {
            item.g(2131231530, new StringBuilder().append("ID ").append(bean.getId()).append("    【").append(bean.getMemberCount()).append("个小伙伴】").toString());
        } else {
            item.g(2131231530, new StringBuilder().append("ID ").append(bean.getId()).toString());
        }

        item.g(2131231532, bean.getName());

        item.g(2131231529, bean.getContent());
        item.d(2131231529, !TextUtils.isEmpty(bean.getContent()));

        ImageView headIv = (ImageView) item.b(2131231151);
        Glide.with(AppContext.context).load(bean.getPhoto()).into(headIv);
        item.g(2131231492, "·" + bean.getCreateUserName() + "·创建于" + bean.getInsertTime());

        // A null id on either side means not the creator. Otherwise the two Long values are
        // compared with equals.
        item.d(2131231560,myUserId == null || bean.getCreateUserId() == null ? false : myUserId.equals(bean.getCreateUserId()));
    }
}
