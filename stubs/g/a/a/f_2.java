/*
 * Stand-in for the compress listener of the image compression library the app was built with
 * (not served), under the obfuscated name g.a.a.f_2 its callers use:
 * onStart before the work, a with the finished file, b with the failure.
 */
package g.a.a;

import java.io.File;

public interface f_2 {
    void onStart();

    void a(File file);

    void b(Throwable e);
}
