/*
 * Click handler on the share screen that logs an analytics event and opens an input dialog with a
 * title and a prefilled default text. ShareNameInputCallback handles the entered text.
 */
package app.listener2;

import android.view.View;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.act.ShareBi;

public final class AddTextClickListener implements View.OnClickListener {
   public final ShareBi activity;

   @Override
   public final void onClick(View view) {
      ShareBi self = this.activity;

      // Any exception while building or showing the dialog is printed and reported to analytics,
      // so a failed click does not crash the screen.
      try {
         MobclickAgent.onEvent(AppContext.context, "finish_share_click_add_text");
         InputDialog.Builder builder = new InputDialog.Builder(self);
         builder.title = "请填写内容";
         builder.text = "加油！！";
         builder.confirmListener = new ShareNameInputCallback(self);
         builder.create().show();
      } catch (Exception e) {
         e.printStackTrace();
         MobclickAgent.reportError(AppContext.context, e);
      }
   }

    public AddTextClickListener(ShareBi activity) {
        this.activity = activity;
    }
}
