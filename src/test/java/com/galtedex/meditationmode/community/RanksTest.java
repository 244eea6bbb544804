package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.follow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TotalRankBi;
import com.galtedex.meditationmode.server.Backend;
import com.galtedex.meditationmode.widget.FragmentViewPager;
import com.github.mikephil.charting.charts.PieChart;
import com.user.model.WechatModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ding.ui.RankFragment;
import app.ding.ui.StatsFragment;
import app.session.UserSession;
import server.BackendServer;

/** G3: the statistics tab with its ranks and charts, and the ranks of the whole network. */
@RunWith(RobolectricTestRunner.class)
public class RanksTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    static void ding(String name, long minutes, long endTime) throws Exception {
        Backend.ok("/submitDingRecord", String.class, "name", name, "duration", minutes * 60000 + "", "endTime", endTime + "");
    }

    @Test
    public void theStatisticsTabShowsTotalsRanksAndChartsAndOpensTheNetworkRanks() throws Exception {
        // a minute back: the bars ask up to the current minute
        long now = System.currentTimeMillis() - 61000;
        Backend.signIn("rival");
        ding("跑步", 40, now);
        WechatModel me = Backend.signIn("me");
        ding("学习", 30, now);
        ding("学习", 20, now - 3 * BackendServer.DAY);

        StatsFragment stats = (StatsFragment) Screens.home(R.id.tab3_view);
        assertEquals("2", stats.totalDingText.getText().toString());
        assertEquals("2", stats.dingDaysText.getText().toString());
        assertEquals("50", stats.dingDurationText.getText().toString());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.siv_rank2).getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.siv_rank3).getVisibility());
        assertEquals(7, stats.barView.data.size());
        assertEquals(1, stats.barView.data.get(6).value);
        assertEquals(1, stats.barView.data.get(3).value);
        PieChart pie = stats.findViewById(R.id.pie_view);
        Screens.await(() -> pie.getData() != null);
        assertEquals("学习", pie.getData().getDataSet().entries.get(0).getLabel());
        assertEquals(30 * 60000f, pie.getData().getDataSet().entries.get(0).getValue(), 0);

        click(stats.findViewById(R.id.iv_rank));
        TotalRankBi ranks = follow(TotalRankBi.class);
        RankFragment today = (RankFragment) ((FragmentViewPager) ranks.findViewById(R.id.fragment_view_pager)).fragments.get(0);
        assertEquals(2, today.rankItems.size());
        assertEquals("2", today.rankView.getText().toString());
        assertEquals(me.getNickname(), today.textNickname.getText().toString());
    }

    @Test
    public void networkRanksCountFromMidnightSevenDaysOrThirtyDaysBack() throws Exception {
        // a minute back: the bars ask up to the current minute
        long now = System.currentTimeMillis() - 61000;
        Backend.signIn("rival");
        ding("跑步", 25, now);
        Backend.signIn("me");
        ding("学习", 10, now);
        ding("学习", 20, now - 5 * BackendServer.DAY);
        ding("学习", 40, now - 20 * BackendServer.DAY);
        ding("学习", 80, now - 40 * BackendServer.DAY);

        TotalRankBi ranks = Screens.open(TotalRankBi.class);
        FragmentViewPager tabs = ranks.findViewById(R.id.fragment_view_pager);
        String[][] expected = {{"2", "10分钟"}, {"1", "30分钟"}, {"1", "1小时10分钟"}};
        for (int tab = 0; tab < 3; tab++) {
            click(tabs.tabContainer.getChildAt(tab));
            RankFragment fragment = (RankFragment) tabs.fragments.get(tab);
            assertEquals(expected[tab][0], fragment.rankView.getText().toString());
            assertEquals(expected[tab][1], fragment.durationView.getText().toString());
            assertEquals(2, fragment.rankItems.size());
        }
    }
}
