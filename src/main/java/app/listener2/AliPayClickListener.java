package app.listener2;

import android.view.View;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupVipBi;

public final class AliPayClickListener implements View.OnClickListener {
   public final GroupVipBi activity;

   @Override
   public final void onClick(View view) {
      GroupVipBi self = this.activity;
      // An id of 0 means no VIP option is chosen, and the click does nothing. Otherwise the order
      // is built on executor.
      if (self.selectedVipId != 0L) {
         self.showLoadingDialog(false);
         MobclickAgent.onEvent(AppContext.context, "click_ali_pay");
         DeviceUtils.executor.execute(new AlipayOrderTask(self));
      }
   }

    public AliPayClickListener(GroupVipBi activity) {
        this.activity = activity;
    }
}
