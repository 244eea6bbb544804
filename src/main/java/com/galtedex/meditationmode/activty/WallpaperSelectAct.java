/*
 * Manages a grid of wallpaper images and the current wallpaper choice. An image returned for
 * request 2001 is sent to the system crop activity. The cropped file is then compressed into the
 * app's "desktopDir" folder, passed to the adapter, saved with the others in the "wallpaper"
 * preference set and made the current wallpaper. On start the activity asks for missing storage
 * permissions and lists the saved paths plus the current wallpaper file in three columns. One
 * adapter callback selects an entry as the wallpaper; the other confirms removal, but refuses for
 * the entry in use.
 */
package com.galtedex.meditationmode.activty;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.data.AppContext;
import app.permission.PermissionGuide;
import app.listener.WallpaperPickClickListener;
import app.listener.WallpaperRemoveClickListener;
import app.focus.ui.adapter.AvatarSelectAdapter;
import app.focus.ui.adapter.SpaceItemDecoration;

import c.f.a.a.a.c_2;

import com.yl.ui.CustomDialog;

import e.a.a.e_2;
import e.a.a.f_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

import wallpaper.WallpaperSetting;

public class WallpaperSelectAct extends BaseActivity implements c_2.b_2, c_2.c_3
{
    /**
     * Built once from the external storage path; cropImage appends a random UUID file name, so
     * each crop writes a new file.
     */
    public static final String OUTPUT_DIR;
    public AvatarSelectAdapter adapter;
    /**
     * Holds the output path of the latest crop request; the 2002 result branch reads it back to
     * locate the cropped file.
     */
    public String cropOutputPath;
    
    static {
        OUTPUT_DIR = "file:///" + Environment.getExternalStorageDirectory().getPath();
    }
    
    @Override
    public int getLayoutId() {
        return 2131427380;
    }
    
    /**
     * Uses the screen width and height as the aspect ratio, so for example a 1080 by 2340 screen
     * gets a crop box of that same shape. return-data false together with the output extra makes
     * the crop write its result to the file instead of returning a bitmap.
     */
    public void cropImage(final Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", AppUtils.getScreenWidth());
        intent.putExtra("aspectY", AppUtils.getScreenHeight());
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse(this.cropOutputPath = WallpaperSelectAct.OUTPUT_DIR + File.separator + UUID.randomUUID().toString() + ".jpg"));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        this.startActivityForResult(intent, 2002);
    }
    
    @Override
    public boolean c(final c_2 quickAdapter, final View view, final int n) {
        // If the entry at n matches selectedUrl it is the wallpaper in use, so a toast is shown
        // and true is returned without a dialog.
        if (((String)this.adapter.j(n)).equals(this.adapter.selectedUrl)) {
            this.showToastAsync("\u4e0d\u80fd\u5220\u9664\u5f53\u524d\u58c1\u7eb8");
            return true;
        }
        // The dialog is built on AppContext.app.currentActivity; the actual removal is left to
        // WallpaperRemoveClickListener, which receives this activity and the position.
        final CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.app.currentActivity);
        builder.negativeText = "\u53d6\u6d88";
        builder.negativeListener = null;
        final WallpaperRemoveClickListener wallpaperRemoveClickListener = new WallpaperRemoveClickListener(this, n);
        builder.positiveText = "\u786e\u5b9a";
        builder.positiveListener = wallpaperRemoveClickListener;
        builder.setTitle(2131558441);
        builder.iconRes = 2131165395;
        builder.message = "\u60a8\u786e\u8ba4\u5220\u9664\u8be5\u58c1\u7eb8\u5417\uff1f";
        builder.contentView = null;
        builder.create().show();
        return true;
    }
    
    @Override
    public void f(final c_2 quickAdapter, final View view, final int n) {
        // Selecting stores the path both in the adapter and as the wallpaper, and redraws the
        // whole grid so the previous selection is cleared.
        this.adapter.selectedUrl = (String)this.adapter.j(n);
        WallpaperSetting.setWallpaperPath((String)this.adapter.j(n));
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // -1 is RESULT_OK; cancelled results are ignored for every request code.
        if (n2 != -1) {
            return;
        }
        // 2001: image picked, 2002: image cropped
        if (n == 2001) {
            if (intent != null) {
                try {
                    // Any exception from building or starting the crop request is printed, and the
                    // picked image is dropped.
                    this.cropImage(intent.getData());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }
        // Request 10011 skips both branches and only refreshes the grid at the end; any other code
        // returns.
        if (n != 2002) {
            if (n != 10011) {
                return;
            }
        }
        else {
            try {
                // The crop output URI is turned back into a file path, and the compressed copy
                // goes into desktopDir under the app's files directory, which is created if
                // missing.
                final String path = DeviceInfo.getPath(this.getApplicationContext(), Uri.parse(this.cropOutputPath));
                final String targetDir = AppContext.app.getFilesDir().getAbsolutePath() + File.separator + "desktopDir";
                new File(targetDir).mkdirs();
                final e_2.a builder = new e_2.a(this);
                builder.b(path);
                builder.c = 500;
                builder.b = targetDir;
                builder.d = new f_2() {
                    @Override
                    public void a(final File file) {
                        final String absolutePath = file.getAbsolutePath();
                        WallpaperSelectAct.this.adapter.a(absolutePath);
                        final SharedPreferences.Editor editor = AppContext.prefs().edit();
                        // The paths in adapter.s are copied into a HashSet, so each one is stored
                        // once; putStringSet replaces the whole saved set on every success.
                        final HashSet set = new HashSet(WallpaperSelectAct.this.adapter.s);
                        editor.putStringSet("wallpaper", set);
                        editor.apply();
                        WallpaperSelectAct.this.adapter.selectedUrl = absolutePath;
                        WallpaperSetting.setWallpaperPath(absolutePath);
                        WallpaperSelectAct.this.adapter.notifyDataSetChanged();
                    }
                    
                    @Override
                    public void b(final Throwable t) {
                        // On failure only a toast is shown; nothing is passed to the adapter or
                        // selected.
                        t.printStackTrace();
                        WallpaperSelectAct.this.showToastAsync("\u56fe\u7247\u538b\u7f29\u51fa\u9519");
                    }
                    
                    @Override
                    public void onStart() {
                    }
                };
                builder.a();
                return;
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
                return;
            }
        }
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);
        // Acts only on the request code sent from onAfterTitleBar, and only when read or write
        // storage is still denied; it then shows a single-button dialog whose button finishes the
        // activity.
        if (PermissionGuide.REQUEST_CODE_DEVICE_ADMIN.intValue() == n && Build.VERSION.SDK_INT >= 23 && (this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0 || this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0)) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int n) {
                    WallpaperSelectAct.this.finish();
                }
            };
            builder.positiveText = "\u9000\u51fa";
            builder.positiveListener = onClickListener;
            builder.singleButton = true;
            builder.title = "\u6743\u9650\u63d0\u9192";
            builder.iconRes = 2131165395;
            builder.message = "\u7531\u4e8e\u60a8\u62d2\u7edd\u4e86\u5b58\u50a8\u6743\u9650\uff0c\u5c06\u65e0\u6cd5\u4f7f\u7528\u81ea\u5b9a\u4e49\u58c1\u7eb8\u529f\u80fd";
            builder.contentView = null;
            builder.create().show();
        }
    }
    
    @Override
    public void onAfterTitleBar() {
        this.setTitleText("\u66f4\u591a\u58c1\u7eb8");
        // Runtime permissions exist from API 23; both storage permissions are collected first so
        // that one request covers whichever are missing.
        if (Build.VERSION.SDK_INT >= 23) {
            final ArrayList list = new ArrayList();
            if (this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                list.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                list.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (list.size() != 0) {
                final String[] array = new String[list.size()];
                for (int i = 0; i < list.size(); ++i) {
                    array[i] = String.valueOf(list.get(i));
                }
                // onRequestPermissionsResult matches this same REQUEST_CODE_DEVICE_ADMIN code.
                b.g.b.a.c(this, array, PermissionGuide.REQUEST_CODE_DEVICE_ADMIN);
            }
        }
        this.adapter = new AvatarSelectAdapter();
        final RecyclerView recyclerView = (RecyclerView)this.findViewById(2131231233);
        recyclerView.setAdapter(this.adapter);
        // The activity is stored in both adapter fields f and g, matching the two adapter
        // interfaces it implements.
        this.adapter.f = this;
        this.adapter.g = this;
        final SharedPreferences preferences = AppContext.prefs();
        final HashSet<String> hashSet = new HashSet<String>();
        // The saved paths default to an empty set. The current wallpaper file is appended only if
        // it exists and is not already listed, so it is shown without being saved.
        final ArrayList list2 = new ArrayList(preferences.getStringSet("wallpaper", hashSet));
        final File file = new File(WallpaperSetting.getWallpaperPath());
        if (list2.indexOf(file.getAbsolutePath()) == -1 && file.exists()) {
            list2.add(file.getAbsolutePath());
        }
        // selectedUrl is set only for a custom wallpaper; otherwise it keeps the adapter's
        // default.
        if (WallpaperSetting.isCustomWallpaper()) {
            this.adapter.selectedUrl = file.getAbsolutePath();
        }
        this.adapter.t(list2);
        final Context applicationContext = this.getApplicationContext();
        recyclerView.setLayoutManager(new GridLayoutManager(applicationContext, 3));
        // Converts 10dp to pixels for the spacing between grid items.
        final int space = AppUtils.dp2px(10.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, 0, 0, 0));
        this.adapter.v_2 = true;
        final View pickView = View.inflate(this.getApplicationContext(), 2131427574, (ViewGroup)null);
        ((ImageView)pickView.findViewById(2131230971)).setImageResource(2131165642);
        pickView.setOnClickListener((View.OnClickListener)new WallpaperPickClickListener(this));
        this.adapter.b(pickView, -1, 1);
    }
}
