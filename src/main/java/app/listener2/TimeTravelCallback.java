/*
 * Gives the time-capsule list from the response to the adapter. When the list is empty, it shows
 * the empty-state view with its text and hides two other sections. Errors show the server message
 * as a toast.
 */
package app.listener2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.request.ActivityCallback;
import com.galtedex.meditationmode.act.TimeTravelListBi;
import com.galtedex.meditationmode.model.TimeTravelModel;
import com.galtedex.meditationmode.R;

public class TimeTravelCallback extends ActivityCallback {
    private final TimeTravelListBi timeTravelList;

    public TimeTravelCallback(TimeTravelListBi timeTravelListBi, Activity activity) {
        super(activity);
        this.timeTravelList = timeTravelListBi;
    }

    @Override
    public void onSuccess(Object result) {
        // Assumes the response was parsed into a TimeTravelModel with non-null content.
        TimeTravelModel model = (TimeTravelModel) result;
        timeTravelList.capsuleAdapter.w(model.getContent());
        // 设置空数据视图
        if (model.getContent().isEmpty()) {
            // A non-empty result leaves these views as they were, so an empty state from an
            // earlier load is not reset here.
            timeTravelList.findViewById(R.id.v_time_travel).setVisibility(View.VISIBLE);
            ((TextView) timeTravelList.findViewById(R.id.tv_time_travel_2)).setText("还未添加时间胶囊");
            timeTravelList.findViewById(R.id.v_time_travel_2).setVisibility(View.GONE);
            timeTravelList.findViewById(R.id.v_group_choice).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        timeTravelList.showToast(message);
    }
}
