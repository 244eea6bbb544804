/*
 * Lets the user mark packages for white-list detection and stores the marks as the white_sense
 * string set. onTitleBarReady starts WhiteSenseLoadTask on the shared executor; each tap toggles a
 * package in adapter.checkedItems and sets edited. Leaving while edited asks whether to save,
 * otherwise the activity just finishes; saveAndExit writes the set and closes.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.a.f_2;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.privacy.BaseActivity;
import app.ding.alarm.DingSettings;
import app.util.DeviceUtils;
import app.adapters.AppListAdapter;
import app.listener2.WhiteSenseCancelClick;
import app.listener2.WhiteSenseCancelListener;
import app.listener2.WhiteSenseSaveClickListener;
import app.listener2.WhiteSenseLoadTask;

import com.beltavex.WebAct;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;

import java.util.Set;

public class WhiteSenseBi extends BaseActivity implements View.OnClickListener, f_2.c_2 {
    public RecyclerView senseList;
    public AppListAdapter adapter;
    /**
     * Set on any toggle and never cleared here; it decides whether leaving needs the save prompt.
     */
    public boolean edited = false;

    /**
     * 保存配置直接关闭
     */
    public void saveAndExit() {
        // When adapter is null nothing is written, but the activity still finishes.
        if (adapter != null) {
            DingSettings.getInstance();
            Set<String> checked = adapter.checkedItems;
            SharedPreferences.Editor editor = AppContext.getPreferences().edit();
            // The adapter's live set is stored as it is; apply writes asynchronously.
            editor.putStringSet("white_sense", checked);
            editor.apply();
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_white_sense;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("白名单侦测");
        senseList = (RecyclerView) findViewById(R.id.list_sense);
        TextView desc = (TextView) findViewById(R.id.tv_desc);
        desc.setText(Html.fromHtml("白名单侦测用于解决无法开启白名单的问题，侦测列表仅在禅定结束后显示，选中即可。点击<strong><font color='#F45075'><u>『视频教程』</u></font></strong>学习详细教程"));
        desc.setOnClickListener(this);
        WhiteSenseLoadTask task = new WhiteSenseLoadTask(this);
        DeviceUtils.executor.execute(task);
        setTitleBarText("保存", new WhiteSenseSaveClickListener(this));
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        // Toggles membership of the tapped package, then redraws only that row.
        String pkg = (String) this.adapter.l(position);
        if (this.adapter.checkedItems.contains(pkg)) {
            this.adapter.checkedItems.remove(this.adapter.l(position));
        }
        else {
            this.adapter.checkedItems.add((String) this.adapter.l(position));
        }
        this.adapter.notifyItemChanged(position);

        edited = true;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through canFinish so that unsaved edits trigger the prompt.
        canFinish();
    }

    @Override
    public boolean canFinish() {
        // If building or showing the prompt throws, the error goes to the analytics report and the
        // activity stays open; the method returns true either way.
        if (edited) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.ic_launcher;
                builder.positiveText = "保存";
                builder.positiveListener = new WhiteSenseCancelListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = new WhiteSenseCancelClick(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.customView = null;
                builder.title = "操作确认";
                builder.create().show();
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.context, e);
            }
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_desc:
                // Tapping the description opens the tutorial page in WebAct, passing its url and
                // title as extras.
                Intent intent = new Intent(this, WebAct.class);
                intent.putExtra("url", "http://h5.zenapp.example/chan/white_video.html");
                intent.putExtra("title", "白名单侦测");
                startActivity(intent);
                break;
        }
    }
}
