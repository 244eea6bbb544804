package app.listener2;

import android.app.Dialog;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.dialog.DeclareInputDialog;

/** 加入小组的输入确认监听器 */
public class StarDetailJoinListener implements DeclareInputDialog.OnInputConfirmedListener {

    public final StarDetailBi activity;

    public StarDetailJoinListener(StarDetailBi activity) {
        this.activity = activity;
    }

    @Override
    public void onInputConfirmed(Dialog dialog, String declaration, String password) {
        // The event is logged before the join. The declaration is passed unchanged; the password and dialog
        // are not used here.
        MobclickAgent.onEvent(AppContext.context, "group_join");
        activity.joinRoom(declaration);
    }
}
