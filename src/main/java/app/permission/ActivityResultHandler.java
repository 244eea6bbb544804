package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks a screen's storage permissions when it opens. The answer comes back to the screen's
 * onRequestPermissionsResult under PermissionGuide.notificationRequestCode.
 */
public class ActivityResultHandler {

    /**
     * Below API 23 storage is granted at install time. Only the permissions not yet granted are
     * requested; with both granted nothing is asked.
     */
    public void attach(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ArrayList<String> permissions = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), PermissionGuide.notificationRequestCode);
        }
    }
}
