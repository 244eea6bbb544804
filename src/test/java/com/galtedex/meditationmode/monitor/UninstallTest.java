package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.IconLauncher;
import com.galtedex.meditationmode.act.UninstallSetBi;
import com.galtedex.meditationmode.service.NotiService;
import com.galtedex.meditationmode.widget.IconWw;
import com.yl.model.Ding;
import com.galtedex.meditationmode.service.AccSer;
import com.galtedex.meditationmode.service.UninstallReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import app.ding.alarm.DingSettings;
import app.monitor.PasswordKeypad;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/** F3: anti-uninstall through the accessibility service and through the device admin. */
@RunWith(RobolectricTestRunner.class)
public class UninstallTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
        grantUsageAccess();
    }

    @Test
    public void turnedOnItBacksOutOfTheUninstallerAndGuardsTheAdmin() {
        AccSer service = Robolectric.buildService(AccSer.class).create().get();
        service.onServiceConnected();
        UninstallSetBi set = Robolectric.buildActivity(UninstallSetBi.class).setup().get();
        assertEquals(" 限制修改 ", ((TextView) set.findViewById(R.id.title_btn_text)).getText().toString());
        set.findViewById(R.id.cb_transparent_status_bar).performClick();
        assertTrue(set.usageStatsCheckBox.isChecked());
        assertTrue(DingSettings.getInstance().isUninstall());

        // the system uninstaller comes up: the service backs out of it
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.packageinstaller");
        event.setClassName("com.android.packageinstaller.UninstallerActivity");
        service.onAccessibilityEvent(event);
        idle(100);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(service).getGlobalActionsPerformed());

        // the device admin: the user confirms, Android shows its activation page
        set.findViewById(R.id.cb_transparent_set_status_bar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn).performClick();
        Intent activation = shadowOf(AppContext.context).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, activation.getAction());
        ComponentName admin = activation.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(UninstallReceiver.class.getName(), admin.getClassName());
        // the user activates it there
        DevicePolicyManager dpm = (DevicePolicyManager) AppContext.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        new UninstallReceiver().onEnabled(AppContext.context, new Intent(android.app.admin.DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals("防卸载功能已开启", ShadowToast.getTextOfLatestToast());
        set = Robolectric.buildActivity(UninstallSetBi.class).setup().get();
        assertTrue(set.deviceAdminCheckBox.isChecked());
        // asked to deactivate, it covers the confirmation with the keypad
        CharSequence warning = new UninstallReceiver().onDisableRequested(AppContext.context, new Intent());
        assertEquals("防卸载功能已启用", warning.toString());
        assertNotNull(PasswordKeypad.rootLayout.getParent());
        // switching it off is allowed only from 08:00 to 08:59
        set.findViewById(R.id.cb_transparent_set_status_bar).performClick();
        idle(1100);
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 8, dpm.isAdminActive(admin));
    }

    @Test
    public void theAppIconHidesOnlyWithTheIconWidgetToOpenTheApp() {
        PackageManager pm = AppContext.context.getPackageManager();
        ComponentName main = new ComponentName(AppContext.context, APPMainBi.class);
        UninstallSetBi set = Robolectric.buildActivity(UninstallSetBi.class).setup().get();
        set.findViewById(R.id.tv_hide_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));
        assertFalse(Robolectric.buildActivity(UninstallSetBi.class).setup().get().findViewById(R.id.tv_hide_icon).isSelected());

        // the user puts the icon widget on the home screen; it opens the app under its second name
        int widget = shadowOf(AppWidgetManager.getInstance(AppContext.context)).createWidget(IconWw.class, R.layout.weiget_icon);
        View button = shadowOf(AppWidgetManager.getInstance(AppContext.context)).getViewFor(widget).findViewById(R.id.button);
        button.performClick();
        Intent opened = shadowOf(AppContext.context).getNextStartedActivity();
        assertEquals(IconLauncher.class.getName(), opened.getComponent().getClassName());
        assertTrue(APPMainBi.class.isAssignableFrom(IconLauncher.class));
        assertNotNull(pm.resolveActivity(opened, 0));

        set.findViewById(R.id.tv_hide_icon).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));
        set.findViewById(R.id.tv_hide_icon).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
    }

    @Test
    public void notificationsDuringADingAreCountedAndRemovedWhenMessagesAreOff() {
        NotiService listener = Robolectric.buildService(NotiService.class).create().get();
        listener.onListenerConnected();
        ShadowNotificationListenerService shade = shadowOf(listener);
        Notification chat = new Notification.Builder(AppContext.context, "c").setContentTitle("新消息").build();
        shade.addActiveNotification("com.example.chat", 1, chat);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        assertEquals(0, listener.blockedCount);

        Ding ding = new Ding(3600000L);
        DingSettings.getInstance().saveCurrentDing(ding);
        DeviceUtils.putConfigBoolean("receiverMessage", false);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        assertEquals(1, listener.blockedCount);
        assertEquals(1, DeviceUtils.getConfigInt("notify_count", 0));
        assertEquals(0, listener.getActiveNotifications().length);
        // the app's own notifications are not messages
        shade.addActiveNotification(AppContext.context.getPackageName(), 2, chat);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        assertEquals(1, listener.blockedCount);
    }
}
