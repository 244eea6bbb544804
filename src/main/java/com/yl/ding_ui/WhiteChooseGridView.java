/*
 * Shows a whitelist of package names as a four-column grid backed by a WhiteAdapter, with an add
 * footer appended while there is room. setupAdapter must run before any other method, because
 * every other path reads the adapter it creates. Method e launches AppChooseAct with request code
 * 1 and sets waitingForResult. The hosting activity must then forward its result to
 * handleActivityResult, which drops packages found in the "blackApp" preference set, reloads the
 * adapter, notifies the ListChangeListener and rebuilds the footer. Method b asks for confirmation
 * before an entry is deleted, and setTimeRestriction can block e from opening the chooser at all.
 */
package com.yl.ding_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.g.a.a.a.f_2;
import core.base.AppContext;
import core.base.AppUtils;
import core.feature.adapter.AddFooterClickListener;
import core.feature.adapter.DeleteConfirmListener;
import core.feature.adapter.OpenVipListener;
import core.feature.adapter.WhiteAdapter;
import core.feature.manager.settings.DingSettings;
import core.feature.widget.dialog.AlertDialogBuilder;

import com.yl.act.AppChooseAct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteChooseGridView extends RecyclerView implements f_2.c_2,
        f_2.d_2 {
    public static final int DEFAULT_POSITION = 0;
    public WhiteAdapter adapter;
    public ListChangeListener callback;
    /**
     * Upper limit on entries: non-VIP users get 3 passed to the chooser instead, and the footer is
     * only re-added while the list is shorter than this.
     */
    public int maxCount;
    /**
     * Set by e just before the chooser starts; handleActivityResult ignores any result that
     * arrives while it is false.
     */
    public boolean waitingForResult = false;
    public boolean isVip;
    /**
     * When false, e shows the allowed startTime-endTime window and returns without opening the
     * chooser.
     */
    public boolean canModify = true;
    public long startTime,endTime;

    public WhiteChooseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    public WhiteAdapter getWhiteAdapter() {
        return adapter;
    }




    public void addFooterView() {

        adapter.y = true;

        View footer = inflate(getContext(), 2131427440, null);

        footer.findViewById(2131231676).setVisibility(GONE);
        ImageView mIV = footer.findViewById(2131231035);
        mIV.setImageResource(2131165282);
        // The footer gets its own click listener bound to this view, separate from the listeners
        // handed to the adapter in setupAdapter.
        footer.setOnClickListener(new AddFooterClickListener(this));
        adapter.c(footer, -1, 1);
    }

    /**
     * Builds the confirmation dialog from the app label of the entry at position; the deletion
     * itself runs only in DeleteConfirmListener when the positive button is pressed.
     */
    @Override
    public boolean b(f_2 adapter, final View view, final int position) {
        try {
            AlertDialogBuilder builder = new AlertDialogBuilder(AppContext.context.getCurrentActivity());

            CharSequence size = null;
            // The adapter's entry at this position is used as a package name to look up the
            // installed app's label.
            String packageName=this.adapter.u.get(position);
            try {
                Context context=AppContext.context;
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
                ApplicationInfo applicationInfo = info.applicationInfo;
                size=applicationInfo.loadLabel(context.getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            builder.setMessage("是否确定删除『" + size + "』白名单？");
            builder.title = "温馨提示";
            builder.positiveText = "确定";
            builder.positiveListener = new DeleteConfirmListener(this,
                    position);
            builder.negativeText = "取消";
            builder.negativeListener = null;
            builder.create().show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Returns true even when building the dialog fails, since every exception is caught above.
        return true;
    }

    /**
     * Replaces any previous adapter, registers this view as both adapter listeners, lays out four
     * columns and attaches the footer before the adapter is set on the view.
     */
    public void setupAdapter(boolean isVip, List<String> originData, int maxCount, ListChangeListener callback) {
        this.maxCount = maxCount;
        this.callback = callback;
        this.isVip=isVip;
        adapter = new WhiteAdapter(originData,isVip);
        adapter.f = this;
        adapter.g = this;
        this.setLayoutManager(new GridLayoutManager(getContext(), 4));
        final int margin = AppUtils.dp2px(10.0F);
        // Only a left offset of 10dp is applied to each cell, so there is no extra space on the
        // right, top or bottom.
        this.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {

                outRect.left = margin;
                outRect.right = 0;
                outRect.bottom = 0;
                outRect.top = 0;
            }
        });
        addFooterView();
        setAdapter(adapter);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!waitingForResult) {
            return;
        }
        // Cleared before the request code is checked, so a cancelled or unrelated result also ends
        // the wait.
        waitingForResult = false;
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                ArrayList<String> selectedItems = data
                        .getStringArrayListExtra("callback-data");

                // The count is taken before blacklisted packages are removed so the toast fires
                // only when something was actually removed, e.g. 4 selected with 1 blacklisted
                // gives 4 != 3.
                int size=selectedItems.size();

                DingSettings.getInstance();
                SharedPreferences sp= AppContext.getPreferences();

                // A missing preference yields an empty set, so nothing is removed.
                Set<String> blackApps = sp.getStringSet("blackApp",
                        new HashSet<String>());

                selectedItems.removeAll(blackApps);

                if (size!=selectedItems.size()) {
                    Toast.makeText(AppContext.context,
                            "自动剔除黑名单应用", Toast.LENGTH_SHORT)
                            .show();
                }

                adapter.x(selectedItems);
                adapter.notifyDataSetChanged();
                if (callback != null) {
                    callback.onListChanged(selectedItems);
                }

                // drop the existing footer; it is added again below while there is room left
                if (adapter.j() != 0) {
                    adapter.o.removeAllViews();
                    int footerPosition = adapter.k();
                    if (footerPosition != -1) {
                        adapter.notifyItemRemoved(footerPosition);
                    }
                }
                // Example: with maxCount 5, a result of 4 packages brings the footer back, while 5
                // leaves it off.
                if (selectedItems.size() < maxCount) {
                    addFooterView();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void e(f_2 adapter, View view, int position) {

        AppUtils.putBoolean("whiteapp_share",false);
        // A non-VIP user who already has 3 or more entries and passes position -1 gets the VIP
        // prompt instead of the chooser; positive positions still open it, so existing entries can
        // be replaced.
        if (!isVip&&adapter.u.size() >= 3) {
            if (position==-1) {
                try {
                    AlertDialogBuilder builder = new AlertDialogBuilder(AppContext.context.getCurrentActivity());
                    builder.iconRes = 2131165425;
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.positiveText = "去开通";
                    builder.positiveListener = new OpenVipListener(false);
                    builder.message = "您未开通<strong><font color='#F45075'>VIP会员</font></strong>，仅能设置3个白名单，是否继续开通会员？";
                    builder.htmlContent = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }

        }



        if (!canModify) {
            try {
                // startTime and endTime are formatted as millisecond timestamps in the device's
                // default time zone, showing only hour and minute.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                AlertDialogBuilder builder = new AlertDialogBuilder(AppContext.context.getCurrentActivity());
                builder.iconRes = 2131165425;
                builder.positiveText = "知道了";
                builder.positiveListener = null;
                builder.setMessage(String.format("当前时间段不可修改，您已设置仅能在<big><strong>【%s-%s】</strong></big>时间段修改。",
                        sdf.format(startTime), sdf.format(endTime)));
                builder.title = "温馨提示";
                builder.create().show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return ;
        }

        // Must be set before the activity starts, or handleActivityResult would discard the
        // returned selection.
        waitingForResult = true;
        Intent intent = new Intent(getContext(),
                AppChooseAct.class);
        intent.putExtra("maxCount", isVip?maxCount: 3);
        intent.putExtra("title", "选择白名单");
        intent.putExtra("type", "white");
        // A non-negative position also passes the package already at that position to the chooser.
        if(position>=DEFAULT_POSITION) {
            intent.putExtra("packageName", (String) this.adapter.m(position));
        }
        // The cast requires the adapter's list to be an ArrayList; any other List type throws
        // ClassCastException here.
        ArrayList<String> originData= (ArrayList<String>) this.adapter.u;
        intent.putStringArrayListExtra("selectedPackageNames",originData);
        // Request code 1 is the only one handleActivityResult accepts.
        AppContext.context.getCurrentActivity().startActivityForResult(intent, 1);
    }

    public void setTimeRestriction(boolean canModify, long startTime, long endTime) {
        this.canModify=canModify;
        this.startTime=startTime;
        this.endTime=endTime;
    }

    /**
     * Receives the filtered selection after each accepted chooser result, after the adapter has
     * already been updated.
     */
    public interface ListChangeListener {
        void onListChanged(List<String> selectedItems);
    }
}
