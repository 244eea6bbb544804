package com.galtedex.meditationmode.monitor;

import static com.galtedex.meditationmode.monitor.MonitorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;
import com.galtedex.meditationmode.act.AutorunIntroBi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import app.dialog.PermissionDialog;
import app.permission.PermissionGuide;
import app.permission.PermissionHelper;
import app.permission.PermissionItem;
import app.prefs.AppContext;
import app.util.DeviceUtils;

/** F4: the autostart guide and the permission guide for the device Robolectric reports. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest extends MonitorTestBase {

    @Before
    public void setUp() {
        reset();
        PermissionHelper.instance = null;
    }

    @Test
    public void theAutostartGuidePlaysItsVideoAndAsksOnReturnFromTheSettings() {
        ActivityController<AutorunIntroBi> controller = Robolectric.buildActivity(AutorunIntroBi.class).setup();
        AutorunIntroBi intro = controller.get();
        assertEquals("robolectric", Build.MANUFACTURER);
        assertEquals(PermissionGuide.class, intro.permissionGuide.getClass());
        intro.findViewById(R.id.imageview_play).performClick();
        assertEquals(intro.videoUrl, shadowOf(intro.videoView).getVideoPath());
        assertEquals(View.GONE, intro.imageView.getVisibility());

        intro.findViewById(R.id.btn_setting).performClick();
        controller.pause().resume();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) asked.findViewById(R.id.dialog_message_text)).getText().toString().startsWith("是否已成功开启自启动权限"));
        intro.findViewById(R.id.btn_okset).performClick();
        assertTrue(DeviceUtils.getConfigBoolean("already_autorun", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void thePermissionGuideListsWhatIsOffAndOpensItsSettings() {
        AppContext.getPreferences().edit().putBoolean("privacy_agreed", true).apply();
        APPMainBi home = Robolectric.buildActivity(APPMainBi.class).create().start().resume().get();
        PermissionHelper.getInstance().showGuideDialog(home);
        idle(100);
        PermissionDialog dialog = (PermissionDialog) home.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("权限设置", dialog.titleText.getText().toString());
        // nothing is granted yet, but the live wallpaper item
        ListView off = dialog.firstList;
        assertEquals(5, off.getAdapter().getCount());
        View usage = off.getAdapter().getView(0, null, off);
        assertEquals("用于显示锁机界面", ((TextView) usage.findViewById(R.id.title)).getText().toString());
        // the accessibility item explains the service, then leads to Android's settings
        off.getAdapter().getView(3, null, off).findViewById(R.id.list_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());

        // an OPPO phone lists accessibility as open only while its service runs, whatever notifications do
        ShadowBuild.setManufacturer("OPPO");
        PermissionHelper.instance = null;
        for (PermissionItem opened : PermissionHelper.getInstance().strategy.listOpened()) {
            assertNotEquals(R.string.fh_accessibility_, opened.titleRes);
        }
    }
}
