/*
 * Holds one process-wide PermissionGuide strategy, chosen from the device's OS and manufacturer,
 * and exposes the overlay check and the guide dialog. getInstance creates the helper lazily and
 * the constructor picks the strategy once, so every later caller sees the same choice.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import app.dialog.PermissionDialog;
import app.privacy.ShareHelper;

import java.util.Locale;

public class PermissionHelper {

    public static volatile PermissionHelper instance;

    public PermissionGuide strategy;

    /**
     * Checks run in order and the first match wins. The generic API 23+ branch comes before the
     * Qiku check, so CoolpadPermissionHelper is chosen only below M.
     */
    public PermissionHelper() {
        if (ShareHelper.isFlymeOs()) {
            this.strategy = new MeizuPermission();
        } else if (ShareHelper.isVivoDevice()) {
            this.strategy = new FloatWindowPermission();
        } else if (ShareHelper.isMiuiOs()) {
            this.strategy = new MiuiPermission();
        } else if (Build.MANUFACTURER.contains("HUAWEI")) {
            this.strategy = new HuaweiPermissionHelper();
        } else if (Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("oppo")) {
            this.strategy = new ColorOsPermissionHelper();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.strategy = new PermissionGuide();
        } else if (ShareHelper.isQikuDevice()) {
            this.strategy = new CoolpadPermissionHelper();
        } else {
            this.strategy = new PermissionGuide();
        }
    }

    /**
     * Double-checked locking: the volatile field and the second null test inside the lock keep
     * concurrent first calls from building two helpers.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public boolean isFloatWindowAllowed(Context context) {
        PermissionGuide permissionGuide = this.strategy;
        if (permissionGuide != null) {
            return permissionGuide.canDrawOverlays(context);
        }
        // When there is no strategy, the overlay is reported as allowed.
        return true;
    }

    /**
     * The activity must be a FragmentActivity. A failed cast or show is printed, and null is
     * returned.
     */
    public Dialog showGuideDialog(Activity activity) {
        try {
            PermissionDialog permissionDialog = new PermissionDialog();
            permissionDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
            return permissionDialog.getDialog();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
