/*
 * Shows three theme preview images in a swipeable ViewPager built in code, then ends the activity
 * and the process if a debugger is attached or the application flags equal 2.
 */
package com.galtedex.meditationmode.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import b.t.x;

import com.app.adapter.ThemePagerAdapter;
import com.utils.AppContext;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;

public class PreviewThemeDing extends Activity {
    @Override
    public void onCreate(Bundle paramBundle) {
        x.x0(this, false);
        super.onCreate(paramBundle);
        ViewPager container = new ViewPager(AppContext.context);
        ArrayList<Integer> dataList = new ArrayList<Integer>();
        dataList.add(R.drawable.theme_yanhuo);
        dataList.add(R.drawable.theme_dujing);
        dataList.add(R.drawable.theme_diliu);
        PagerAdapter adapter = new ThemePagerAdapter(getApplicationContext(), true, dataList);
        container.setAdapter(adapter);
        // A limit of 4 is more than the three pages, so every preview page stays created while
        // swiping.
        container.setOffscreenPageLimit(4);
        adapter.notifyDataSetChanged();
        setContentView(container);

        // Quit when a debugger is attached or the flags equal FLAG_DEBUGGABLE
        if (Debug.isDebuggerConnected()) {
            finish();
            System.exit(0);
            // System.exit does not return normally, so killProcess runs only if exit returns.
            Process.killProcess(Process.myPid());
        }

        int flag = getApplicationInfo().flags;
        if (flag == 2) {
            finish();
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }
}
