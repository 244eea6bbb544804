package app.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * The SHA-1 fingerprint of the app's signing certificate ("AA:BB:..."), beside the expected one.
 * actual stays null when the signature cannot be read.
 */
public class SignatureChecker {
    public String expected;
    public String actual;

    public SignatureChecker(Context context, String expected) {
        this.expected = expected;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            actual = sb.toString();
        } catch (Exception e) {
            actual = null;
        }
    }
}
