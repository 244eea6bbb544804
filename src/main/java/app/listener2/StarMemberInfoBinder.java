/*
 * Fills the star member info screen from a GroupMemberModel reply: join date, last session time,
 * total duration, declaration, and the user's name and avatar. Errors are ignored, leaving the
 * views unchanged.
 */
package app.listener2;

import android.text.Html;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.galtedex.meditationmode.act.StarMemberInfoBi;
import com.galtedex.meditationmode.model.GroupMemberModel;

import app.prefs.AppContext;
import quick.actions.QuickActions;
import app.request.ApiClient;
import com.galtedex.meditationmode.R;

public class StarMemberInfoBinder implements ApiClient.ResponseCallback {

    public final StarMemberInfoBi starMemberInfoBi;

    public StarMemberInfoBinder(StarMemberInfoBi starMemberInfoBi) {
        this.starMemberInfoBi = starMemberInfoBi;
    }

    @Override
    public void onSuccess(Object obj) {
        GroupMemberModel model = (GroupMemberModel) obj;
        StarMemberInfoBi activity = this.starMemberInfoBi;
        // enterDateText shows the enter date in the yyyy.MM.dd form.
        activity.enterDateText.setText(QuickActions.formatDate(model.getEnterTime(), "yyyy.MM.dd"));
        // A last time of 0 means no session yet, shown as "还未禅定".
        if (model.getLastTime() != 0L) {
            activity.lastTimeText.setText(QuickActions.formatDate(model.getLastTime(), "yyyy.MM.dd HH: mm"));
        } else {
            activity.lastTimeText.setText("还未禅定");
        }
        // formatDurationHtml returns markup, parsed with Html.fromHtml so it is rendered rather
        // than shown raw.
        activity.durationText.setText(Html.fromHtml(QuickActions.formatDurationHtml(model.getDuration())));
        // A null or empty declaration shows "暂无".
        activity.declareText.setText(TextUtils.isEmpty(model.getContent()) ? "暂无" : model.getContent());
        // Without a user, the name and avatar views keep their previous content.
        if (model.getUser() != null) {
            activity.userName.setText(model.getUser().getNickname());
            // A missing avatar URL uses default_avatar; otherwise Glide loads the URL with the
            // application context.
            if (TextUtils.isEmpty(model.getUser().getHeadimgurl())) {
                activity.profileImage.setImageResource(R.drawable.default_avatar);
            } else {
                Glide.with(AppContext.context)
                        .load(model.getUser().getHeadimgurl())
                        .into(activity.profileImage);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
    }
}
