/*
 * When the user is a member, opens the time input dialog with nothing preselected; otherwise it
 * shows the membership prompt.
 */
package app.listener2;

import android.view.View;

import app.meditation.prompt.MeditationHelper;
import app.session.UserSession;

import com.galtedex.meditationmode.act.EditTimeBi;

/**
 * 点击添加时间，非会员时提示开通会员
 */
public final class EditTimeLoginClick implements View.OnClickListener {

    public final EditTimeBi activity;

    public EditTimeLoginClick(EditTimeBi bi) {
        activity = bi;
    }

    @Override
    public void onClick(View v) {
        EditTimeBi act = activity;
        if (UserSession.getInstance().checkVip()) { // 已是会员
            // An editIndex of -1 matches no existing item, and the dialog gets null as its
            // starting value.
            act.editIndex = -1;
            act.showInputDialog(null);
        } else {
            MeditationHelper.getInstance().showVipDialog();
        }
    }
}
