/*
 * Manages a grid of wallpaper file paths, kept as the "wallpaper" string set in the app
 * preferences, and applies the chosen path through WallpaperSetting. A tap applies an entry,
 * choosing the video or image setter by the "$$video" marker. A long press asks before deleting,
 * unless the entry is the current one. Images come in as a result for request 2001, go to the
 * system crop action as 2002, and are compressed into desktopDir. Videos come in as 2003 and are
 * resolved through MediaStore. Both add paths pass the path to the adapter, save adapter.u, select
 * and apply the path, set the start runnable and refresh the grid.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.util.DeviceUtils;
import app.permission.PermissionGuide;
import app.adapters.SpaceItemDecoration;
import app.adapters.WallpaperAdapter;
import app.meditation.prompt.MeditationHelper;
import app.listener2.WallpaperLockTipRunnable;
import app.listener2.WallpaperSaveListener;
import app.listener2.WallpaperTutorialClickListener;
import app.listener2.WallpaperTypeClickListener;
import app.prefs.AppContext;

import c.f.a.a.a.f_2;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import g.a.a.e_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import wallpaper.WallpaperSetting;

public class WallpaperSelectAct extends BaseActivity implements f_2.c_2, f_2.d_2{

    public WallpaperAdapter adapter;
    public static final String ROOT_URI = "file:///" + Environment.getExternalStorageDirectory().getPath();

    /**
     * Resolves a picked video through the content resolver, marks its file path with "$$video" and
     * applies it; a null cursor or an empty result changes nothing. Column lookups use
     * getColumnIndexOrThrow, so a missing column throws out of this method while the finally block
     * still closes the cursor. The 2003 branch of onActivityResult then catches it and shows the
     * feedback dialog.
     */
    public void setVideoWallpaper(Uri uri) {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return;
        }

        try {
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));

            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
            ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);

            // "$$video" 后缀标记动态壁纸
            String filePath_ = filePath + "$$video";
            adapter.a(filePath_);

            // The set is copied into a new HashSet after adapter.a has received the path, so the
            // preferences get a separate object from adapter.u.
            SharedPreferences.Editor editor = AppContext.getPreferences().edit();
            Set<String> strings = new HashSet<>(adapter.u);
            editor.putStringSet("wallpaper", strings);
            editor.apply();

            adapter.selectedUrl = filePath_;

            adapter.notifyDataSetChanged();

            // f() tells video entries from image entries only by this suffix.
            WallpaperSetting.setVideoWallpaper(filePath_);
            WallpaperSetting.startRunnable = WallpaperLockTipRunnable.INSTANCE;
        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Set by startCrop and read back when result 2002 arrives, to locate the cropped image.
     */
    public String cropOutputPath;

    /**
     * Asks the system crop activity to crop the picked image using the screen's real width and
     * height as the aspect ratio. It writes a JPEG under a new random name below ROOT_URI instead
     * of returning bitmap data, and the result comes back as request 2002.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 设置裁剪框是否允许缩放
        intent.putExtra("scale", true);
        // 裁剪框宽高比例
        intent.putExtra("aspectX", DeviceUtils.getRealScreenWidth());
        intent.putExtra("aspectY", DeviceUtils.getRealScreenHeight());
        // 不通过Data直接返回数据
        intent.putExtra("return-data", false);
        cropOutputPath = ROOT_URI + File.separator + UUID.randomUUID().toString() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(cropOutputPath));// 裁剪后输出位置
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 图片输出格式
        intent.putExtra("noFaceDetection", true); // 关闭人脸识别
        startActivityForResult(intent, 2002);
    }

    @Override
    public boolean c(f_2 adapter, View view, int position) {
        String item = (String) this.adapter.l(position);
        if (item.equals(this.adapter.selectedUrl)) {
            showToast("不能删除当前壁纸");
            return true;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        builder.negativeText = "取消";
        builder.negativeListener = null;
        WallpaperSaveListener deleteListener = new WallpaperSaveListener(this, position);
        builder.positiveText = "确定";
        builder.positiveListener = deleteListener;
        builder.setTitle(R.string.please_note);
        builder.iconRes = R.drawable.ic_warn;
        builder.message = "您确认删除该壁纸吗？";
        builder.customView = null;
        builder.create().show();

        return true;
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        String filePath = (String) this.adapter.l(position);
        this.adapter.selectedUrl = filePath;
        if (filePath.contains("$$video")) {
            WallpaperSetting.setVideoWallpaper(filePath);
        } else {
            WallpaperSetting.setImageWallpaper(filePath);
        }
        WallpaperSetting.startRunnable = WallpaperLockTipRunnable.INSTANCE;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_empty_recycler_view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2001:
                try {
                    if (data != null) {
                        startCrop(data.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MeditationHelper.showFeedbackDialog("静态壁纸守护出错", "设置壁纸守护出错，请选择您的手机型号，便于技术小哥排查问题~~", "请输入你觉得可能是什么错误",
                            "OPPO,VIVO,华为,小米,魅族,坚果,锤子,酷派,三星,360,小辣椒".split(","), 3, null);
                }
                break;

            case 2002:
                try {
                    // Turns the crop target URI back into a file path. Any failure in this block
                    // is only logged, so no wallpaper is added.
                    String filePath = ShareHelper.getFilePathFromUri(getApplicationContext(), Uri.parse(cropOutputPath));
                    final String destFolder = AppContext.context.getFilesDir().getAbsolutePath() + File.separator + "desktopDir";
                    // mkdirs returns false without error when the folder exists, so repeated crops
                    // share one folder.
                    new File(destFolder).mkdirs();

                    // 压缩裁剪后的图片并保存到 desktopDir
                    e_2.a builder = new e_2.a(this);
                    builder.b(filePath);
                    builder.c = 500;
                    builder.b = destFolder;
                    builder.d = new g.a.a.f_2() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void a(File file) {
                            String filePath_ = file.getAbsolutePath();
                            adapter.a(filePath_);

                            SharedPreferences.Editor editor = AppContext.getPreferences().edit();
                            Set<String> strings = new HashSet<>(adapter.u);
                            editor.putStringSet("wallpaper", strings);
                            editor.apply();

                            adapter.selectedUrl = filePath_;
                            WallpaperSetting.setImageWallpaper(filePath_);
                            WallpaperSetting.startRunnable = WallpaperLockTipRunnable.INSTANCE;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void b(Throwable e) {
                            e.printStackTrace();
                            showToast("图片压缩出错");
                        }
                    };
                    builder.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2003:
                try {
                    // Any exception from reading data or from setVideoWallpaper lands in the catch
                    // below, which opens the feedback dialog with a list of phone brands to choose
                    // from.
                    setVideoWallpaper(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    MeditationHelper.showFeedbackDialog("动态壁纸守护出错", "设置动态壁纸守护出错，请选择您的手机型号，便于技术小哥排查问题~~", "请输入你觉得可能是什么错误",
                            "OPPO,VIVO,华为,小米,魅族,坚果,锤子,酷派,三星,360,小辣椒".split(","), 3, null);
                }
                break;

            case 10011:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (PermissionGuide.notificationRequestCode != requestCode)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            builder.positiveText = "退出";
            builder.positiveListener = exitListener;
            builder.cancelable = false;
            builder.title = "权限提醒";
            builder.iconRes = R.drawable.ic_warn;
            builder.message = "由于您拒绝了存储权限，将无法使用自定义壁纸功能";
            builder.customView = null;
            builder.create().show();
        }
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("壁纸守护");

        // Before Android M, storage permissions are granted at install, so no runtime request is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Only the missing permissions are requested, and only when at least one is missing;
            // the answer arrives in onRequestPermissionsResult.
            if (permissionsList.size() != 0) {
                String[] permissions = new String[permissionsList.size()];
                for (int i = 0; i < permissionsList.size(); i++) {
                    permissions[i] = String.valueOf(permissionsList.get(i));
                }
                androidx.core.app.ActivityCompat.requestPermissions(this, permissions, PermissionGuide.notificationRequestCode);
            }
        }

        this.adapter = new WallpaperAdapter();
        RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        recyclerView.setAdapter(adapter);
        // 条目点击与长按回调
        adapter.f = this;
        adapter.g = this;

        // The stored set has no defined order, so the list built from it need not match the order
        // in which entries were added.
        Set<String> strings = AppContext.getPreferences().getStringSet("wallpaper", new HashSet<String>());
        List<String> wallpaperPaths = new ArrayList<>(strings);


        String defaultPath = WallpaperSetting.loadDefaultPath();
        File file = new File(defaultPath);
        // The default wallpaper file is added once, only when it exists on disk and its absolute
        // path is not already listed.
        if (wallpaperPaths.indexOf(file.getAbsolutePath()) == -1 && file.exists()) {
            wallpaperPaths.add(file.getAbsolutePath());
        }

        // selectedUrl is set only while the live wallpaper is active; otherwise it stays as the
        // new adapter has it.
        if (WallpaperSetting.isLiveWallpaperActive())
            adapter.selectedUrl = WallpaperSetting.loadDefaultPath();

        adapter.w(wallpaperPaths);

        Context context = getApplicationContext();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        int spaceSize = DeviceUtils.dpToPixels(10.0F);
        SpaceItemDecoration decoration = new SpaceItemDecoration(spaceSize, 0, 0, 0);
        recyclerView.addItemDecoration(decoration);

        adapter.y = true;
        // The add tile reuses the image item layout with the add icon. Its click goes to
        // WallpaperTypeClickListener, and it is passed to adapter.b with -1 and 1.
        View footer = View.inflate(getApplicationContext(), R.layout.item_vertical_image, null);
        ((ImageView) footer.findViewById(R.id.image)).setImageResource(R.drawable.ic_add_wallpaper);
        footer.setOnClickListener(new WallpaperTypeClickListener(this));

        adapter.b(footer, -1, 1);

        //壁纸教程
        TextView tutorial = (TextView) findViewById(R.id.tv_tutorial);
        // Html.fromHtml renders the bracketed label in bold with the given color; tapping the text
        // is handled by WallpaperTutorialClickListener.
        tutorial.setText(Html.fromHtml("壁纸守护介绍及使用教程，点击这里查看"
                        + "<strong><font color='#F45075'>"
                        + "『视频教程』"
                        + "</font></strong>"));

        tutorial.setOnClickListener(new WallpaperTutorialClickListener(this));
    }
}
