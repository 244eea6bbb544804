/*
 * Shows a leaderboard of ding durations over a time window, together with a header for the current
 * user's own rank. initViews picks the window start from the "type" argument: the past 7 days,
 * today, or otherwise the past 30 days. loadRankPage loads the list from /getDingRank 20 rows at a
 * time for load-more, and drops responses for pages no longer current. loadMyRank fills the header
 * from /getMyDingRank. onResume rechecks the logged-in user each time; that decides what the
 * header shows and where a tap on it leads.
 */
package app.ding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.LoginAbi;
import com.galtedex.meditationmode.act.TimeLineBi;
import com.galtedex.meditationmode.model.TotalRankModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.adapters.TotalRankAdapter;
import app.prefs.AppContext;
import app.request.ApiClient;
import app.request.ActivityCallback;
import app.session.UserSession;
import quick.actions.QuickActions;

public class RankFragment extends BaseFragment implements c.f.a.a.a.f_2.e_2, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final int START_INDEX = 0;
    /**
     * Makes lazyLoad fetch only once, however often it is called.
     */
    public boolean initialized;
    public TextView durationView;
    public ImageView imgAvatar;
    /**
     * Set in onResume; onClick uses it to choose between the login screen and the timeline.
     */
    public boolean loggedIn;
    public TotalRankAdapter rankAdapter;
    public RecyclerView rankList;
    public TextView rankView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Start of the ranking window, formatted as yyyy-MM-dd HH:mm:ss and fixed once in initViews.
     * endDate is recomputed as the current time on every request.
     */
    public String startDate;
    public TextView textNickname;

    public WechatModel userModel;
    public int pageIndex = START_INDEX;
    /**
     * Shared with the adapter and changed in place, so adapter positions are indexes into this
     * list.
     */
    public List<TotalRankModel.ContentBean> rankItems = new ArrayList<>();

    @Override
    public void e() {
        // Load-more asks for the following page without the progress indicator.
        pageIndex++;
        loadRankPage(false);
    }

    @Override
    public void onRefresh() {
        // Refresh reloads both the header and page 0, so the page-0 branch in loadRankPage clears
        // the old rows.
        pageIndex = START_INDEX;
        loadMyRank();
        loadRankPage(false);
    }

    @Override 
    public void lazyLoad() {
        if (!initialized) {
            loadRankPage(true);
            loadMyRank();
            initialized = true;
        }
    }

    @Override 
    public void initViews(Bundle bundle) {
        // The bundle must be non-null and should carry "type"; a missing type falls through to the
        // 30-day window.
        String type = bundle.getString("type");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The week window starts at today's midnight moved back 7 days. For example, on a Thursday
        // afternoon it starts at 00:00:00 on the previous Thursday. Milliseconds are left as they
        // were, but the format drops them.
        if ("week".equals(type)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DAY_OF_MONTH, -7);
            startDate = sdf.format(cal.getTime());
        } else if ("today".equals(type)) {
            startDate = QuickActions.getTodayMidnight();
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DAY_OF_MONTH, -30);
            startDate = sdf.format(cal.getTime());
        }
        this.imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        this.rankView = (TextView) findViewById(R.id.txt_rank);
        this.textNickname = (TextView) findViewById(R.id.txt_nickname);
        this.durationView = (TextView) findViewById(R.id.txt_duration);
        findViewById(R.id.view_edit_profile).setOnClickListener(this);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        this.refreshLayout.setOnRefreshListener(this);
        this.rankList = (RecyclerView) findViewById(R.id.roomList);
        this.rankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.rankAdapter = new TotalRankAdapter(this.rankItems, getActivity());
        this.rankAdapter.v(true);
        //加载更多回调
        this.rankAdapter.e = this;
        this.rankAdapter.a_4 = true;
        this.rankAdapter.b = true;
        this.rankAdapter.c_4 = false;
        //条目点击事件
        this.rankAdapter.f = new c.f.a.a.a.f_2.c_2() {
            @Override
            public void f(c.f.a.a.a.f_2 adapter, View view, int i) {
                // The clicked row's user id, name and avatar are passed as strings, so null values
                // arrive as the text "null".
                TotalRankModel.ContentBean item = RankFragment.this.rankItems.get(i);
                Intent intent = new Intent(RankFragment.this.getActivity(), TimeLineBi.class);
                intent.putExtra("userId", "" + item.getUserId());
                intent.putExtra("userName", "" + item.getUserName());
                intent.putExtra("userHead", "" + item.getUserHead());
                startActivity(intent);
            }
        };
        this.rankList.setAdapter(this.rankAdapter);

        // The today tab loads immediately; the other types wait for an outside lazyLoad call.
        if ("today".equals(type))
            lazyLoad();
    }


    public void loadMyRank() {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // Sends the same page and window as the list request, with 10 in the fontSize parameter.
        builder.url = "/getMyDingRank";
        builder.addString("page", "" + pageIndex);
        builder.addString("fontSize", (10 + "") + "");
        builder.addString("endDate", QuickActions.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        builder.addString("startDate", startDate);
        builder.build().request(TotalRankModel.ContentBean.class, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(final Object obj) {
                TotalRankModel.ContentBean contentBean = (TotalRankModel.ContentBean) obj;
                // A rank of "-1" shows the not-ranked text instead of a number.
                if ("-1".equals(contentBean.getRank())) {
                    RankFragment.this.rankView.setText("未排名");
                } else {
                    RankFragment.this.rankView.setText(contentBean.getRank());
                }
                // Positive durations are rendered from the HTML built by
                // QuickActions.formatDurationHtml; zero or negative values show "0min".
                if (contentBean.getDingDuration() > 0L) {
                    RankFragment.this.durationView.setText(Html.fromHtml(QuickActions.formatDurationHtml(contentBean.getDingDuration())));
                } else {
                    RankFragment.this.durationView.setText("0min");
                }
                // Falls back to the placeholder when no user is cached or the user has no avatar
                // URL.
                if (RankFragment.this.userModel == null || TextUtils.isEmpty(RankFragment.this.userModel.getHeadimgurl())) {
                    RankFragment.this.imgAvatar.setImageResource(R.drawable.img_placeholder);
                } else {
                    Glide.with(AppContext.context).load(RankFragment.this.userModel.getHeadimgurl()).into(RankFragment.this.imgAvatar);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }

    public void loadRankPage(boolean visible) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getDingRank";
        builder.addString("page", "" + pageIndex);
        // Twenty rows per page, sent in the fontSize parameter.
        builder.addString("fontSize", (20 + "") + "");
        builder.addString("endDate", QuickActions.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        builder.addString("startDate", this.startDate);
        // The page this request was sent for. Both callbacks compare it with pageIndex and ignore
        // the response if a refresh or another load-more has moved it since.
        final int requestPage = this.pageIndex;
        // The progress indicator is shown only when the caller asks; only lazyLoad passes true.
        ApiClient.showProgress = visible;
        builder.build().request(TotalRankModel.class, new ActivityCallback(getActivity()) {
            @Override 
                public void onSuccess(final Object obj) {
                TotalRankModel list = (TotalRankModel) obj;
                RankFragment.this.rankAdapter.q();
                if (requestPage != RankFragment.this.pageIndex) {
                    return;
                }
                if (list != null) {
                    // A response is dropped if pageIndex has moved since the request was sent.
                    // The refresh spinner is only stopped on page 0.
                    if (RankFragment.this.pageIndex == 0) {
                        RankFragment.this.rankItems.clear();
                        RankFragment.this.refreshLayout.setRefreshing(false);
                    }
                    RankFragment.this.rankItems.addAll(list.getContent());
                    RankFragment.this.rankAdapter.notifyDataSetChanged();
                    // The argument is true while pages remain: page number 0 of 3 gives 1 < 3
                    // (true), and page 2 of 3 gives 3 < 3 (false).
                    RankFragment.this.rankAdapter.v(list.getNumber() + 1 < list.getTotalPages());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                RankFragment.this.rankAdapter.q();
                if (requestPage != RankFragment.this.pageIndex) {
                    return;
                }
                RankFragment.this.refreshLayout.setRefreshing(false);
                // Rolls a failed load-more back one page so the next attempt requests the same
                // page again. For example, page 2 failing sets pageIndex back to 1, and the next
                // e() asks for 2 again.
                if (requestPage > START_INDEX) {
                    RankFragment.this.pageIndex--;
                }
            }
        });
    }

    //view click
    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the profile header registers this listener. Logged-out users are sent to login;
        // otherwise the timeline opens with no user extras.
        if (!this.loggedIn) {
            intent = new Intent(RankFragment.this.getActivity(), LoginAbi.class);
           startActivity(intent);
        } else
        {
            intent = new Intent(RankFragment.this.getActivity(), TimeLineBi.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the session user on every resume, so logging in or out elsewhere is reflected when
        // the user returns.
        this.userModel = UserSession.getInstance().user;
        if (this.userModel == null) {
            this.loggedIn = false;
            this.rankView.setVisibility(View.INVISIBLE);
            this.durationView.setVisibility(View.INVISIBLE);
            this.textNickname.setText("您还未登录，无法显示当前排名");
            this.imgAvatar.setImageResource(R.drawable.img_placeholder);
            return;
        }
        // An INVISIBLE rank view means an earlier resume found no user, so the header rank is
        // fetched now that one is present.
        if (this.rankView.getVisibility() == View.INVISIBLE) {
            loadMyRank();
        }
        this.rankView.setVisibility(View.VISIBLE);
        this.durationView.setVisibility(View.VISIBLE);

        this.loggedIn = true;
        this.textNickname.setText(this.userModel.getNickname());
        // Without an avatar URL the current image is kept.
        if (!TextUtils.isEmpty(this.userModel.getHeadimgurl())) {
            Glide.with(AppContext.context).load(this.userModel.getHeadimgurl()).into(this.imgAvatar);
        }
   
    }

    @Override 
    public int getLayoutId() {
        return R.layout.fragment_total_rank;
    }
}
