/*
 * Hosts the public skin gallery as three WallpaperListFragment tabs in a FragmentViewPager, which
 * differ only in a "type" argument of hot, new or my. onTitleBarReady builds the tabs and then, on
 * API 23 and later, requests any storage permission not yet granted. onRequestPermissionsResult
 * shows an exit-only dialog when read or write storage is still denied after that request.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.ding.ui.WallpaperListFragment;
import app.permission.PermissionGuide;
import app.privacy.BaseActivity;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

public class GroupUiSelectBi extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_ui_select;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only reacts to the request made in onTitleBarReady. Its dialog hides the close button,
        // so the only way out is the button that finishes the activity.
        if (PermissionGuide.notificationRequestCode == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.positiveText = "退出";
                    builder.positiveListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    builder.hideCloseButton = true;
                    builder.title = "权限提醒";
                    builder.iconRes = R.drawable.icon_alert;
                    builder.message = "由于您拒绝了存储权限，将无法使用自定义壁纸功能";
                    builder.messageClickListener = null;
                    builder.create()
                            .show();
                }
            }
        }
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("禅定皮肤广场");
        // Each tab gets its own fragment and Bundle. Only the type string and the tab label change
        // between them.
        ArrayList<FragmentViewPager.TabItem> fragments = new ArrayList<>();
        WallpaperListFragment hotFragment = new WallpaperListFragment();
        Bundle bunddle1 = new Bundle();
        bunddle1.putString("type", "hot");
        hotFragment.setArguments(bunddle1);
        fragments.add(new FragmentViewPager.TabItem("最热", hotFragment));

        WallpaperListFragment newFragment = new WallpaperListFragment();
        Bundle bunddle2 = new Bundle();
        bunddle2.putString("type", "new");
        newFragment.setArguments(bunddle2);
        fragments.add(new FragmentViewPager.TabItem("最新", newFragment));

        WallpaperListFragment myFragment = new WallpaperListFragment();
        Bundle bunddle3 = new Bundle();
        bunddle3.putString("type", "my");
        myFragment.setArguments(bunddle3);
        fragments.add(new FragmentViewPager.TabItem("我的", myFragment));

        FragmentViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setup(fragments, 0);

        // Lists only the storage permissions not yet granted. When both are already granted, no
        // request is made and the result handler is not triggered by this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//进行权限的动态申请
            ArrayList<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionList.size() != 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = String.valueOf(permissionList.get(i));
                }
                ActivityCompat.requestPermissions(this, permissions, PermissionGuide.notificationRequestCode);
            }
        }
    }
}
