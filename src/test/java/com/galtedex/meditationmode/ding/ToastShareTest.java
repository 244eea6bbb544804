package com.galtedex.meditationmode.ding;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.SharePrivateBi;
import com.galtedex.meditationmode.act.ToastBi;
import com.galtedex.meditationmode.act.ToastLottieBi;
import com.galtedex.meditationmode.service.ToastSer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.permission.PermissionHelper;
import app.prefs.AppContext;

/** B6: the toast screens the permission guides show through ToastSer, and the summary share screen. */
public class ToastShareTest extends FocusHost {
    /** Android runs the service for the start it was given; the screen it opens is returned. */
    private static Activity runToastService() {
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ToastSer.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ToastSer.class, service).create().startCommand(0, 1);
        Intent screen = nextStarted();
        while (screen.getComponent() == null || !screen.getComponent().getClassName().contains("Toast")) {
            screen = nextStarted();
        }
        Class<? extends Activity> type = screen.getComponent().getClassName().endsWith("LottieBi") ? ToastLottieBi.class : ToastBi.class;
        return start(type, screen);
    }

    private static void touch(Activity screen) {
        long now = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void permissionGuidesShowTheirToastUntilItIsTouched() {
        APPMainBi home = openHome();
        PermissionHelper.getInstance().strategy.showAccessibilityHint(home);
        Activity lottie = runToastService();
        assertTrue(lottie instanceof ToastLottieBi);
        assertEquals(View.GONE, lottie.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, lottie.findViewById(R.id.ring).getVisibility());
        touch(lottie);
        assertTrue(lottie.isFinishing());

        boolean[] closed = {false};
        ToastSer.showToast(AppContext.context, v -> closed[0] = true, R.drawable.disturb_float_notice_img);
        Activity toast = runToastService();
        assertTrue(closed[0]);
        assertTrue(toast instanceof ToastBi);
        ImageView image = toast.findViewById(R.id.image);
        assertEquals(R.drawable.disturb_float_notice_img, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
        touch(toast);
        assertTrue(toast.isFinishing());
    }

    @Test
    public void theSummaryShareTakesTheFiguresAndTheChosenModeIntoItsImage() {
        SharePrivateBi screen = start(SharePrivateBi.class, new Intent(AppContext.context, SharePrivateBi.class));
        ((EditText) screen.findViewById(R.id.minutesEdit)).setText("25");
        ((EditText) screen.findViewById(R.id.totalEdit)).setText("2");
        ((EditText) screen.findViewById(R.id.referenceEdit)).setText("x");
        assertEquals("在暂别手机25分钟里，我在 |25分钟|2次|0条",
                screen.introView.getText() + "|" + screen.minutesView.getText() + "|" + screen.timesView.getText() + "|" + screen.itemsView.getText());
        click(screen.tagLayout, "学习");
        assertEquals("学习", screen.modeView.getText().toString());
        screen.tagLayout.getChildAt(screen.tagLayout.getChildCount() - 1).performClick();
        click(dialogView(), "确定");
        assertEquals("加油！！", screen.modeView.getText().toString());
        assertEquals(6, screen.modeList.size());

        click(screen.findViewById(android.R.id.content), "生成图片");
        pass(500);
        View image = screen.findViewById(R.id.printWindow);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.introText, R.id.modeText, R.id.minutesText, R.id.timesText, R.id.itemsText}) {
            shown.append(((TextView) image.findViewById(id)).getText()).append('|');
        }
        assertEquals("在暂别手机25分钟里，我在 |加油！！|25分钟|2次|0条|", shown.toString());
    }
}
