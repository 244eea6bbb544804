/*
 * Edits the whitelist in two parts. A WhiteChooseGridView holds the user's whitelisted packages. A
 * four-column grid toggles eight system features, each stored as a boolean under a fixed key.
 * Leaving through back or the title bar first checks usage access and shows a dialog instead of
 * finishing if it is missing; onPostCreate runs the same check but does not finish on cancel. If
 * whiteListChanged is set at destroy, the whitelist is posted to "/saveWhiteList".
 */
package com.galtedex.meditationmode.activty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.base.BaseActivity;
import app.core.service.whitelist.UsageAccessUtil;
import app.core.service.whitelist.WhiteListManager;
import app.data.AppContext;
import app.permission.PermissionGuide;
import app.permission.PermissionManager;
import app.meditation.ui.action.BlackListClickListener;
import app.meditation.ui.action.SaveWhiteListCallback;
import app.meditation.ui.action.WhiteChooseCallback;
import app.meditation.ui.action.WhiteListLoadTask;
import app.listener.WhiteSenseClickListener;
import app.focus.ui.adapter.SystemWhiteAdapter;
import app.net.HttpRequest;

import c.f.a.a.a.c_2;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.model.SystemWhiteModel;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.ArrayList;
import java.util.Set;

public class WhiteListAct extends BaseActivity implements View.OnClickListener, c_2.c_3, c_2.b_2
{
    public static final int DEFAULT_TYPE;
    public WhiteChooseGridView chooseGridView;
    public RecyclerView systemListView;
    public SystemWhiteAdapter systemAdapter;
    /**
     * Checked in onDestroy to decide whether the whitelist is uploaded.
     */
    public boolean whiteListChanged;
    
    static {
        DEFAULT_TYPE = 0;
    }
    
    /**
     * Asks for the usage access permission when it is missing.
     * Returns true when nothing had to be asked.
     */
    public final boolean checkUsagePermission(final boolean finishOnCancel) {
        try {
            // The dialog is shown only above API 21 and only when usage access is missing. If the
            // check throws, the exception is printed and true is returned as though nothing were
            // needed.
            if (Build.VERSION.SDK_INT > 21 && !UsageAccessUtil.hasUsageAccess()) {
                final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = 2131165395;
                // With finishOnCancel, both the negative button and cancelling the dialog finish
                // the activity; without it, neither gets a listener.
                final DialogInterface.OnClickListener finishListener = finishOnCancel ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        WhiteListAct.this.finish();
                    }
                } : null;
                builder.negativeText = "\u4e0d\u7528\u4e86";
                builder.negativeListener = finishListener;
                builder.cancelListener = finishOnCancel ? new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialogInterface) {
                        WhiteListAct.this.finish();
                    }
                } : null;
                final DialogInterface.OnClickListener openListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        // The positive button opens the usage access settings through the
                        // permission guide delegate and shows a guide toast, leaving this activity
                        // open.
                        final PermissionGuide guide = PermissionManager.getInstance(AppContext.app).delegate;
                        guide.openUsageAccessSettings();
                        guide.showGuideToast(2131165462, false);
                    }
                };
                builder.positiveText = "\u53bb\u5f00\u542f";
                builder.positiveListener = openListener;
                builder.message = "\u9700\u8981\u5f00\u542f<big><strong><font color='#F45075'>\u5e94\u7528\u4f7f\u7528\u60c5\u51b5</font></strong></big>\u6743\u9650\u624d\u80fd\u4f7f\u7528\u767d\u540d\u5355\u529f\u80fd\uff0c\u662f\u5426\u53bb\u5f00\u542f\u6743\u9650\uff1f";
                builder.contentView = null;
                builder.title = "\u6e29\u99a8\u63d0\u793a";
                builder.create().show();
                return false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
    
    @Override
    public boolean c(final c_2 quickAdapter, final View view, final int n) {
        // Flips isSelected on the tapped system model, saves the new value under its key and
        // redraws; events from any other adapter are ignored, and false is returned.
        if (this.systemAdapter == quickAdapter) {
            final SystemWhiteModel model = (SystemWhiteModel)this.systemAdapter.j(n);
            final boolean selected = model.isSelected ^= true;
            AppUtils.putBoolean(model.sharedPreferencesKey, selected);
            this.systemAdapter.notifyDataSetChanged();
        }
        return false;
    }
    
    @Override
    public void f(final c_2 quickAdapter, final View view, final int n) {
        // Same toggle as c, so either callback switches the item; for example, a tap on the entry
        // keyed ding_wifi that was true stores false.
        if (this.systemAdapter == quickAdapter) {
            final SystemWhiteModel model = (SystemWhiteModel)this.systemAdapter.j(n);
            final boolean selected = model.isSelected ^= true;
            AppUtils.putBoolean(model.sharedPreferencesKey, selected);
            this.systemAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Every result is forwarded to chooseGridView without checking the request code.
        this.chooseGridView.onActivityResult(n, n2, intent);
    }
    
    @Override
    public void onBackPressed() {
        // Finishes only when usage access is present; otherwise the dialog, built with
        // finishOnCancel true, decides what happens.
        if (this.checkUsagePermission(true)) {
            this.finish();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.whiteListChanged) {
            final HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.path = "/saveWhiteList";
            // Sends every whitelisted package joined by commas, so packages a and b are sent as
            // "a,b"; SaveWhiteListCallback handles the reply.
            builder.param("data", TextUtils.join(",", WhiteListManager.getInstance().getWhitePackages()));
            builder.build().request(String.class, new SaveWhiteListCallback(this));
        }
    }
    
    @Override
    public void onPostCreate(final Bundle bundle) {
        super.onPostCreate(bundle);
        // Runs with finishOnCancel false, so declining the dialog here keeps the screen open.
        this.checkUsagePermission(false);
    }
    
    @Override
    public void onAfterTitleBar() {
        this.setTitleText("\u767d\u540d\u5355");
        this.initStatusBar();
        this.chooseGridView = (WhiteChooseGridView)this.findViewById(2131230797);
        (this.systemListView = (RecyclerView)this.findViewById(2131231303)).setLayoutManager(new GridLayoutManager(this, 4));
        final Set whitePackages = WhiteListManager.getInstance().getWhitePackages();
        final ArrayList list = new ArrayList(whitePackages);
        // The grid receives a list copy of the manager's set and a WhiteChooseCallback bound to
        // this activity.
        this.chooseGridView.setData(list, 20, new WhiteChooseCallback(this));
        final ArrayList<SystemWhiteModel> models = new ArrayList<SystemWhiteModel>();
        // The four arrays are parallel: index i of names, both icon arrays and keys describes the
        // same feature, so all of them must keep eight entries in the same order for the loop
        // below.
        final String[] names = { "\u76f8\u673a", "\u7535\u8bdd", "WIFI", "\u4eae\u5ea6", "\u7f51\u7edc", "\u70ed\u70b9", "\u84dd\u7259", "\u624b\u7535\u7b52" };
        final int[] selectedIcons = { 2131165653, 2131165651, 2131165668, 2131165662, 2131165664, 2131165660, 2131165649, 2131165655 };
        final int[] unSelectedIcons = { 2131165654, 2131165652, 2131165669, 2131165663, 2131165665, 2131165661, 2131165650, 2131165656 };
        final String[] keys = { "rocket_take_photo", "rocket_call_phone", "ding_wifi", "ding_display", "ding_mobile_data", "ding_hot", "ding_bluetooth", "rocket_flash_light" };
        for (int i = 0; i < 8; ++i) {
            final SystemWhiteModel model = new SystemWhiteModel();
            model.name = names[i];
            model.selectedIcon = selectedIcons[i];
            model.unSelectedIcon = unSelectedIcons[i];
            // Camera and phone are allowed unless turned off
            if (!"rocket_call_phone".equals(model.sharedPreferencesKey = keys[i]) && !"rocket_take_photo".equals(model.sharedPreferencesKey)) {
                // Every other feature defaults to false until a value is stored.
                model.isSelected = AppUtils.getBoolean(model.sharedPreferencesKey, false);
            }
            else {
                model.isSelected = AppUtils.getBoolean(model.sharedPreferencesKey, true);
            }
            models.add(model);
        }
        final SystemWhiteAdapter adapter = new SystemWhiteAdapter(models);
        this.systemAdapter = adapter;
        adapter.f = this;
        adapter.g = this;
        this.systemListView.setAdapter(adapter);
        // The single shared WhiteListLoadTask instance is run on AppUtils.executor.
        AppUtils.executor.execute(WhiteListLoadTask.INSTANCE);
        this.setRightButton("\u4fa6\u6d4b", new WhiteSenseClickListener(this));
        this.setSecondRightButton("\u9ed1\u540d\u5355", new BlackListClickListener(this));
    }
    
    @Override
    public boolean onTitleBack() {
        // Uses the same gate as onBackPressed and returns true whether or not the activity
        // finishes.
        if (this.checkUsagePermission(true)) {
            this.finish();
        }
        return true;
    }
    
    @Override
    public void onClick(final View view) {
    }
    
    @Override
    public int getLayoutId() {
        return 2131427383;
    }
}
