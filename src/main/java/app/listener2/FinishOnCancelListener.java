package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.APPMainBi;

/**
 * 取消时结束 Activity
 */
public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    private final APPMainBi activity;

    public FinishOnCancelListener(APPMainBi appMainBi) {
        this.activity = appMainBi;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
