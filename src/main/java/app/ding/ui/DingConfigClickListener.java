/*
 * Dialog button listener that applies a saved interface configuration. On click it parses the JSON
 * content of fragment.items at the captured position into a DingUiConfigModel and stores it
 * through ShareHelper.saveThemeModel. It then shows a popup that closes through
 * CloseClickListener.
 */
package app.ding.ui;

import android.content.DialogInterface;

import app.privacy.ShareHelper;
import com.google.gson.Gson;
import com.yl.model.DingUiConfigModel;

/**
 * 选择并应用一套界面配置
 */
public final class DingConfigClickListener implements DialogInterface.OnClickListener {
    public final WallpaperListFragment fragment;
    public final int position;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // position was fixed at construction, so items must still hold that entry when the button
        // is pressed.
        ShareHelper.saveThemeModel(new Gson().fromJson(fragment.items.get(position).getContent(), DingUiConfigModel.class));
        ShareHelper.showPopupWithListener(fragment.getActivity(), new CloseClickListener(fragment));
    }

    public DingConfigClickListener(WallpaperListFragment fragment, int position) {
        this.fragment=fragment;
        this.position=position;
    }

}
