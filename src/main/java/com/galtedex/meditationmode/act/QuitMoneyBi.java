/*
 * Shows the penalty amount the user set and starts one of two payment tasks, then decides on each
 * resume whether payment has finished. The static paySuccess flag is the hand-off. A value of 1
 * force-quits the DingOverlay and closes the screen. Otherwise a stored, unexpired order is
 * checked again.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.text.CalendarUtils;
import app.util.DeviceUtils;
import app.guard.AppBlockMonitor;
import app.guard.DingOverlay;
import app.ding.alarm.DingSettings;
import app.privacy.BaseActivity;
import app.listener2.OrderCheckRunnable;
import app.listener2.PaymentTask;
import app.listener2.QuitMoneyOrderTask;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

public class QuitMoneyBi extends BaseActivity implements View.OnClickListener {
   /**
    * Public and static, so it can be set without a reference to this activity; onResume acts only
    * on the value 1.
    */
   public static int paySuccess = 0;
   public String penaltyAmount;

   @Override
   public int getLayoutId() {
      return 2131427378;
   }

   @Override
   public void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      this.penaltyAmount = DingSettings.getInstance().getQuitMoney();
      this.setTitleBarTitle("支付确认");
      TextView messageView = this.findViewById(2131231486);
      messageView.setText(CalendarUtils.toBuilder("已设置罚金金额：").append(this.penaltyAmount).append("元").toString());
      this.findViewById(2131230858).setOnClickListener(this);
      this.findViewById(2131230823).setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
      // Runs before the switch, so the 5500 ms suppression is requested whichever button is
      // pressed.
      AppBlockMonitor.getInstance().suppressFor(5500L);
      switch (v.getId()) {
         // Both branches log the same event and show the same loading dialog; they differ only in
         // the task handed to DeviceUtils.executor.
         case 2131230823 -> {
            MobclickAgent.onEvent(AppContext.context, "moneyquit_click_pay");
            this.showLoadingDialog(false);
            PaymentTask runnable = new PaymentTask(this);
            DeviceUtils.executor.execute(runnable);
         }
         case 2131230858 -> {
            MobclickAgent.onEvent(AppContext.context, "moneyquit_click_pay");
            this.showLoadingDialog(false);
            QuitMoneyOrderTask usdtTask = new QuitMoneyOrderTask(this);
            DeviceUtils.executor.execute(usdtTask);
         }
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      DeviceUtils.putConfigLong("getCurrentUserInfo", 0L);
      if (paySuccess == 1) {
         DingOverlay.getInstance().forceQuitDing();
         this.finish();
         MobclickAgent.onEvent(AppContext.context, "moneyquit_pay_success");
      } else if (!TextUtils.isEmpty(DeviceUtils.getConfigString("lastOrderId"))) {
         long orderTimeOut = DeviceUtils.getConfigLong("lastOrderTimeOut", 0L);
         if (orderTimeOut > System.currentTimeMillis()) {
            OrderCheckRunnable orderCheckRunnable = new OrderCheckRunnable(this);
            DeviceUtils.executor.execute(orderCheckRunnable);
         }
      }

      // Cleared after the check on every resume, so a success value is acted on once.
      paySuccess = 0;
   }
}
