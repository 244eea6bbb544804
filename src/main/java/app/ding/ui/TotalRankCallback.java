/*
 * Feeds the ranking list from a total-rank response into the stats fragment and stops its refresh
 * spinner. On error it shows an empty list instead.
 */
package app.ding.ui;

import app.request.ApiClient;

import com.galtedex.meditationmode.model.TotalRankModel;

import java.util.ArrayList;

public class TotalRankCallback implements ApiClient.ResponseCallback {
    public final StatsFragment owner;

    public TotalRankCallback(StatsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object response) {
        TotalRankModel result = (TotalRankModel) response;
        // The spinner is stopped before the list is updated.
        owner.refreshLayout.setRefreshing(false);
        owner.showTopRanks(result.getContent());
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // If refreshLayout is null, the error is ignored and the ranks shown stay as they were.
        if (owner.refreshLayout != null) {
            owner.showTopRanks(new ArrayList<>());
            owner.refreshLayout.setRefreshing(false);
        }
    }
}
