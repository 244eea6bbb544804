package app.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.ChallengeMember;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;

import java.util.List;

public class ChallengeMemberAdapter extends f_2 {

    public ChallengeMemberAdapter(List<ChallengeMember.UserBean> dataset) {
        super(2131427521, dataset);
    }

    @Override
    public void e(i item, Object object) {
        ChallengeMember.UserBean bean = (ChallengeMember.UserBean) object;

        // Reset before the branch so that a row which last showed a number starts again from the
        // image state.
        item.b(2131231202).setVisibility(View.VISIBLE);
        item.b(2131231585).setVisibility(View.GONE);
        // Rank comes from u.indexOf(bean). Indexes 0, 1 and 2 each take their own image. From
        // index 3 on, the image is hidden and index + 1 is shown, so index 3 shows "4".
        if (u.indexOf(bean) == 0) {
            item.f(2131231202, 2131165394);
        } else if (u.indexOf(bean) == 1) {
            item.f(2131231202, 2131165625);
        } else if (u.indexOf(bean) == 2) {
            item.f(2131231202, 2131165321);
        } else {
            item.b(2131231202).setVisibility(View.INVISIBLE);
            item.b(2131231585).setVisibility(View.VISIBLE);
            item.g(2131231585, (u.indexOf(bean) + 1) + "");
        }

        item.g(2131231562, bean.getNickname());

        if (TextUtils.isEmpty(bean.getHeadimgurl())) {
            item.f(2131231138, 2131165360);
        } else {
            Glide.with(AppContext.context).load(bean.getHeadimgurl()).into((ImageView) item.b(2131231138));
        }

        item.d(2131231208, bean.isVip == 1);

        // A null sex hides the icon. Values other than 1 or 2 leave it as it was.
        if(bean.getSex() == null){
            item.b(2131231194).setVisibility(View.GONE);
        }else if (1 == bean.getSex().intValue()) {
            item.b(2131231194).setVisibility(View.VISIBLE);
            item.f(2131231194, 2131165431);
            item.c(2131231194, 2131165588);
        } else if (2 == bean.getSex().intValue()) {
            item.b(2131231194).setVisibility(View.VISIBLE);
            item.f(2131231194, 2131165432);
            item.c(2131231194, 2131165589);
        }
    }
}
