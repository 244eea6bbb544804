package app.listener2;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

public final class ShareSubmitRunnable implements Runnable {

    public final ShareInfoSubmitAct activity;
    public final String photo;

    public ShareSubmitRunnable(ShareInfoSubmitAct act, String bmp) {
        activity = act;
        photo = bmp;
    }

    @Override
    public final void run() {
        ShareInfoSubmitAct submitAct = activity;

        ApiClient.RequestBuilder2 requestBuilder2 = new ApiClient.RequestBuilder2();
        requestBuilder2.url = "/submitShareAct";
        requestBuilder2.addString("photo", photo);
        // Reads platform from titleView, url from contentEdit and descr from contactEdit. The
        // fields are read when run() executes, not when the runnable is built.
        requestBuilder2.addString("platform", submitAct.titleView.getText().toString());
        requestBuilder2.addString("url", submitAct.contentEdit.getText().toString());
        requestBuilder2.addString("descr", submitAct.contactEdit.getText().toString());
        // The activity is passed twice, as both arguments of the callback.
        requestBuilder2.build().request(String.class, new ShareInfoSubmitCallback(submitAct, submitAct));
    }
}
