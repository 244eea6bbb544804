/*
 * Lists stored tomato timers in a RecyclerView and keeps TomatoStore in step with the adapter. New
 * and edited tomatoes come back from the editor as Gson JSON in activity results; they are applied
 * to the adapter, and the adapter's u is saved back to the store. onTitleBarReady sets up the
 * RecyclerView, and the adapter is built once in the first onResume with an add view that opens
 * the editor; later resumes pass a fresh stored list to it. Adding past the free limit shows a VIP
 * prompt instead.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TomatoAdapter;
import app.ding.alarm.TomatoStore;
import app.listener2.LimitAppCountClickListener;
import app.listener2.TomatoItemClickListener;
import app.listener2.TomatoListClickListener;
import app.listener2.TomatoListDeleteListener;
import app.listener2.TomatoListStartListener;
import app.listener2.TomatoWaitListener;
import app.listener2.VipCancelListener;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.session.UserSession;

import com.google.gson.Gson;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Tomato;
import com.yl.ui.CustomDialog;
import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.R;

public class TomatoListBi extends BaseActivity implements View.OnClickListener {


    public WallpaperGuardController resultHelper;
    public TomatoAdapter tomatoAdapter;
    public RecyclerView recyclerView;
    public static final int ZERO_VALUE = 0;

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("番茄钟");
        setTitleBarLeftButton(R.drawable.baseline_arrow_back_dark, new TomatoListClickListener(this));
        TomatoWaitListener recordListener = new TomatoWaitListener(this);
        TitleBar titleBar = this.titleBar;
        if (titleBar != null) {
            // The record button is added only when the base class has created a title bar.
            titleBar.setRightText("记录", recordListener);
        }
        this.recyclerView = (RecyclerView) findViewById(R.id.listview);
        // No adapter is attached here; onResume creates and sets it.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_tomato_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.resultHelper != null)
            this.resultHelper.onPermissionResult(requestCode);
        Tomato tomato;
        // Any exception in either branch, such as one from a null data intent or malformed JSON,
        // is printed and reported to analytics instead of propagating.
        try {
            // A new tomato was created
            if (requestCode == 1 && resultCode == RESULT_OK) {
                String tomatoJson = data.getStringExtra("data");
                tomato = new Gson().fromJson(tomatoJson, Tomato.class);
                this.tomatoAdapter.a(tomato);
                TomatoStore.getInstance().saveTomatoList(this.tomatoAdapter.u);
            }

            // An existing tomato was edited: replace it in place
            if (requestCode == 2 && resultCode == RESULT_OK) {
                String tomatoJson = data.getStringExtra("data");
                Tomato updatedTomato = new Gson().fromJson(tomatoJson, Tomato.class);
                // indexOf finds the old entry through Tomato.equals, so whether it matches depends
                // on how Tomato defines equality.
                int index = this.tomatoAdapter.u.indexOf(updatedTomato);

                // Removing and then inserting at the same index keeps the list order.
                this.tomatoAdapter.u.remove(index);
                this.tomatoAdapter.u.add(index, updatedTomato);
                this.tomatoAdapter.notifyDataSetChanged();
                TomatoStore.getInstance().saveTomatoList(this.tomatoAdapter.u);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            MobclickAgent.reportError(AppContext.context, exception);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addLayout) {
            checkAndAddTomato();
        }
    }

    /**
     * Opens TomatoSetAct with request code 1, and onActivityResult adds the returned tomato. The
     * editor also opens when no adapter exists yet. Without VIP, the adapter's u holding 4 or more
     * entries shows the prompt instead, while a size of 3 still opens the editor.
     */
    public void checkAndAddTomato() {
        // Without VIP only a limited number of tomatoes may be added
        if (UserSession.getInstance().checkVip() || this.tomatoAdapter == null || this.tomatoAdapter.u.size() <= 3) {
            startActivityForResult(new Intent(this, TomatoSetAct.class), 1);
            return;
        }
        
        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        builder.iconRes = R.drawable.ic_message_reminder2;
        builder.positiveText = "去开通";
        builder.positiveListener = LimitAppCountClickListener.INSTANCE;
        builder.negativeText = "取消";
        builder.negativeListener = VipCancelListener.INSTANCE;
        builder.message = "您未开通<strong><font color='#F45075'>VIP会员</font>" +
                "</strong>，暂仅能设置3个番茄钟，是否继续开通会员？您能走多远，关键在于与谁同行" +
                "。感谢有你！";
        builder.messageClickListener = null;
        builder.title = "友情提醒";
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.resultHelper != null)
            this.resultHelper.onPermissionResult(requestCode);
    }

    /**
     * The first resume builds the adapter from the stored list and sets its listeners before
     * attaching it; later resumes only pass the stored list to the adapter's w.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.tomatoAdapter == null) {
            this.tomatoAdapter = new TomatoAdapter(TomatoStore.getInstance().getTomatoList());
            this.tomatoAdapter.v(false);
            this.tomatoAdapter.v = true;
            this.tomatoAdapter.f = new TomatoItemClickListener(this);
            // Clicks on the add view's addLayout child go to onClick, which calls
            // checkAndAddTomato.
            View footer = View.inflate(AppContext.context, R.layout.item_tomato_add, null);
            
            View layout = footer.findViewById(R.id.addLayout);
            layout.setOnClickListener(this);
            // Host the add view in the adapter's container layout, creating it on first use
            boolean footerCreated;
            if (this.tomatoAdapter.p == null) {
                this.tomatoAdapter.p = new FrameLayout(footer.getContext());
                // The container fills its parent unless the inflated view has layout params, whose
                // width and height are then copied.
                ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ViewGroup.LayoutParams lpFooter = footer.getLayoutParams();
                if (lpFooter != null) {
                    layoutParams.width = lpFooter.width;
                    layoutParams.height = lpFooter.height;
                }
                this.tomatoAdapter.p.setLayoutParams(layoutParams);
                footerCreated = true;
            } else {
                footerCreated = false;
            }
            // Any earlier child is removed so the container holds only this view.
            this.tomatoAdapter.p.removeAllViews();
            this.tomatoAdapter.p.addView(footer);
            this.tomatoAdapter.q = true;
            // An insert at position 0 is reported only when the container was just created and the
            // adapter's h() returns 1.
            if (footerCreated && this.tomatoAdapter.h() == 1) {
                this.tomatoAdapter.notifyItemInserted(0);
            }
            this.tomatoAdapter.g = new TomatoListDeleteListener(this);
            this.tomatoAdapter.h = new TomatoListStartListener(this);
            this.recyclerView.setAdapter(this.tomatoAdapter);
        } else {
            this.tomatoAdapter.w(TomatoStore.getInstance().getTomatoList());
        }
    }


}
