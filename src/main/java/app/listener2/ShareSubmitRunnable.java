/*
 * Submits a share entry to "/submitShareAct" with a photo URL fixed at construction and three
 * fields read from the screen's views.
 */
package app.listener2;

import app.request.ApiClient;
import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

public final class ShareSubmitRunnable implements Runnable {

    public final ShareInfoSubmitAct activity;
    public final String photo;

    public ShareSubmitRunnable(ShareInfoSubmitAct act, String photoUrl) {
        activity = act;
        photo = photoUrl;
    }

    @Override
    public final void run() {
        // The view text is read when run() executes, not when this runnable is created.
        ShareInfoSubmitAct submitAct = activity;

        ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
        request.url = "/submitShareAct";
        request.addString("photo", photo);
        // The platform is taken from titleView's current text, and the url and descr from
        // contentEdit and contactEdit.
        request.addString("platform", submitAct.titleView.getText().toString());
        request.addString("url", submitAct.contentEdit.getText().toString());
        request.addString("descr", submitAct.contactEdit.getText().toString());
        // The screen is passed twice to the callback constructor, once as each of its two
        // parameters.
        request.build().request(String.class, new ShareInfoSubmitCallback(submitAct, submitAct));
    }
}
