/*
 * Removes its mode from the activity's list, redraws the tags, and stores the whole remaining list
 * as JSON under the activity's storage key.
 */
package app.listener2;

import android.view.View;

import app.util.DeviceUtils;

import com.galtedex.meditationmode.act.SharePrivateBi;
import com.galtedex.meditationmode.model.ModeModel;

public class ModeRemoveClick implements View.OnClickListener {

    public final SharePrivateBi activity;
    public final ModeModel model;

    public ModeRemoveClick(SharePrivateBi bi, ModeModel m) {
        activity = bi;
        model = m;
    }

    @Override
    public void onClick(View v) {
        SharePrivateBi act = activity;
        ModeModel mode = model;
        // remove(Object) drops the first element equal to mode. If none matches, the list is
        // unchanged but is still saved again.
        act.modeList.remove(mode);
        act.refreshTags();
        DeviceUtils.putConfigString(act.storageKey, act.gson.toJson(act.modeList));
    }
}
