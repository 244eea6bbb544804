/*
 * Item view callback for the tomato list. A tap on the start button asks for confirmation, and
 * confirming starts the chosen timer through a fresh WallpaperGuardController.
 */
package app.listener2;

import android.content.DialogInterface;
import android.view.View;

import app.meditation.prompt.WallpaperGuardController;
import c.f.a.a.a.f_2;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TomatoListBi;

public class TomatoListStartListener implements f_2.b_2 {

    public final TomatoListBi tomatoList;

    public TomatoListStartListener(TomatoListBi tomatoList) {
        this.tomatoList = tomatoList;
    }

    @Override
    public void a(f_2 adapter, View view, final int position) {
        // Only the start button is handled; clicks on any other view id fall to the default branch
        // and do nothing.
        switch (view.getId()) {
            case R.id.btn_start:
                try {
                    CustomDialog.Builder builder = new CustomDialog.Builder(tomatoList);
                    builder.iconRes = R.drawable.icon_alert;
                    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TomatoListBi tomatoListBi = tomatoList;
                            WallpaperGuardController controller = new WallpaperGuardController();
                            // The controller is stored on the activity, so the activity keeps it
                            // after the click, and each confirm replaces the previous one.
                            tomatoListBi.resultHelper = controller;
                            // position is captured from the outer method, which is why it is
                            // final; the runnable acts on the entry at that position.
                            controller.pendingAction = new TomatoDingRunnable(tomatoListBi, position);
                            controller.runPendingAction();
                        }
                    };
                    builder.positiveText = "确认";
                    builder.positiveListener = confirmListener;
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.message = "是否确定开始该番茄时钟？";
                    builder.messageClickListener = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                } catch (Exception e) {
                    // A failure while building or showing the dialog is logged, and the click is
                    // otherwise ignored.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
