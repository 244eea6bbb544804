/*
 * Binds timeline entries to one of two row layouts. The constructor registers view type 1 with the
 * left layout and type 2 with the right layout in the inherited layouts table, and e fills a row
 * from its ContentBean. Type 2 rows show one user's event: a time, a label, an avatar and a detail
 * line whose text and colour depend on the entry type and on whether the entry belongs to the
 * signed-in user. Any other row shows a date and hides its connector view on the last entry.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.user.model.WechatModel;
import com.galtedex.meditationmode.model.TimeLineModel;

import app.prefs.AppContext;
import quick.actions.QuickActions;
import app.session.UserSession;
import c.f.a.a.a.i;
import app.ui.adapter.MultiTypeAdapter;

import java.util.List;
import com.galtedex.meditationmode.R;

// 以下是timeline的adapter
public class TimelineAdapter extends MultiTypeAdapter {
        public TimelineAdapter(List<TimeLineModel.ContentBean> list, final Activity context) {
            super(list);
            // layout per view type
            int viewType = 1;
            int layoutId = R.layout.item_timeline_left;
            // The inherited table is created here if the superclass has not already made it,
            // before the first mapping is stored.
            if (layouts == null) {
                layouts = new SparseIntArray();
            }
            layouts.put(viewType, layoutId);
            viewType = 2;
            layoutId = R.layout.item_timeline_right;
            if (layouts == null) {
                layouts = new SparseIntArray();
            }
            layouts.put(viewType, layoutId);
        }

        @Override
        public void e(i holder, Object item) {
            TimeLineModel.ContentBean contentBean = (TimeLineModel.ContentBean) item;
            // Only viewType 2 gets the full event row; every other value falls to the date branch.
            if (contentBean.viewType == 2) {
                holder.i(R.id.tv_habit_detail, false);
                holder.h(R.id.tv_habit_detail, Color.WHITE);
                String timeInfo = "";
                // Types 1 and 4 show the start time. All other types show the end time plus a
                // duration built as HTML.
                if (contentBean.getType() == 1 || contentBean.getType() == 4) {
                    timeInfo = QuickActions.formatDate(contentBean.getStartTime(), "HH  .  mm");
                    holder.i(R.id.tv_habit_detail, true);
                    // With no content the detail is blanked. Only the owner of the entry, whose
                    // session user id equals the entry's user id, gets the grey "点击记录" prompt;
                    // other viewers and a null session user get an empty line.
                    if (TextUtils.isEmpty(contentBean.getContent())) {
                        holder.g(R.id.tv_habit_detail, "");
                        WechatModel user = UserSession.getInstance().user;
                        if (user != null && user.getId().equals(contentBean.getUserId())) {
                            holder.g(R.id.tv_habit_detail, "点击记录");
                            holder.h(R.id.tv_habit_detail, Color.GRAY);
                        }
                    } else {
                        holder.g(R.id.tv_habit_detail, contentBean.getContent());
                    }
                } else {
                    holder.i(R.id.tv_habit_detail, true);
                    timeInfo = QuickActions.formatDate(contentBean.getEndTime(), "HH  .  mm");
                    holder.g(R.id.tv_habit_detail, Html.fromHtml(QuickActions.formatDurationHtml(contentBean.getDuration())));
                    // Entries whose valid flag is exactly 1 are white; a null or any other value
                    // turns grey.
                    holder.h(R.id.tv_habit_detail, contentBean.getValid() != null && contentBean.getValid() == 1 ? Color.WHITE : Color.GRAY);
                }
                holder.g(R.id.text_view2, contentBean.getUserName());
                holder.g(R.id.text_view_3, timeInfo);
                // Type 1 reads "开始禅定" and type 2 reads "退出禅定". Every other type falls back to the
                // entry's own tag.
                holder.g(R.id.tv_timeline_2, contentBean.getType() == 1 ? "开始禅定":(contentBean.getType() ==2 ?"退出禅定":contentBean.getTag()));
                // An empty or null avatar URL uses the bundled default drawable instead of
                // starting a Glide load.
                if (TextUtils.isEmpty(contentBean.getUserHead())) {
                    holder.f(R.id.header_view, R.drawable.default_avatar);
                } else {
                    Glide.with(AppContext.context).load(contentBean.getUserHead()).into((ImageView) holder.b(R.id.header_view));
                }
                holder.a(R.id.tv_habit_detail);
            } else {
                holder.g(R.id.tv_timeline, contentBean.date);
                // The connector is GONE, taking no space, on the entry flagged last, and visible
                // on all others.
                holder.b(R.id.v_timeline).setVisibility(contentBean.last ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public View createItemView(int viewType, ViewGroup root) {
            // The received value is used directly as the layout resource id, and the view is not
            // attached to root here.
            return layoutInflater.inflate(viewType, root, false);
        }

    }
