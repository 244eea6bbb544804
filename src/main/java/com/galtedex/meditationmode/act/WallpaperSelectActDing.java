/*
 * Manages a grid of saved wallpapers: images and videos can be added, one can be tapped to become
 * the active wallpaper, and others can be deleted with a long press. The saved list lives in the
 * "wallpaper" string set in shared preferences. It is read in initViews and rewritten from the
 * adapter's u collection whenever an image or video is added. Images come back through a system
 * crop request (code 2002) that writes to pendingCropPath. Videos come back under code 2003 and
 * are stored as "path$$video" so taps can tell the two kinds apart. WallpaperSetting applies the
 * choice.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.g.a.a.a.f_2;

import com.galtedex.meditationmode.R;

import core.floatwindow.FloatWindowManager;
import core.helper.AppContext;
import core.helper.AppUtils;
import core.main.app.act.AddWallpaperClickListener;
import core.main.app.act.DeleteWallpaperClickListener;
import core.main.app.act.ImagePickTask;
import core.main.app.act.ManageStorageClickListener;
import core.main.app.act.OpenSettingsClickListener;
import core.main.app.act.TutorialClickListener;
import core.main.app.act.WallpaperChangeListener;
import core.main.app.adapter.GridSpacingItemDecoration;
import core.main.app.adapter.WallpaperAdapter;
import core.main.app.util.VipManager;
import core.ui.base.BaseActivity;
import core.ui.base.CommonDialog;
import core.ui.handler.ActivityResultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import wallpaper.WallpaperSetting;

public class WallpaperSelectActDing extends BaseActivity
        implements f_2.c_2,
        f_2.d_2{
    /**
     * Holds both the displayed list and currentWallpaper, which the tap, long-press and add paths
     * all read or update.
     */
    public WallpaperAdapter wallpaperAdapter;

    @Override
    public int getLayoutId(){
        return R.layout.act_wallpaper_list;
    }

    @Override
    public void initViews(){
        setTitleText("壁纸守护");
        wallpaperAdapter = new WallpaperAdapter();
        RecyclerView recyclerView = findViewById(R.id.rec_view);
        recyclerView.setAdapter(wallpaperAdapter);
        wallpaperAdapter.f = this;
        wallpaperAdapter.g = this;
        SharedPreferences mSharedPreferences = AppContext.getPreferences();
        // The saved set is copied into a list, so the grid order follows the set's iteration order
        // rather than the order in which items were added.
        Set<String> stringSet =
                mSharedPreferences.getStringSet("wallpaper",new HashSet<String>());
        List<String> wps = new ArrayList<String>(stringSet);
        String wpl = WallpaperSetting.getWallpaperPath();
        File file = new File(wpl);
        //当前壁纸不在列表中时补充进去
        if(wps.indexOf(file.getAbsolutePath()) == -1){
            // The current wallpaper is listed only if its file exists; it is added to the
            // displayed list, not to the saved set.
            if(file.exists()){
                wps.add(file.getAbsolutePath());
            }
        }
        // currentWallpaper, which blocks deletion and marks the active item, is only set when
        // WallpaperSetting.enabled is true.
        if(WallpaperSetting.enabled){
            wallpaperAdapter.currentWallpaper = WallpaperSetting.getWallpaperPath();
        }
        wallpaperAdapter.x(wps);
        Context applicationContext = getApplicationContext();
        // Three columns with 10dp spacing between items.
        recyclerView.setLayoutManager(new GridLayoutManager(applicationContext,3));
        int spacing = AppUtils.dp2px(10.0F);
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(spacing,0,0,0));
        wallpaperAdapter.y = true;
        View addWallpaperImgView = View
                .inflate(getApplicationContext(),
                R.layout.layout_wallpaper_item_add,null);
        ImageView imageView = addWallpaperImgView
                .findViewById(R.id.image_wallpaper);
        imageView.setImageResource(R.drawable.unlockpic07);
        addWallpaperImgView.setOnClickListener(new AddWallpaperClickListener(this));
        // The add tile is given to the adapter through c, and AddWallpaperClickListener handles
        // its taps.
        wallpaperAdapter.c(addWallpaperImgView,-1,LinearLayout.VERTICAL);
        TextView tipView = findViewById(R.id.tip_view_j);
        // The link text is HTML, so the bold colored part is rendered from markup; tapping it
        // opens the tutorial through TutorialClickListener.
        tipView.setText(Html.fromHtml("壁纸守护介绍及使用教程，点击这里查看<strong><font color='#F45075'>『视频教程』</font></strong>"));
        tipView.setOnClickListener(new TutorialClickListener(this));
    }

    public final static String wallpaperDir =
            new StringBuilder().append("file:///")
                    .append(Environment.getExternalStorageDirectory()
                            .getPath())
                    .toString();
    /**
     * Set by cropImage just before the crop request starts and read back when result 2002 arrives,
     * so it must survive until then.
     */
    public String pendingCropPath;

    /**
     * Asks the system crop activity to write a JPEG to a new random file under wallpaperDir; the
     * result returns to onActivityResult under code 2002.
     */
    public void cropImage(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop","true");
        intent.putExtra("scale",true);
        // Passing the screen width and height as the aspect values gives a crop with the screen's
        // proportions, e.g. 1080 by 2340.
        intent.putExtra("aspectX",AppUtils.getScreenWidth());
        intent.putExtra("aspectY",AppUtils.getScreenHeight());
        // With return-data false the crop goes to the EXTRA_OUTPUT file instead of coming back as
        // a bitmap in the result intent.
        intent.putExtra("return-data",false);
        // A random UUID name means each crop writes a new file and never overwrites an earlier
        // wallpaper.
        pendingCropPath   = WallpaperSelectActDing.wallpaperDir +
                File.separator + UUID.randomUUID().toString() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.parse(pendingCropPath));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection",true);
        startActivityForResult(intent,2002);
    }

    /**
     * Returns true when storage access is already available; a false return from the API 30 branch
     * means a dialog was shown and the caller has to try again later.
     */
    public boolean checkStoragePermission(){
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API 30 all-files access is needed, so the check uses isExternalStorageManager
        // instead of runtime permissions.
        if(sdkVersion >= 30){
            boolean externalStorageManager = Environment.isExternalStorageManager();
            if(externalStorageManager){
                return true;
            }else{
                CommonDialog.Builder alertDialogBuilder = new CommonDialog.Builder(this);
                alertDialogBuilder.message = "需要开启文件访问权限。";
                alertDialogBuilder.messageListener = null;
                alertDialogBuilder.iconRes = 2131165717;
                alertDialogBuilder.negativeText = "取消";
                alertDialogBuilder.negativeListener = null;
                DialogInterface.OnClickListener buttonClick = ManageStorageClickListener.INSTANCE;
                alertDialogBuilder.positiveText = "开权限";
                alertDialogBuilder.positiveListener = buttonClick;
                CommonDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // The dialog's positive button goes through ManageStorageClickListener; the method
                // does not wait for the user's choice.
                return false;
            }
        }else{
            // Below API 30 the result comes from ActivityResultHandler.requestStoragePermission.
            ActivityResultHandler handler = new ActivityResultHandler();
            return handler.requestStoragePermission(true);
        }
    }

    @Override
    public void onActivityResult(final int requestCode,final int resultCode,
            final Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Any result other than RESULT_OK, such as a cancelled crop, is ignored for every request
        // code.
        if(resultCode != RESULT_OK){
            return;
        }
        switch(requestCode){
            // A null intent or a cursor without the expected columns throws inside
            // setVideoWallpaper and lands in the catch, which opens the feedback dialog.
            case 2003:
                try{
                    Uri selectedImage = data.getData();
                    setVideoWallpaper(selectedImage);
                }catch(Exception e){
                    e.printStackTrace();
                    String tip =
                            "设置动态壁纸守护出错，请选择您的手机型号，便于技术小哥排查问题~~";
                    String ey =
                            "OPPO,VIVO,华为,小米,魅族,坚果,锤子,酷派,三星,360,小辣椒";
                    String ts = "请输入你觉得可能是什么错误";
                    String tl = "动态壁纸守护出错";
                    // The comma list is split into choices for the user to pick a phone brand
                    // from, and the remaining text gives the title, prompt and input hint.
                    VipManager.showFeedbackDialog(tl,tip,ts,ey.split(","),3,null);
                }
                break;
            case 2002:
                try{
                    // The result intent is not read here, since the crop output was written to the
                    // file named by pendingCropPath.
                    Uri imgPathUri = Uri.parse(pendingCropPath);
                    String path =
                            AppUtils.getPathFromUri(
                                    getApplicationContext(),imgPathUri);
                    setImageWallpaper(path);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 2001:
                // Handling of picked images is handed to ImagePickTask on the shared executor,
                // together with the result data.
                ImagePickTask task = new ImagePickTask(this,data);
                AppUtils.executor.execute(task);
                break;
            case 10011:
                // Only the grid is redrawn; no list data is reloaded.
                wallpaperAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Reads the file path from the media row behind the Uri and saves it as a video wallpaper; if
     * the query gives no cursor or no row, nothing changes.
     */
    public void setVideoWallpaper(Uri selectedImage){
        Cursor cursor =
                getContentResolver().query(selectedImage,null,null,null,null);
        try{
        // getColumnIndexOrThrow throws when a column is absent, and that exception reaches the
        // catch in onActivityResult.
        if(cursor != null && cursor.moveToFirst()){
            // 获取视频 ID
            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            // 获取视频标题
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            // 获取视频路径
            String path =
                    cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            // 获取视频时长（毫秒）
            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            // 获取视频大小（字节）
            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            // 构造自定义格式字符串
            String result = path + "$$" + "video";
            // The stored entry is the path plus a "$$video" marker, e.g. "/sdcard/a.mp4$$video";
            // the tap handler relies on that marker.
            wallpaperAdapter.a(result);
            SharedPreferences.Editor editor =
                    AppContext.getPreferences()
                            .edit();
            Set<String> newValue =
                    new HashSet<String>(wallpaperAdapter.u);
            editor.putStringSet("wallpaper",newValue);
            editor.apply();
            wallpaperAdapter.currentWallpaper = result;
            wallpaperAdapter.notifyDataSetChanged();
            // WallpaperSetting receives the marked string, not the bare path.
            WallpaperSetting.setVideoWallpaper(result);
        }
        }finally{
            // The cursor is closed in finally, whether or not a row was found or a column lookup
            // threw.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Does the same save as the video case without a marker, so taps later treat the entry as an
     * image.
     */
    public void setImageWallpaper(String path){
        wallpaperAdapter.a(path);
        SharedPreferences.Editor editor =
                AppContext.getPreferences()
                        .edit();
        Set<String> newValue =
                new HashSet<String>(wallpaperAdapter.u);
        editor.putStringSet("wallpaper",newValue);
        editor.apply();
        wallpaperAdapter.currentWallpaper = path;
        WallpaperSetting.setImageWallpaper(path);
        wallpaperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(FloatWindowManager.permissionRequestCode.intValue() == requestCode){
            int sdk = Build.VERSION.SDK_INT;
            if(sdk >= Build.VERSION_CODES.M
                    && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)){
                CommonDialog.Builder builder =
                        null;
                try{
                    builder = new CommonDialog.Builder(this);
                    DialogInterface.OnClickListener buttonClick = OpenSettingsClickListener.INSTANCE;
                    builder.positiveText = "去设置";
                    builder.positiveListener = buttonClick;
                    DialogInterface.OnClickListener buttonClick2 =
                            new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(
                                        DialogInterface dialog,int which){

                                    // Choosing exit closes this screen; the other button opens
                                    // settings through OpenSettingsClickListener.
                                    finish();
                                }
                            };
                    builder.negativeText = "退出";
                    builder.negativeListener = buttonClick2;
                    builder.forced = true;
                    builder.title = "权限提醒";
                    builder.iconRes = R.drawable.modeclose;
                    builder.message =
                            "由于您拒绝了存储权限，将无法从存储中获取当前壁纸图片。无法使用自定义壁纸功能";
                    builder.messageListener = null;
                    builder.create().show();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void e(f_2 adapter,View view,int position){
        String path = (String)wallpaperAdapter.m(position);
        wallpaperAdapter.currentWallpaper = path;
        //以"$$video"结尾的是视频壁纸
        if(path.contains("$$video")){
            // The full marked string is passed, matching what setVideoWallpaper stored.
            WallpaperSetting.setVideoWallpaper(path);
        }else{
            WallpaperSetting.setImageWallpaper(path);
        }
        // The same singleton listener is assigned on every tap.
        WallpaperSetting.changeListener = WallpaperChangeListener.INSTANCE;
        wallpaperAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean b(f_2 adapter,View view,int position){
        String path = (String)wallpaperAdapter.m(position);
        String wallpaper = wallpaperAdapter.currentWallpaper;
        // When currentWallpaper is null, equals returns false, so every entry can be offered for
        // deletion.
        if(path.equals(wallpaper)){
            showToast("不能删除当前壁纸");
            return true;
        }
        try{
            Context context = AppContext.context.getCurrentActivity();
            CommonDialog.Builder builder =
                    new CommonDialog.Builder(context);
            DialogInterface.OnClickListener buttonClick =
                    new DeleteWallpaperClickListener(this,position);
            builder.positiveText = "确定";
            builder.positiveListener = buttonClick;
            DialogInterface.OnClickListener buttonClick2 = null;
            builder.negativeText = "取消";
            builder.negativeListener = buttonClick2;
            builder.message = "您确认删除该壁纸吗？";
            builder.messageListener = null;
            builder.setHeaderRes(2131558441);
            builder.iconRes = R.drawable.modeclose;
            CommonDialog instance = builder.create();
            instance.show();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Returns true on every path, so the long press is always consumed.
        return true;
    }
}
