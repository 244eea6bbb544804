/*
 * Dialog button listener that saves the penalty amount chosen in a StringOptionAdapter. A
 * non-empty choice is written to the quitMoney preference and shown on the activity; otherwise a
 * toast tells the user no penalty is set.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.QuitSettingBi;

import app.adapters.StringOptionAdapter;
import app.ding.alarm.DingSettings;
import app.prefs.AppContext;

public final class QuitMoneySaveListener implements DialogInterface.OnClickListener {
    public final StringOptionAdapter config;
    public final QuitSettingBi activity;

    public QuitMoneySaveListener(QuitSettingBi activity, StringOptionAdapter config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        QuitSettingBi activity = this.activity;
        String value = this.config.selectedValue;
        // A null or empty selectedValue skips saving and only shows the toast, leaving the stored
        // preference unchanged.
        if (!TextUtils.isEmpty(value)) {
            DingSettings.getInstance();
            SharedPreferences.Editor editor = AppContext.getPreferences().edit();
            editor.putString("quitMoney", value);
            editor.apply();
            // Renders the amount with a smaller currency suffix through HTML, e.g. "50" becomes 50
            // followed by a small 元.
            activity.penaltyText.setText(Html.fromHtml(String.format("%s <small>元</small>", value)));
            // Showing the amount and hiding the empty layout reverses what the reset listener
            // does.
            activity.penaltyText.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        } else {
            activity.showToast("未设置罚金哦！");
        }
    }
}
