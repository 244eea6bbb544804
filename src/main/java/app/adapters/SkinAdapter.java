package app.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yl.model.DingUiConfigModel;
import com.galtedex.meditationmode.model.GroupUiModel;

import java.util.List;

import app.prefs.AppContext;

/**
 * Binds a skin tile: thumbnail, name parsed from the content string, one badge and the hot count.
 */
public class SkinAdapter extends c.f.a.a.a.f_2 {

    /**
     * Chooses the badge: the VIP badge when true, the public badge otherwise.
     */
    public boolean showVip;

    public com.google.gson.Gson jsonParser = new com.google.gson.Gson();

    public SkinAdapter(List<GroupUiModel.ContentBean> list, boolean showVip) {
        super(2131427523, list);
        this.showVip = showVip;
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        GroupUiModel.ContentBean contentBean = (GroupUiModel.ContentBean) obj;
        ImageView imageView = (ImageView) holder.b(2131230993);
        // An empty thumbnail skips loading and leaves the image the view already had.
        if (!TextUtils.isEmpty(contentBean.getThumbnail())) {
            try {
                Glide.with(AppContext.context.getCurrentActivity()).load(contentBean.getThumbnail()).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A null result or empty name gets the default custom-skin label; a parse exception
            // leaves the name view unchanged.
            DingUiConfigModel dingUiConfigModel = this.jsonParser.fromJson(contentBean.getContent(), DingUiConfigModel.class);
            if (dingUiConfigModel == null || TextUtils.isEmpty(dingUiConfigModel.name)) {
                holder.g(2131231562, "自定义皮肤");
            } else {
                holder.g(2131231562, dingUiConfigModel.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean z = false;
        if (this.showVip) {
            if (contentBean.getIsVip() == 1) {
                z = true;
            }
            holder.f(2131231195, 2131165667);
            holder.i(2131231195, z);
        } else {
            if (contentBean.getIsPublic() == 1) {
                z = true;
            }
            holder.f(2131231195, 2131165664);
            holder.i(2131231195, z);
        }
        holder.g(2131231536, contentBean.getHot() + "");
    }
}
