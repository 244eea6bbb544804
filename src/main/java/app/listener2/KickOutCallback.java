/*
 * Handles the reply to a kick-out request on the room info screen. On success it flags the
 * discover list for reload, closes the progress dialog and removes the selected member from the
 * list. On error it only closes the dialog.
 */
package app.listener2;

import app.request.ApiClient;
import app.ding.ui.DiscoverFragment;
import com.galtedex.meditationmode.act.StarInfoKK;

public class KickOutCallback implements ApiClient.ResponseCallback {

    public final StarInfoKK activity;

    public KickOutCallback(StarInfoKK kk) {
        activity = kk;
    }

    @Override
    public void onSuccess(Object resp) {
        // A static flag, so DiscoverFragment sees it on its next check whichever instance is
        // shown.
        DiscoverFragment.needsReload = true;
        activity.dismissProgressDialog();
        // The member is removed by object equality, not by index, so the list is changed only if
        // selectedMember is still in it.
        activity.members.remove(activity.selectedMember);
        activity.memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String errorMessage) {
        activity.dismissProgressDialog();
    }
}
