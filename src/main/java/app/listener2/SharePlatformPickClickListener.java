/*
 * Opens a wheel picker listing five sharing platforms for the share info submit screen.
 */
package app.listener2;

import android.view.View;

import app.meditation.prompt.MeditationHelper;
import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

import java.util.ArrayList;

public final class SharePlatformPickClickListener implements View.OnClickListener {

    public final ShareInfoSubmitAct activity;

    public SharePlatformPickClickListener(ShareInfoSubmitAct bi) {
        activity = bi;
    }

    @Override
    public final void onClick(View v) {
        final ArrayList<String> items = new ArrayList<>();
        items.add("知乎");
        items.add("小红书");
        items.add("豆瓣");
        items.add("简书");
        items.add("B站");
        // The same items list is handed to ShareInfoChoiceListener, so the listener sees exactly
        // the names shown in the picker.
        MeditationHelper.getInstance().showWheelPicker("请选择停用时长", items, 1, new ShareInfoChoiceListener(activity, items));
    }
}
