package com.galtedex.meditationmode.ding;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.WhiteListBi;
import com.galtedex.meditationmode.act.WhiteSenseBi;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.guard.AppBlockMonitor;
import app.guard.DingOverlay;
import app.overlay.MessageDialog;
import app.overlay.WhiteListPanel;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/** B3: the whitelist screen, the whitelist panel of the overlay, the detection list. */
public class WhiteListTest extends FocusHost {
    /** 我的 → 白名单 on the home shell. */
    private static WhiteListBi openWhiteList() {
        APPMainBi home = openHome();
        home.findViewById(R.id.tab4_view).performClick();
        pass(10);
        home.currentFragment.getView().findViewById(R.id.white_set).performClick();
        return start(WhiteListBi.class, nextStarted());
    }

    @Test
    public void aSystemRowTurnedOnIsOfferedInTheOverlayPanel() {
        WhiteListBi screen = openWhiteList();
        click(screen.listView, "WIFI");
        assertTrue(DeviceUtils.getConfigBoolean("ding_wifi", false));
        screen.finish();

        DingOverlay overlay = startDingFromHome();
        WhiteListPanel panel = (WhiteListPanel) overlay.getWhiteView();
        assertEquals("上滑打开白名单", ((TextView) panel.findViewById(R.id.tv_scroll)).getText().toString());
        panel.findViewById(R.id.scroll_handler).performClick();
        pass(1000);
        assertEquals(Arrays.asList("quit", "photo", "phone", "wifi", "theme_mode", "theme"), panel.adapter.u);

        panel.adapter.f.f(panel.adapter, null, 3);
        assertEquals(0.5f, overlay.layoutParams.alpha, 0f);
        pass(3000);
        assertEquals(1f, overlay.layoutParams.alpha, 0f);

        panel.adapter.g.c(panel.adapter, null, 1);
        MessageDialog confirm = overlay(MessageDialog.class);
        assertTrue(texts(confirm).contains("是否确定临时删除该白名单应用？"));
        click(confirm, "确定");
        assertFalse(panel.adapter.u.contains("photo"));
        assertNull(overlay(MessageDialog.class));
    }

    private static void pickTime(Activity screen, Dialog limit, int id, int hour, int minute) {
        limit.findViewById(id).performClick();
        pass(10);
        TimePickerDialog picker = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("timepicker");
        picker.timePicker.setTime(hour, minute);
        click(picker.getView(), "完成");
    }

    @Test
    public void theListCanOnlyBeChangedInsideTheChosenWindow() throws Exception {
        setLocalTime(10, 30);
        WhiteListBi screen = openWhiteList();
        assertEquals("白名单| 限制修改 |侦测||", texts(screen.titleBar));
        click(screen.titleBar, " 限制修改 ");
        assertTrue(texts(dialogView()).contains("VIP特权"));

        signIn(1, 0, 0);
        click(screen.titleBar, " 限制修改 ");
        Dialog limit = dialog();
        pickTime(screen, limit, R.id.start_time, 8, 0);
        pickTime(screen, limit, R.id.end_time, 8, 0);
        click(limit.getWindow().getDecorView(), "确定");
        assertEquals("限制开始时间不能等于结束时间", ShadowToast.getTextOfLatestToast());
        pickTime(screen, limit, R.id.end_time, 9, 0);
        click(limit.getWindow().getDecorView(), "确定");
        assertTrue(texts(dialogView()).contains("你确定设置08:00-09:00时段才可修改吗"));
        click(dialogView(), "确定");
        assertFalse(screen.isEditable());

        screen = openWhiteList();
        click(screen.titleBar, " 限制在08:00-09:00可改 ");
        assertTrue(texts(dialogView()).contains("当前时间段不可修改，您已设置仅能在【08:00-09:00】时间段修改。"));
        screen.chooseGrid.f(screen.chooseGrid.adapter, null, -1);
        assertTrue(texts(dialogView()).contains("【08:00-09:00】"));

        // a window across midnight, 22:00 to 11:00, holds 10:30
        DeviceUtils.putConfigLong("whiteEditStart", screen.timeFormat.parse("22:00").getTime());
        DeviceUtils.putConfigLong("whiteEditEnd", screen.timeFormat.parse("11:00").getTime());
        assertTrue(openWhiteList().isEditable());
        DeviceUtils.putConfigLong("whiteEditEnd", screen.timeFormat.parse("10:00").getTime());
        assertFalse(openWhiteList().isEditable());
    }

    @Test
    public void detectedAppsAreListedAndTheCheckedOnesSaved() {
        AppBlockMonitor.getInstance().pendingPackages.add("com.example.reader/.MainActivity");
        click(openWhiteList().titleBar, "侦测");
        WhiteSenseBi screen = start(WhiteSenseBi.class, nextStarted());
        assertEquals(Collections.singletonList("com.example.reader/.MainActivity"), screen.adapter.u);
        screen.f(screen.adapter, null, 0);
        screen.onBackPressed();
        assertTrue(texts(dialogView()).contains("你修改了配置信息，还未保存，是否进行保存再退出？"));
        click(dialogView(), "保存");
        assertTrue(screen.isFinishing());
        assertEquals(new HashSet<>(screen.adapter.u),
                AppContext.getPreferences().getStringSet("white_sense", null));
    }
}
