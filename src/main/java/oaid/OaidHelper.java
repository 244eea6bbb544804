/*
 * Fetches device identifiers from two vendor sources. getVivoOaid works only through static state
 * on c_2. When c_2.b is set, it returns the cached c_2.h, refreshing it through b(0, null) and a
 * one-time content observer when it is empty; otherwise it returns null. getHeytapOaid needs
 * initialized set beforehand and a background thread. It serializes callers on one shared helper,
 * binds the heytap open id service on first use, waits up to three seconds and then queries
 * "OUID", giving an empty string on any failure.
 */
package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;

import f.a.a.a.a.a$b;
import f.a.b.b.a.c_2;
import f.a.b.b.a.d_2;

public final class OaidHelper {

    /**
     * Must be true before getHeytapOaid runs, or that method throws.
     */
    public static boolean initialized;
    public static boolean secondaryInit;

    public static String getVivoOaid(Context context) {
        c_2 cloudServiceHelper = c_2.a(context);
        String oaid = null;
        if (c_2.b) {
            oaid = c_2.h;
            if (oaid == null) {
                cloudServiceHelper.b(0, null);
                // register an observer for OAID changes only once
                if (c_2.c == null) {
                    Context appContext = c_2.a;
                    c_2.c = new d_2(c_2.i, 0, null);
                    appContext.getContentResolver()
                            .registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"),
                            true, c_2.c);
                }
                // Read again after the refresh; it stays null if the refresh has not filled it.
                oaid = c_2.h;
            }
        }
        return oaid;
    }

    public static String getHeytapOaid(Context context) {
        if (!initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        a$b openIdHelper = a$b.b_2.a;
        Context appContext = context.getApplicationContext();
        String result;
        synchronized (openIdHelper) {
            // Binding and waiting below can block for up to 3000 ms, so main-thread callers are
            // rejected.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot run on MainThread");
            }
            if (openIdHelper.a_4 == null) {
                // bind the open id service and wait for the connection
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                // If bindService returns false, no wait happens and the null check below yields an
                // empty string.
                if (appContext.bindService(intent, openIdHelper.e, Context.BIND_AUTO_CREATE)) {
                    synchronized (openIdHelper.d) {
                        try {
                            // wait releases only the lock on d; the outer lock on openIdHelper
                            // stays held, so other callers block until this one returns.
                            openIdHelper.d.wait(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Still null after the timeout or an interrupt means no usable connection, so an
                // empty string is returned.
                if (openIdHelper.a_4 == null) {
                    result = "";
                } else {
                    try {
                        result = openIdHelper.a(appContext, "OUID");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        result = "";
                    }
                }
            } else {
                // Later calls skip binding and query "OUID" directly, with a RemoteException also
                // mapped to an empty string.
                try {
                    result = openIdHelper.a(appContext, "OUID");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = "";
                }
            }
        }
        return result;
    }
}
