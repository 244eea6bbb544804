package com.galtedex.meditationmode.ding;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.LoginAbi;
import com.galtedex.meditationmode.act.QuitMoneyBi;
import com.galtedex.meditationmode.act.QuitSettingBi;
import com.galtedex.meditationmode.model.PayResult;
import com.galtedex.meditationmode.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.guard.DingOverlay;
import app.listener2.PayResultHandler;
import app.overlay.MessageDialog;
import app.overlay.WhiteListPanel;
import app.prefs.AppContext;
import app.session.UserSession;

/** B4: quitting a running ding within the monthly count, by the penalty, and the quit settings. */
public class UrgentQuitTest extends FocusHost {
    /** The "quit" key of the overlay's whitelist panel, as its grid item is tapped. */
    private static MessageDialog tapQuit(DingOverlay overlay) {
        WhiteListPanel panel = (WhiteListPanel) overlay.getWhiteView();
        panel.findViewById(R.id.scroll_handler).performClick();
        pass(1000);
        panel.adapter.f.f(panel.adapter, null, panel.adapter.u.indexOf("quit"));
        return overlay(MessageDialog.class);
    }

    @Test
    public void aRunningDingIsQuitWithinTheMonthlyCountThenOnlyByThePenalty() {
        MessageDialog prompt = tapQuit(startDingFromHome());
        assertTrue(texts(prompt).contains("您当前未开启【应急退出】功能"));
        click(prompt, "知道了");
        tearDown();
        setUp();

        signIn(0, 2, 1);
        prompt = tapQuit(startDingFromHome());
        assertTrue(texts(prompt).contains("请您注意，本月你已退出1次，还可以退出1次，建议您在必要情况下使用。"));
        click(prompt, "确定");
        assertNull(overlay(DingOverlay.class));
        assertEquals(2, UserSession.getInstance().user.useUrgentCount);
        assertEquals(1, AppContext.getPreferences().getInt("useQuitCount", 0));
        assertEquals(0, AppContext.context.getSharedPreferences("dings", 0).getAll().size());
        tearDown();
        setUp();

        signIn(1, 2, 2);
        AppContext.getPreferences().edit().putString("quitMoney", "10").apply();
        prompt = tapQuit(startDingFromHome());
        assertTrue(texts(prompt).contains("本月你已退出2次，当月已无剩余可退出次数！！是否使用您先前设置的罚金进行解锁？"));
        click(prompt, "确定");
        Intent pay = nextStarted();
        while (!QuitMoneyBi.class.getName().equals(pay.getComponent().getClassName())) {
            pay = nextStarted();
        }
        QuitMoneyBi money = start(QuitMoneyBi.class, pay);
        assertEquals("已设置罚金金额：10元", ((TextView) money.findViewById(R.id.text_view3)).getText().toString());
        click(money.findViewById(android.R.id.content), "支付宝支付");
        // No server yet: the order cannot be made, the ding goes on.
        assertFalse(money.progressDialog != null && money.progressDialog.isShowing());
        // And the billing stand-in answers unpaid: the ding goes on as well.
        new PayResultHandler(money, new PayResult(new PayTask(money).payV2("", true)).getResultStatus()).run();
        assertNotNull(overlay(DingOverlay.class));
        assertFalse(money.isFinishing());
    }

    private static WheelView wheel(Dialog dialog) {
        return dialog.findViewById(R.id.wheel_view);
    }

    @Test
    public void quitSettingsHoldTheirLimitsAndTheirEditWindow() {
        setLocalTime(10, 30);
        QuitSettingBi screen = start(QuitSettingBi.class, new Intent(AppContext.context, QuitSettingBi.class));
        click(screen.setUrgentCountView, "每月应急次数");
        assertEquals(LoginAbi.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("请先登录，才能设置应急退出次数", ShadowToast.getTextOfLatestToast());

        signIn(0, 1, 0);
        click(screen.setUrgentCountView, "每月应急次数");
        assertEquals(Arrays.asList("", "0", "01", "02", "03", ""), wheel(dialog()).items);
        click(dialogView(), "确定");
        assertEquals("共 0 次", screen.totalUsedText.getText().toString());
        click(screen.setUrgentCountView, "每月应急次数");
        wheel(dialog()).setSelection(3);
        click(dialogView(), "确定");
        assertEquals("共 3 次", screen.totalUsedText.getText().toString());
        signIn(2, 1, 0);
        click(screen.setUrgentCountView, "每月应急次数");
        assertEquals(13, wheel(dialog()).items.size());

        click(screen.setPenaltyView, "罚金解锁");
        Dialog penalty = dialog();
        click(penalty.getWindow().getDecorView(), "10 元");
        click(penalty.getWindow().getDecorView(), "确定");
        assertEquals("10", AppContext.getPreferences().getString("quitMoney", null));
        assertEquals("10 元", screen.penaltyText.getText().toString());

        signIn(1, 1, 0);
        click(screen.quitEnableRow, "开启应急退出");
        assertTrue(texts(dialogView()).contains("VIP特权"));
        assertTrue(screen.quitEnableCheck.isChecked());

        click(screen.findViewById(R.id.layout_time_range), "可修改时段");
        Dialog window = dialog();
        ((TextView) window.findViewById(R.id.start_time)).setText("08:00");
        ((TextView) window.findViewById(R.id.end_time)).setText("09:00");
        click(window.getWindow().getDecorView(), "确定");
        assertEquals("08:00-09:00", screen.startTimeText.getText() + "-" + screen.endTimeText.getText());
        click(screen.setPenaltyView, "罚金解锁");
        assertEquals("只能在08:00-09:00时间段可修改", ShadowToast.getTextOfLatestToast());
        assertSame(window, dialog());
    }
}
