package app.listener2;

import android.app.Activity;
import android.view.View;

public final class FinishWithResultListener implements View.OnClickListener {
    public final WxLoginCallback holder;

    public FinishWithResultListener(WxLoginCallback resultHost) {
        this.holder = resultHost;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WxLoginCallback resultHost = this.holder;
        // The result must be set before finish for the caller to receive it.
        resultHost.activity.setResult(Activity.RESULT_OK);
        resultHost.activity.finish();
    }
}
