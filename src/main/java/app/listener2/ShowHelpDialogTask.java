/*
 * Shared runnable that shows a one-button dialog asking the user to recommend the app. The dialog
 * is built on whichever activity AppContext reports as current when the runnable runs.
 */
package app.listener2;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

/**
 * 显示开发者推荐请求对话框
 */
public final class ShowHelpDialogTask implements Runnable {
    /**
     * The task holds no state, so this one instance is reused for every post.
     */
    public static final ShowHelpDialogTask INSTANCE = new ShowHelpDialogTask();
    @Override
    public void run() {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.great_icon;
            builder.positiveText = "知道了";
            // With a null listener, the button does only what CustomDialog itself does on a click.
            builder.positiveListener = null;
            builder.message = "禅定空间是否帮助到您，希望您能在知乎、小红书、B站、微博等媒介推荐禅定空间。" +
                    "我们坚信你能走多远，关键在于与谁同行。愿与你同行，谢谢！";
            builder.messageClickListener = null;
            builder.title = "来自开发者请求";
            builder.create().show();
        } catch (Exception ex) {
            // A failure while building or showing the dialog is reported to analytics, not thrown.
            MobclickAgent.reportError(AppContext.context, ex);
        }
    }
}
