package com.galtedex.meditationmode.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ImageView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ShareBi;
import com.galtedex.meditationmode.server.Backend;
import com.yl.model.Ding;
import com.yl.ui.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;

/** H3: a finished ding's result card shared to WeChat (the real SDK, no WeChat installed) and QQ (stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    private Dialog share(ShareBi screen) throws Exception {
        screen.findViewById(R.id.share_zone).performClick();
        Backend.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void theResultCardGoesToWeChatAndToQqOnceStorageIsAllowed() throws Exception {
        Ding ding = new Ding(1_800_000L);
        ding.dingOutTime = System.currentTimeMillis();
        DingSettings.getInstance().saveCurrentDing(ding);
        ShareBi screen = Robolectric.buildActivity(ShareBi.class, new Intent(AppContext.context, ShareBi.class)).setup().get();
        assertEquals("30分钟", screen.minutesText.getText().toString());

        Dialog dialog = share(screen);
        assertTrue(screen.screenshot.getWidth() > 0);
        assertNotNull(((ImageView) dialog.findViewById(R.id.poster)).getDrawable());
        dialog.findViewById(R.id.share_channel1).performClick();
        assertFalse(dialog.isShowing());
        // WeChat is not installed: the real SDK takes the request and refuses to send it
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));

        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qq_share.png");
        share(screen).findViewById(R.id.share_channel3).performClick();
        assertFalse(shared.exists());
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shared.length() > 0);
        assertTrue(shared.delete());
        share(screen).findViewById(R.id.share_channel4).performClick();
        assertTrue(shared.length() > 0);
    }
}
