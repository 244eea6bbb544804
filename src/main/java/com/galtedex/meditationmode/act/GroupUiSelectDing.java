/*
 * Shows the skin square as three WallpaperPageFragment tabs in a FragmentViewPager, each told by a
 * "type" argument of "hot", "new" or "my" what to list. It also reacts to a refused storage
 * permission with a dialog whose only button leaves the screen.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import core.base.fragment.PageFragment;
import core.base.helper.ActivityResultHandler;
import core.base.ui.AppAlertDialog;
import core.base.ui.BaseActivity;
import core.floating.FloatWindowManager;
import core.meditation.main.fragment.WallpaperPageFragment;

import com.yl.widget.FragmentViewPager;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;

public class GroupUiSelectDing extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.act_group_app_select;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on FloatWindowManager.storageRequestCode on API 23 or later, when either
        // storage permission is still missing. The dialog is cancelable, and only its positive
        // button finishes the activity.
        if (FloatWindowManager.storageRequestCode == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有存储权限
                AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
                builder.positiveText = "退出";
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupUiSelectDing.this.finish();
                    }
                };
                builder.cancelable = true;
                builder.title = "权限提醒";
                builder.iconRes = R.drawable.ic_dialog_logo;
                builder.message = "由于您拒绝了存储权限，将无法使用自定义壁纸功能";
                builder.neutralListener = null;
                builder.create().show();
            }
        }
    }


    @Override
    public void initViews() {
        setTitle("禅定皮肤广场");
        FragmentViewPager viewPager = findViewById(R.id.viewPager);
        ArrayList<FragmentViewPager.TabItem> tabItems = new ArrayList<>();

        // Each tab gets its own fragment and Bundle, and the "type" string is the only difference
        // between them.
        PageFragment fragment = new WallpaperPageFragment();
        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("type", "hot");
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("最热", fragment));

        fragment = new WallpaperPageFragment();
        bundle = new Bundle();
        bundle.putString("type", "new");
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("最新", fragment));

        fragment = new WallpaperPageFragment();
        bundle = new Bundle();
        bundle.putString("type", "my");
        fragment.setArguments(bundle);
        tabItems.add(new FragmentViewPager.TabItem("我的", fragment));

        viewPager.setTabs(tabItems, 0);

        // The handler is attached but not kept, unlike in GroupUiListDing, which keeps it to check
        // isReady().
        new ActivityResultHandler().attach(this);
    }
}
