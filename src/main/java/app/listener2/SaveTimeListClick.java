/*
 * Saves the activity's time items as JSON under a config key chosen by the activity's type, then
 * shows a success toast and closes the page.
 */
package app.listener2;

import android.view.View;

import app.meditation.prompt.MeditationHelper;
import app.util.DeviceUtils;

import com.google.gson.Gson;
import com.galtedex.meditationmode.act.EditTimeBi;

/**
 * 点击保存列表
 */
public final class SaveTimeListClick implements View.OnClickListener {
    public final EditTimeBi activity;

    public SaveTimeListClick(EditTimeBi bi) {
        activity = bi;
    }
    @Override
    public void onClick(View v) {
        EditTimeBi act = activity;
        // "monitor" maps to monitor_time_list and "tired" to tired_time_list. Any other type, null
        // included, falls through to manual_time_list.
        if ("monitor".equals(act.type)) { // 保存定时监督列表
            MeditationHelper.getInstance();
            DeviceUtils.putConfigString("monitor_time_list", new Gson().toJson(act.items));
        } else if ("tired".equals(act.type)) {
            MeditationHelper.getInstance();
            DeviceUtils.putConfigString("tired_time_list", new Gson().toJson(act.items));
        }  else {
            MeditationHelper.getInstance();
            DeviceUtils.putConfigString("manual_time_list", new Gson().toJson(act.items));
        }
        // The toast and finish() run on every path, since each branch only differs in the key.
        act.showToast("保存成功");
        act.finish();
    }
}
