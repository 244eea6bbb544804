/*
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this class of Android 16 in its
 * method signatures, and the Android 15 jar the tests run on lacks it, so WallpaperManager could not
 * load at all. This empty class lets the shadow load; nothing here makes or reads one.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
