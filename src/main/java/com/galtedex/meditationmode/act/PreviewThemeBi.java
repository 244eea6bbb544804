package com.galtedex.meditationmode.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.GuidePagerAdapter;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;

import java.util.ArrayList;

/**
 * 预览界面
 */
public class PreviewThemeBi extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate.
        DeviceUtils.setStatusBarDarkMode(this, false);
        super.onCreate(savedInstanceState);

        ViewPager viewPager = new ViewPager(AppContext.context);
        ArrayList<Integer> drawableIds = new ArrayList<>();
        drawableIds.add(R.drawable.mode_style_1);
        drawableIds.add(R.drawable.mode_style_2);
        drawableIds.add(R.drawable.mode_style_3);
        PagerAdapter adapter = new GuidePagerAdapter(getApplicationContext(), true, drawableIds);
        viewPager.setAdapter(adapter);
        // A limit of 4 is more than the three pages, so every page stays loaded.
        viewPager.setOffscreenPageLimit(4);
        adapter.notifyDataSetChanged();
        setContentView(viewPager);

        // 检查是否进行调试
        if (Debug.isDebuggerConnected()) {
            finish();
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
        // 检查 Flag 是否为调试模式
        if(getApplicationInfo().flags == 2){
            finish();
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }
}
