/*
 * Dismisses the progress dialog, logs a data_click_share event and opens a share dialog showing
 * the fragment's shareBitmap, with results handled by ShareDialogListener. The host activity must
 * be a BaseActivity, or the cast throws.
 */
package app.ding.ui;

import app.privacy.BaseActivity;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.ShareDialog;

public final class ShareRunnable implements Runnable {
   public final StatsFragment fragment;

   public ShareRunnable(StatsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      ((BaseActivity)fragment.getActivity()).dismissProgressDialog();
      MobclickAgent.onEvent(AppContext.context, "data_click_share");
      ShareDialog.Builder builder = new ShareDialog.Builder(fragment.getActivity());
      builder.image = fragment.shareBitmap;
      builder.shareListener = new ShareDialogListener(fragment);
      builder.create().show();
   }
}
