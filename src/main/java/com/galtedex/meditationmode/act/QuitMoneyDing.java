/*
 * Asks the user to pay the penalty that was set, or to exit without paying. Each button shows
 * loading and hands the work to a task on AppUtils.executor. On resume, the static exitAfterPay
 * flag decides what happens: a value of 1 cancels the pending payment and closes the screen, and
 * any other value runs CheckStatusTask. The flag is set back to 0 after every resume.
 */
package com.galtedex.meditationmode.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.act.CheckStatusTask;
import com.app.act.ExitWithoutPayTask;
import com.app.act.PayConfirmTask;
import com.frame.service.PayService;
import com.frame.service.SessionManager;
import com.frame.service.settings.DingSettings;
import com.frame.ui.BaseActivity;
import com.utils.AppUtils;
import com.galtedex.meditationmode.R;

public class QuitMoneyDing extends BaseActivity implements View.OnClickListener {
    public String depositAmount;
    /**
     * The field is static, so it is shared by every instance. This class only reads it and resets
     * it to 0.
     */
    public static int exitAfterPay;

    @Override
    public int getLayoutId() {
        return R.layout.act_quit_money_ding;
    }

    @Override
    public void onClick(View p0) {
        // The session timeout is set on every click, before the id is checked, including clicks
        // that match neither button.
        SessionManager.getInstance().setTimeout(5500L);
        int id = p0.getId();
        switch (id) {
            case R.id.btn_pay:
                setLoading(false);
                PayConfirmTask task = new PayConfirmTask(this);
                AppUtils.executor.execute(task);
                break;
            case R.id.btn_ignore:
                setLoading(false);
                ExitWithoutPayTask task2 = new ExitWithoutPayTask(this);
                AppUtils.executor.execute(task2);
                break;
        }
    }

    @Override
    public void onPostCreate(Bundle paramBundle) {
        super.onPostCreate(paramBundle);
        // The amount is read in onPostCreate, after the layout is set, so findViewById can reach
        // the deposit text view.
        depositAmount = DingSettings.getInstance().getPledgeAmount();
        setTitle("支付确认");
        StringBuilder builder = new StringBuilder("已设置罚金金额：").append(depositAmount).append("元");
        ((TextView) findViewById(R.id.deposit)).setText(builder.toString());
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_ignore).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zeroes the stored "getCurrentUserInfo" value on each resume, before the flag is checked.
        AppUtils.putLong("getCurrentUserInfo", 0L);
        if (exitAfterPay == 1) {
            PayService.getInstance().cancelPay();
            finish();
        } else {
            CheckStatusTask task = new CheckStatusTask(this);
            AppUtils.executor.execute(task);
        }
        // The reset runs in both branches, so a flag value of 1 acts on only one resume.
        exitAfterPay = 0;
    }
}
