package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.ClockInRankModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;

import java.util.List;

public class ClockInRankAdapter extends f_2 {

    public String rankType;//当前显示的排行榜类型

    /**
     * The Activity argument is not kept. rankType alone picks which fields fill each row.
     */
    public ClockInRankAdapter(List<ClockInRankModel.ContentBean> dataList, Activity context, String rankType) {
        super(2131427441, dataList);
        this.rankType = rankType;
    }

    @Override
    public void e(i item, Object object) {
        ClockInRankModel.ContentBean content = (ClockInRankModel.ContentBean) object;

        // Reset before the branch so that a row which last showed a number starts again from the
        // image state.
        item.b(2131231202).setVisibility(View.VISIBLE);
        item.b(2131231585).setVisibility(View.GONE);
        // Indexes 0 to 2 take their own images. Later rows show index + 1, so index 5 shows "6".
        if (u.indexOf(content) == 0) {
            item.f(2131231202, 2131165394);
        } else if (u.indexOf(content) == 1) {
            item.f(2131231202, 2131165625);
        } else if (u.indexOf(content) == 2) {
            item.f(2131231202, 2131165321);
        } else {
            item.b(2131231202).setVisibility(View.INVISIBLE);
            item.b(2131231585).setVisibility(View.VISIBLE);
            item.g(2131231585, (u.indexOf(content) + 1) + "");
        }

        item.g(2131231562, content.getUserName());
        // Only "yili", "today" and "renqi" change these views. Any other rankType leaves them
        // untouched.
        if ("yili".equals(rankType)) {
            item.i(2131231636, false);
            item.g(2131231496, "连续打卡" + content.getContinueSignInDay() + "天");
        } else if ("today".equals(rankType)) {
            // An empty time clears the time text and leaves the other view as it was.
            if(!TextUtils.isEmpty(content.getTime())){
                // A non-empty time must contain a space, or split(" ")[1] throws. For example, "x
                // 08:30" shows "08:30".
                item.g(2131231636,content.getTime().split(" ")[1]);
                item.b(2131231496).setVisibility(View.GONE);
            } else {
                item.g(2131231636, "");
            }
        }else if ("renqi".equals(rankType)) {
            item.b(2131231496).setVisibility(View.GONE);
            item.i(2131231168, true);
            item.g(2131231636, content.getHots() + "");
        }

        if (TextUtils.isEmpty(content.getUserHead())) {
            item.f(2131231138, 2131165360);
        } else {
            Glide.with(AppContext.context).load(content.getUserHead()).into((ImageView) item.b(2131231138));
        }

        item.i(2131231208, content.getIsVip() == 1);
    }
}
