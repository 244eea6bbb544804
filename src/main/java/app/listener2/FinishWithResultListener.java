package app.listener2;

import android.view.View;

public final class FinishWithResultListener implements View.OnClickListener {
    public final WxLoginCallback holder;

    public FinishWithResultListener(WxLoginCallback resultHost) {
        this.holder = resultHost;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WxLoginCallback resultHost = this.holder;
        // -1 is RESULT_OK. It must be set before finish for the caller to receive it.
        resultHost.activity.setResult(-1);
        resultHost.activity.finish();
    }
}
