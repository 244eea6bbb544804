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

// 以下是timeline的adapter
public class TimelineAdapter extends MultiTypeAdapter {
        /**
         * Registers a layout for view type 1 and for view type 2. convert() fills only type-2 rows
         * fully and treats every other type as the simpler row.
         */
        public TimelineAdapter(List<TimeLineModel.ContentBean> list, final Activity context) {
            super(list);
            // layout per view type
            int viewType = 1;
            int layoutId = 2131427581;
            // The layouts map is inherited and created here on first use, before any entry is put
            // into it.
            if (layouts == null) {
                layouts = new SparseIntArray();
            }
            layouts.put(viewType, layoutId);
            viewType = 2;
            layoutId = 2131427583;
            if (layouts == null) {
                layouts = new SparseIntArray();
            }
            layouts.put(viewType, layoutId);
        }

        @Override
        public void e(i holder, Object item) {
            TimeLineModel.ContentBean contentBean = (TimeLineModel.ContentBean) item;
            if (contentBean.viewType == 2) {
                // Resets visibility and colour first so that state set for an earlier item does
                // not carry over when the holder is reused.
                holder.i(2131231511, false);
                holder.h(2131231511, Color.WHITE);
                String timeInfo = "";
                // Types 1 and 4 show the start time and the note. All other types show the end
                // time and the duration.
                if (contentBean.getType() == 1 || contentBean.getType() == 4) {
                    timeInfo = QuickActions.formatDate(contentBean.getStartTime(), "HH  .  mm");
                    holder.i(2131231511, true);
                    // An empty note turns into a grey prompt only for the signed-in owner of the
                    // entry. The user is null when nobody is signed in.
                    if (TextUtils.isEmpty(contentBean.getContent())) {
                        holder.g(2131231511, "");
                        WechatModel user = UserSession.getInstance().user;
                        if (user != null && user.getId().equals(contentBean.getUserId())) {
                            holder.g(2131231511, "点击记录");
                            holder.h(2131231511, Color.GRAY);
                        }
                    } else {
                        holder.g(2131231511, contentBean.getContent());
                    }
                } else {
                    holder.i(2131231511, true);
                    timeInfo = QuickActions.formatDate(contentBean.getEndTime(), "HH  .  mm");
                    holder.g(2131231511, Html.fromHtml(QuickActions.formatDurationHtml(contentBean.getDuration())));
                    // getValid() may be null. Null or any value other than 1 is shown grey.
                    holder.h(2131231511, contentBean.getValid() != null && contentBean.getValid() == 1 ? Color.WHITE : Color.GRAY);
                }
                holder.g(2131231562, contentBean.getUserName());
                holder.g(2131231636, timeInfo);
                // Types 1 and 2 get fixed labels. Every other type shows its own tag.
                holder.g(2131231616, contentBean.getType() == 1 ? "开始禅定":(contentBean.getType() ==2 ?"退出禅定":contentBean.getTag()));
                if (TextUtils.isEmpty(contentBean.getUserHead())) {
                    holder.f(2131231166, 2131165360);
                } else {
                    Glide.with(AppContext.context).load(contentBean.getUserHead()).into((ImageView) holder.b(2131231166));
                }
                // Only type-2 rows report clicks on this view.
                holder.a(2131231511);
            } else {
                holder.g(2131231494, contentBean.date);
                // The last item hides this view. All other items show it.
                holder.b(2131231549).setVisibility(contentBean.last ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public View createItemView(int viewType, ViewGroup root) {
            return layoutInflater.inflate(viewType, root, false);
        }

    }
