/*
 * Runs a live wallpaper service that shows either a still image scaled to cover the screen or a
 * looping muted video, picking the engine by whether the shared static path carries the "$$video"
 * marker. The static setters store the path in preferences, raise wallpaperChanged and call
 * notifyWallpaperChanged. That call either broadcasts "wallpaper_change" to running engines, when
 * this service already draws the home screen, or opens the system live wallpaper chooser preset to
 * this component. Non-preview engines register receivers for "wallpaper_change" and
 * "wallpaper_clear" when created and hand their teardown to background tasks when destroyed.
 * surfaceActive and the three static Runnables are the state shared between the static API and the
 * engines; every notify resets the Runnables.
 */
package wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.util.DeviceUtils;

import app.text.CalendarUtils;

import com.umeng.analytics.MobclickAgent;

import handlers.ImageChangeReceiver;
import handlers.ImageDestroyTask;
import handlers.ImageLoadTask;
import handlers.VideoChangeReceiver;
import handlers.VideoDestroyTask;

import java.io.File;
import java.io.IOException;

public class WallpaperSetting extends WallpaperService {

    /**
     * Shared by the static API and every engine: onCreate seeds it from preferences,
     * clearWallpaperCache sets it back to null, and onCreateEngine reads it to choose the engine
     * type.
     */
    public static String wallpaperPath;

    /**
     * Only non-preview engines set this, so it is true only while the real wallpaper holds a
     * surface; isLiveWallpaperActive needs it before asking WallpaperManager.
     */
    public static boolean surfaceActive;
    /**
     * Set by both setters and cleared by clearWallpaperCache; while true, a preview ImageEngine
     * decodes wallpaperPath directly instead of showing the system drawable.
     */
    public static boolean wallpaperChanged;
    /**
     * BaseEngine.onCreate runs startRunnable for a real engine and previewRunnable for a preview,
     * and stopPreviewRunnable runs when a preview engine is destroyed; notifyWallpaperChanged
     * nulls all three, so callers must assign them after any change call.
     */
    public static Runnable startRunnable;
    public static Runnable stopPreviewRunnable;
    public static Runnable previewRunnable;

    /**
     * Held on the service rather than the engine, so every ImageEngine draws and replaces the same
     * bitmap.
     */
    public Bitmap background;

    /**
     * Checked before starting an ImageLoadTask, so a preview starts no new load while it is true.
     */
    public boolean loading = false;

    /**
     * Falls back to the stored path when none is set, so there is a file to delete. It then drops
     * both preference keys, broadcasts "wallpaper_clear", nulls the path and notifies. It returns
     * true only if the file existed and was deleted; any exception is reported and yields false.
     */
    public static boolean clearWallpaperCache() {
        try {
            if (wallpaperPath == null) {
                wallpaperPath = loadDefaultPath();
            }
            WallpaperSetting.wallpaperChanged = false;
            AppContext.getPreferences().edit().remove("lockWallpaper").apply();
            AppContext.getPreferences().edit().remove("default_wallpaper").apply();

            DeviceUtils.sendPermissionBroadcast(new Intent("wallpaper_clear"));

            // The File is built before wallpaperPath is nulled, because afterwards the path is no
            // longer available.
            File filePre = new File(wallpaperPath);
            wallpaperPath = null;
            notifyWallpaperChanged();
            return filePre.exists() && filePre.delete();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
        return false;
    }

    public static String loadDefaultPath() {
        // When nothing has been saved, this is desktopDir/desktopBg.png under the app's files
        // directory; a saved video path comes back with its "$$video" suffix.
        return AppContext.getPreferences().getString("default_wallpaper", AppContext.context.getFilesDir().getAbsolutePath() + "/desktopDir/desktopBg.png");
    }

    /**
     * True only if a non-preview surface is up and the system's current live wallpaper service is
     * this class; a null WallpaperInfo means no live wallpaper is set.
     */
    public static boolean isLiveWallpaperActive() {
        if (surfaceActive) {
            String path = WallpaperSetting.class.getName();
            WallpaperInfo info = WallpaperManager.getInstance(AppContext.context).getWallpaperInfo();
            if (info != null) {
                return info.getServiceName().equals(path);
            }
        }
        return false;
    }

    /**
     * The flag makes a preview ImageEngine decode wallpaperPath rather than show the system
     * drawable.
     */
    public static void lockWallpaper() {
        AppContext.getPreferences().edit().putBoolean("lockWallpaper", true).apply();
        notifyWallpaperChanged();
    }

    public static void setVideoWallpaper(String value) {
        // video wallpapers are marked by the "$$video" suffix on the stored path
        if (!value.contains("$$video")) {
            // Only appended when absent, so an already marked path is not marked twice.
            value = CalendarUtils.concat(value, "$$video");
        }
        // The system wallpaper is cleared only when switching from an image path; a null path or
        // an existing video path skips it.
        if (wallpaperPath != null && !wallpaperPath.contains("$$video")) {
            try {
                WallpaperManager.getInstance(AppContext.context).clear();//换类型时清掉默认的壁纸，只限于静态到动态
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        WallpaperSetting.wallpaperPath = value;
        // The path is persisted so a newly created service reloads it through loadDefaultPath.
        SharedPreferences.Editor edit = AppContext.getPreferences().edit();
        edit.putString("default_wallpaper", WallpaperSetting.wallpaperPath);
        edit.apply();
        WallpaperSetting.wallpaperChanged = true;
        notifyWallpaperChanged();
    }

    /**
     * The hooks are dropped first so stale callbacks do not run in engines created after this
     * change. When this service is already drawing, the broadcast lets the registered receivers
     * reload. Otherwise it launches the live wallpaper chooser with request code 10011; a launch
     * failure is only printed.
     */
    public static void notifyWallpaperChanged() {
        startRunnable = null;
        stopPreviewRunnable = null;
        previewRunnable = null;
        if (isLiveWallpaperActive()) {
            DeviceUtils.sendPermissionBroadcast(new Intent("wallpaper_change"));
        } else {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(AppContext.context, WallpaperSetting.class));
                AppContext.context.startForResult(intent, 10011);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setImageWallpaper(String value) {
        // The reverse of setVideoWallpaper: the system wallpaper is cleared only when leaving a
        // video path, and the value is stored as given, without a marker.
        if (wallpaperPath != null && wallpaperPath.contains("$$video")) {
            try {
                WallpaperManager.getInstance(AppContext.context).clear();//换类型时清掉默认的壁纸，只限于动态到静态
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        WallpaperSetting.wallpaperPath = value;
        SharedPreferences.Editor edit = AppContext.getPreferences().edit();
        edit.putString("default_wallpaper", WallpaperSetting.wallpaperPath);
        edit.apply();
        WallpaperSetting.wallpaperChanged = true;
        notifyWallpaperChanged();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Engine onCreateEngine() {
        // The type is fixed when the engine is built (a null path gives an ImageEngine); an
        // existing engine keeps its type and learns of later changes through its receiver.
        if (wallpaperPath != null && wallpaperPath.contains("$$video")) {
            return new VideoEngine();
        }
        return new ImageEngine();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reloads the saved path each time the service starts, so engines created afterwards see
        // the stored choice.
        wallpaperPath = loadDefaultPath();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the service stops, isLiveWallpaperActive reports false.
        surfaceActive = false;
    }

    public class BaseEngine extends Engine {
        public WallpaperSetting getService() {
            return WallpaperSetting.this;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Hook failures are caught and reported so a bad callback cannot stop engine creation.
            try {
                if (!isPreview()) {
                    if (startRunnable != null) {
                        startRunnable.run();
                    }
                } else {
                    if (previewRunnable != null) {
                        previewRunnable.run();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                MobclickAgent.reportError(AppContext.context, ex);
            }
        }

        @Override
        public void onDestroy() {
            // Only a preview runs stopPreviewRunnable; previewRunnable is then dropped so the next
            // preview does not rerun it, while startRunnable is kept.
            if (stopPreviewRunnable != null && isPreview()) {
                stopPreviewRunnable.run();
                previewRunnable = null;
            }
            super.onDestroy();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // Preview surfaces are not counted, so surfaceActive tracks only the real home-screen
            // engine.
            if (!isPreview()) {
                surfaceActive = true;
            }
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (!isPreview()) {
                surfaceActive = false;
            }
            super.onSurfaceDestroyed(holder);
        }
    }

    public class ImageEngine extends BaseEngine {
        /**
         * offsetEnabled, screenWidth, screenHeight, scrollRange and scale are all computed in
         * onSurfaceCreated from the screen and bitmap sizes.
         */
        public boolean offsetEnabled;
        public int screenWidth;
        public int screenHeight;
        public float scrollRange;
        public float scale;

        public SurfaceHolder holder;
        public BroadcastReceiver changeReceiver = null;

        @Override
        public void onOffsetsChanged(final float xOffset, final float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            if (!offsetEnabled) return;
            // xOffset runs from 0 to 1 across launcher pages, so the left edge moves from 0 to
            // -scrollRange; with scrollRange 270 and xOffset 0.5 the image is drawn at x = -135.
            drawFrame(holder, -xOffset * scrollRange, 0);
        }

        /**
         * Covers the rectangle with a vertical gradient that is clamped between top and bottom,
         * running from transparent at the top to semi-opaque black at the bottom.
         */
        public final void drawGradient(Canvas canvas, float left, float top, float right, float bottom) {
            RectF rectF = new RectF(left, top, right, bottom);
            Paint paint = new Paint();
            Shader shader = new LinearGradient(0, top, 0, bottom
                    , new int[]{
                    Color.TRANSPARENT, Color.parseColor("#aa000000"),
            }
                    , new float[]{0, 1}
                    , Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(rectF, paint);
        }

        /**
         * Draws the bitmap scaled by scale with its top-left corner at the offset. If the bitmap
         * is missing or recycled, nothing is drawn and no canvas is locked. Any canvas that was
         * obtained is unlocked in finally, so a drawing error does not leave the surface locked.
         */
        public final void drawFrame(SurfaceHolder holder, float offsetX, int offsetY) {
            Canvas canvas = null;
            try {
                if (background == null || background.isRecycled()) {
                    return;
                }
                float doingScale = scale;
                float dw = background.getWidth() * doingScale;
                float dh = background.getHeight() * doingScale;

                float left = offsetX;
                float top = offsetY;
                float right = offsetX + dw;
                float bottom = offsetY + dh;

                // A hardware canvas is used on Android O and later, a software one before.
                canvas = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                        ? holder.lockHardwareCanvas() : holder.lockCanvas();
                RectF rectF = new RectF(left, top, right, bottom);
                canvas.drawBitmap(background, null, rectF, null);
                if (isPreview()) {
                    // Preview only: a band 130dp tall along the bottom edge of the drawn image.
                    drawGradient(canvas, offsetX, bottom - DeviceUtils.dpToPixels(130), right, bottom);
                }
            } catch (Exception err) {
                MobclickAgent.reportError(AppContext.context, err);
            } finally {
                try {
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Only the real engine listens for changes; the receiver is given this engine so it
            // can act on it.
            if (!isPreview()) {
                try {
                    changeReceiver = new ImageChangeReceiver(this);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("wallpaper_change");
                    filter.addAction("wallpaper_clear");

                    DeviceUtils.registerPermissionReceiver(changeReceiver, filter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                // Teardown is queued on DeviceUtils.executor only when a receiver was registered,
                // which means non-preview engines only.
                if (changeReceiver != null && !isPreview()) {
                    ImageDestroyTask task = new ImageDestroyTask(this);
                    DeviceUtils.executor.execute(task);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            try {
                this.holder = holder;
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppContext.context);
                if (isPreview()) {
                    try {
                        // The preview frees the previous bitmap before loading a new one into the
                        // shared field.
                        if (background != null && !background.isRecycled()) {
                            background.recycle();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // After a setter or lockWallpaper, the chosen file is decoded at once.
                    // Otherwise the current system wallpaper is shown immediately, and
                    // ImageLoadTask is started on a new thread with the path and that bitmap,
                    // unless loading is set.
                    if (WallpaperSetting.wallpaperChanged || AppContext.getPreferences().getBoolean("lockWallpaper", false)) {
                        background = BitmapFactory.decodeFile(wallpaperPath);
                    } else {
                        background = ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();
                        Bitmap mBitmap = background;
                        String path = wallpaperPath;
                        if (!loading) {
                            new Thread(new ImageLoadTask(this, path, mBitmap)).start();
                        }
                    }
                } else {
                    try {
                        // The file is decoded only if no usable bitmap exists, so a recreated
                        // surface reuses the loaded one; if decoding throws, the system drawable
                        // is used instead.
                        if (background == null || background.isRecycled()) {
                            background = BitmapFactory.decodeFile(wallpaperPath);
                        }
                    } catch (Exception ex) {
                        background = ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();
                        ex.printStackTrace();
                    }
                }
                if (background != null) {
                    screenWidth = DeviceUtils.getRealScreenWidth();
                    // The height includes the navigation bar, so the image extends behind it.
                    screenHeight = DeviceUtils.getRealScreenHeight() + DeviceUtils.getNavigationBarHeight();

                    float bmpWidth = background.getWidth();
                    float bmpHeight = background.getHeight();

                    // Cover scaling takes the larger ratio. For a 1080x2400 screen and a 1440x2560
                    // bitmap the ratios are 0.75 and 0.9375, so the scale is 0.9375, the drawn
                    // width is 1350 and scrollRange is 270.
                    scale = Math.max(screenWidth / bmpWidth, screenHeight / bmpHeight);
                    scrollRange = background.getWidth() * scale - screenWidth;
                    // Panning is enabled only when the image overflows by at least 100px; with
                    // less, it stays at x = 0.
                    offsetEnabled = !(scrollRange < 100);
                } else {
                    // With no bitmap, a toast is shown and the method returns without drawing.
                    Toast.makeText(AppContext.context, "您未给存储权限导致出现黑屏情况，请先去设置！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first frame is drawn at x = 0 whatever the launcher offset; panning starts
                // with the next onOffsetsChanged.
                drawFrame(holder, 0, 0);
            } catch (Exception ex) {
                MobclickAgent.reportError(AppContext.context, ex);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
        }
    }

    /**
     * Plays the stored path, with its "$$video" marker removed, directly onto the wallpaper
     * surface.
     */
    public class VideoEngine extends BaseEngine {
        public MediaPlayer player;
        public BroadcastReceiver changeReceiver = null;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            if (!isPreview()) {
                try {
                    changeReceiver = new VideoChangeReceiver(this);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("wallpaper_change");
                    filter.addAction("wallpaper_clear");

                    DeviceUtils.registerPermissionReceiver(changeReceiver, filter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                if (changeReceiver != null && !isPreview()) {
                    VideoDestroyTask task = new VideoDestroyTask(this);
                    DeviceUtils.executor.execute(task);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            // Each surface gets a new player, which is released in onSurfaceDestroyed.
            player = new MediaPlayer();
            player.setSurface(surfaceHolder.getSurface());
            try {
                String path = wallpaperPath;
                // With an empty or null path, the player gets no data source and is never started.
                if (!TextUtils.isEmpty(path)) {
                    path = path.replace("$$video", "");
                    player.setDataSource(path);
                    player.setLooping(true);
                    player.setVolume(0, 0);
                    // prepare is synchronous, so the calling thread waits until the player is
                    // ready; an IOException is only printed.
                    player.prepare();
                    player.start();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Nulling the field after release leaves no reference to the released player; the next
            // surface builds a fresh one.
            player.release();
            player = null;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Playback follows visibility, so the video is paused while the wallpaper is hidden
            // and resumes when it is shown.
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }
    }
}
