package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.GroupUiListBi;

/**
 * 点击后关闭界面
 */
public class FinishDialogListener implements DialogInterface.OnClickListener {

    private final GroupUiListBi groupUiList;

    public FinishDialogListener(GroupUiListBi groupUiListBi) {
        this.groupUiList = groupUiListBi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.groupUiList.finish();
    }
}
