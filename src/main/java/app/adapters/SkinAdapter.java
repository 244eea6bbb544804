/*
 * Fills one skin row: the thumbnail is loaded with Glide, the display name is parsed from the
 * content's JSON into a DingUiConfigModel, and a badge and hot count are shown. showVip chooses
 * the badge. When true, vip_icon shows only for isVip 1; when false, ui_config_share shows only
 * for isPublic 1. Thumbnail and JSON errors are printed and leave the rest of the row to be
 * filled.
 */
package app.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yl.model.DingUiConfigModel;
import com.galtedex.meditationmode.model.GroupUiModel;

import java.util.List;

import app.prefs.AppContext;
import com.galtedex.meditationmode.R;

public class SkinAdapter extends c.f.a.a.a.f_2 {

    public boolean showVip;

    /**
     * One Gson instance is reused for every row's JSON.
     */
    public com.google.gson.Gson jsonParser = new com.google.gson.Gson();

    public SkinAdapter(List<GroupUiModel.ContentBean> list, boolean showVip) {
        super(R.layout.item_skin, list);
        this.showVip = showVip;
    }

    @Override
    public void e(c.f.a.a.a.i holder, Object obj) {
        GroupUiModel.ContentBean contentBean = (GroupUiModel.ContentBean) obj;
        ImageView imageView = (ImageView) holder.b(R.id.iv);
        // An empty thumbnail URL skips loading; an error such as a missing current activity is
        // printed.
        if (!TextUtils.isEmpty(contentBean.getThumbnail())) {
            try {
                Glide.with(AppContext.context.getCurrentActivity()).load(contentBean.getThumbnail()).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Gson returns null for null or empty JSON, which takes the custom-skin fallback;
            // malformed JSON throws and is printed, leaving the text unchanged.
            DingUiConfigModel dingUiConfigModel = this.jsonParser.fromJson(contentBean.getContent(), DingUiConfigModel.class);
            if (dingUiConfigModel == null || TextUtils.isEmpty(dingUiConfigModel.name)) {
                holder.g(R.id.text_view2, "自定义皮肤");
            } else {
                holder.g(R.id.text_view2, dingUiConfigModel.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // z is the badge flag; only a value of exactly 1 in the chosen field sets it true.
        boolean z = false;
        if (this.showVip) {
            if (contentBean.getIsVip() == 1) {
                z = true;
            }
            holder.f(R.id.iv_room_list_2, R.drawable.vip_icon);
            holder.i(R.id.iv_room_list_2, z);
        } else {
            if (contentBean.getIsPublic() == 1) {
                z = true;
            }
            holder.f(R.id.iv_room_list_2, R.drawable.ui_config_share);
            holder.i(R.id.iv_room_list_2, z);
        }
        holder.g(R.id.hot, contentBean.getHot() + "");
    }
}
