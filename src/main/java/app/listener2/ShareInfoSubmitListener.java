/*
 * Validates the share-info form when submit is clicked. Once every check passes, it shows a
 * loading dialog and uploads the chosen screenshot on a new thread through ShareImageUploadTask.
 * Checks run in a fixed order and stop at the first failure, which shakes the offending view and
 * shows a toast.
 */
package app.listener2;

import com.galtedex.meditationmode.R;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.prefs.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.ShareInfoSubmitAct;

public final class ShareInfoSubmitListener implements View.OnClickListener {
    public final ShareInfoSubmitAct shareInfoSubmit;


    public ShareInfoSubmitListener(ShareInfoSubmitAct shareInfoSubmit) {

        this.shareInfoSubmit = shareInfoSubmit;
    }

    @Override
    public final void onClick(View view) {
        ShareInfoSubmitAct activity = shareInfoSubmit;
        activity.getClass();

        String event = "shareAct_click_submit";
        // Logged before validation, so failed attempts are counted too.
        MobclickAgent.onEvent(AppContext.context, event);
        // The picture view's tag is read as the file name to upload; a null or empty tag fails the
        // first check.
        String fileName = (String) activity.pictureView.getTag();
        if (TextUtils.isEmpty(fileName)) {
            Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
            activity.pictureView.startAnimation(shake);
            activity.showToast("请先上传发布平台个人主页截图");
        } else if (TextUtils.isEmpty(activity.contentEdit.getText())) {
            Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
            activity.contentEdit.startAnimation(shake);
            activity.showToast("请粘贴推荐平台内容原文链接");
        } else if (!activity.contentEdit.getText().toString().startsWith("http")) {
            Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
            activity.contentEdit.startAnimation(shake);
            activity.showToast("请输入正确的内容链接");
        } else if ("选择平台".equals(activity.titleView.getText())) {
            Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
            activity.titleView.startAnimation(shake);
            activity.showToast("请先选择平台");
        } else {
            activity.showLoadingDialog(false);
            (new Thread(new ShareImageUploadTask(activity, fileName))).start();
        }
    }

}
