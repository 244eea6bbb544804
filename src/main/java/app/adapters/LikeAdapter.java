/*
 * Fills one like row: the avatar is loaded into iv_like with Glide, the insert time is rewritten
 * from "yyyy-MM-dd HH:mm" to "MM/dd HH:mm", and the sender name and content are shown. The item's
 * isLine flag decides whether v_like is shown.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.model.LikeItemModel;

import java.util.List;

import app.prefs.AppContext;
import quick.actions.QuickActions;
import com.galtedex.meditationmode.R;

public class LikeAdapter extends c.f.a.a.a.f_2 {

    /**
     * Only the value "3" changes the output, replacing the content with a fixed liked-you message;
     * null or any other value shows the content.
     */
    public String likeType;

    public LikeAdapter(List<LikeItemModel.ContentBean> list) {
        super(R.layout.item_like, list);
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        LikeItemModel.ContentBean contentBean = (LikeItemModel.ContentBean) obj;
        Glide.with(AppContext.context).load(contentBean.getAvatar()).into((ImageView) holder.b(R.id.iv_like));
        // The new pattern drops the year and seconds and keeps month, day, hour and minute.
        String reformatDate = QuickActions.reformatDate("yyyy-MM-dd HH:mm", "MM/dd HH:mm", contentBean.getInsertTime());
        TextView timeView = (TextView) holder.b(R.id.text_view_3);
        TextView nameView = (TextView) holder.b(R.id.text_view2);
        TextView contentView = (TextView) holder.b(R.id.text_view3);
        timeView.setText(reformatDate);
        nameView.setText(contentBean.getFromUserName());
        if ("3".equals(this.likeType)) {
            contentView.setText("赞你了");
        } else {
            contentView.setText(contentBean.getContent());
        }
        if (contentBean.isLine()) {
            holder.b(R.id.v_like).setVisibility(View.VISIBLE);
        } else {
            holder.b(R.id.v_like).setVisibility(View.GONE);
        }
    }
}
