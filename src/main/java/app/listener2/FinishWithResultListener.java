package app.listener2;

import android.app.Activity;
import android.view.View;

public final class FinishWithResultListener implements View.OnClickListener {
    public final WxLoginCallback callback;

    public FinishWithResultListener(WxLoginCallback callback) {
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The result must be set before finish for the caller to receive it.
        callback.activity.setResult(Activity.RESULT_OK);
        callback.activity.finish();
    }
}
