package com.galtedex.meditationmode.skin;

import static com.galtedex.meditationmode.skin.SkinScreens.answer;
import static com.galtedex.meditationmode.skin.SkinScreens.follow;
import static com.galtedex.meditationmode.skin.SkinScreens.press;
import static com.galtedex.meditationmode.skin.SkinScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.service.wallpaper.WallpaperService;

import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.WallpaperSelectAct;
import com.galtedex.meditationmode.community.Screens;
import com.galtedex.meditationmode.server.Backend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.prefs.AppContext;
import wallpaper.WallpaperSetting;

/** C3: the wallpaper guard's grid (add, apply, delete) and the live wallpaper that draws the choice. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    /** The live wallpaper's state lives in statics: none is left for the next test. */
    @After
    public void forgetTheWallpaper() {
        WallpaperSetting.surfaceActive = false;
        WallpaperSetting.wallpaperChanged = false;
        WallpaperSetting.wallpaperPath = null;
        WallpaperSetting.startRunnable = null;
    }

    /** The phone's media store as far as the grid asks it: the picked video's row. */
    public static class Gallery extends ContentProvider {
        static Cursor row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String picture(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aPictureAddedToTheGridBecomesTheLiveWallpaper() throws Exception {
        String sea = picture(new File(AppContext.context.getFilesDir(), "sea.png"), 0xFF3366CC);
        AppContext.getPreferences().edit().putStringSet("wallpaper", Collections.singleton(sea)).apply();
        tap(Screens.home(R.id.tab4_view).getView().findViewById(R.id.set_click_wallpaper));
        WallpaperSelectAct grid = follow(WallpaperSelectAct.class);
        assertEquals(Collections.singletonList(sea), grid.adapter.u);

        // the add tile: a picture from the gallery, cropped to the screen by the phone's crop screen
        tap(grid.adapter.o.getChildAt(0));
        answer("图片壁纸");
        ShadowActivity.IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(grid).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 0xFF33AA55);
        shadowOf(grid).receiveResult(crop.intent, Activity.RESULT_OK, null);
        SkinScreens.await(() -> grid.adapter.u.size() == 2);
        String hill = (String) grid.adapter.u.get(1);
        assertEquals(hill, AppContext.getPreferences().getString("default_wallpaper", null));

        // not yet the phone's wallpaper: the system's live wallpaper chooser is asked for the app's service
        ShadowActivity.IntentForResult chooser = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        assertEquals(WallpaperSetting.class.getName(), ((ComponentName) chooser.intent
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
        WallpaperService.Engine engine = SkinScreens.attachWallpaper(false);
        shadowOf(grid).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(WallpaperSetting.isLiveWallpaperActive());
        assertEquals("Bitmap for file:" + hill, SkinScreens.drawn(engine));

        // applying another from the grid changes the running wallpaper
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        SkinScreens.row(list, 0, false);
        assertEquals("Bitmap for file:" + sea, SkinScreens.drawn(engine));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_2).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_2).getVisibility());

        SkinScreens.row(list, 0, true);
        assertEquals("不能删除当前壁纸", ShadowToast.getTextOfLatestToast());
        SkinScreens.row(list, 1, true);
        answer("确定");
        assertEquals(Collections.singletonList(sea), grid.adapter.u);
        assertEquals(Collections.singleton(sea), AppContext.getPreferences().getStringSet("wallpaper", null));
    }

    @Test
    public void aVideoFromTheGalleryPlaysLoopedAndMutedWhileTheWallpaperIsSeen() throws Exception {
        WallpaperSelectAct grid = Robolectric.buildActivity(WallpaperSelectAct.class).setup().get();
        tap(grid.adapter.o.getChildAt(0));
        answer("动态壁纸");
        ShadowActivity.IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // the gallery's row of the picked video
        String clip = new File(AppContext.context.getExternalFilesDir(null), "clip.mp4").getAbsolutePath();
        Uri video = Uri.parse("content://media/external/video/media/9");
        MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.SIZE});
        row.addRow(new Object[]{9, "clip", clip, 8000, 2048});
        Gallery.row = row;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(Collections.singletonList(clip + "$$video"), grid.adapter.u);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(8000, 0));
        WallpaperSetting.VideoEngine engine = (WallpaperSetting.VideoEngine) SkinScreens.attachWallpaper(false);
        ShadowMediaPlayer player = shadowOf(engine.player);
        assertEquals(DataSource.toDataSource(clip), player.getDataSource());
        assertTrue(engine.player.isLooping());
        assertEquals(0f, player.getLeftVolume(), 0);
        assertEquals(0f, player.getRightVolume(), 0);
        // Robolectric's display has no committed screen state, so the framework reports the
        // wallpaper hidden and the app pauses the video; a screen that is on shows it
        assertFalse(engine.isVisible());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertTrue(engine.player.isPlaying());
        engine.onVisibilityChanged(false);
        assertFalse(engine.player.isPlaying());
    }

    @Test
    public void aWallpaperWhosePictureCannotBeReadTellsWhy() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        WallpaperSetting.setImageWallpaper(new File(AppContext.context.getFilesDir(), "gone.png").getAbsolutePath());
        SkinScreens.attachWallpaper(false);
        assertEquals("您未给存储权限导致出现黑屏情况，请先去设置！", ShadowToast.getTextOfLatestToast());
    }
}
