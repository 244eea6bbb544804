package com.galtedex.meditationmode.act;

import android.content.Intent;

import app.privacy.BaseActivity;

import com.galtedex.meditationmode.R;

/**
 * Hosts the fragment_habit fragment and passes activity and permission results on to it.
 */
public class HabitBi extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.habit_ding;
    }

    @Override
    public void onTitleBarReady() {
    }

    // Forward results to the hosted fragment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            getSupportFragmentManager().findFragmentById(R.id.fragment_habit).onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Permission results go to the same hosted fragment. Any exception from the lookup or the
     * fragment is logged and swallowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            getSupportFragmentManager().findFragmentById(R.id.fragment_habit).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
