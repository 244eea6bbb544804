/*
 * Shows the saved tomato timers in a vertical RecyclerView and lets the user add or edit them.
 * TomatoStore supplies the list: it is bound to a TomatoAdapter on the first onResume and
 * refreshed into the same adapter on later resumes. A header view inside the adapter's empty
 * layout opens TomatoSetAct through openTomatoSetting. Non-VIP users are stopped by a dialog once
 * more than two timers exist. Results from the editor come back through onActivityResult: code 1
 * appends a timer and code 2 replaces one, and both write the whole list back to TomatoStore.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.core.data.store.TomatoStore;
import common.core.handler.ActivityResultHandler;
import common.core.ui.AlertDialogBuilder;
import common.core.ui.BaseActivity;
import common.json.core.JsonHelper;
import common.meditation.app.adapter.TomatoAdapter;
import common.meditation.app.listener.AddTomatoClickListener;
import common.meditation.app.listener.CancelVipListener;
import common.meditation.app.listener.HeaderClickListener;
import common.meditation.app.listener.ItemClickListener;
import common.meditation.app.listener.ItemLongClickListener;
import common.meditation.app.listener.RecordClickListener;
import common.meditation.app.listener.VipUpgradeListener;
import common.user.UserSession;
import common.util.AppContext;

import com.yl.model.Tomato;

public class TomatoListDing extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in the first onResume and reused afterwards; its items list is the copy this
     * screen edits and saves to TomatoStore.
     */
    public TomatoAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * When set, it receives the request code of every activity result and permission result before
     * this class handles them.
     */
    public ActivityResultHandler requestHandler;

    @Override
    public int getLayoutId() {
        return 2131427357;
    }

    @Override
    public void initViews() {
        //有添加按钮
        setTitle("番茄钟");
        // The right title-bar icon hands adding a timer to AddTomatoClickListener, which holds
        // this activity.
        setRightIcon(2131165558, new AddTomatoClickListener(this));

        RecordClickListener recordListener = new RecordClickListener(this);
        // titleBar may be null, so the "记录" (records) text button is only added when one exists.
        if (titleBar != null) {
            titleBar.setRightText("记录", recordListener);
        }

        recyclerView = (RecyclerView) findViewById(2131231391);
        //垂直线性布局方式
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //初始化RecyclerView
        recyclerView.setLayoutManager(lm);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is built only on the first resume; later resumes reload the list from
        // TomatoStore into the existing adapter.
        if (adapter == null) {
            adapter = new TomatoAdapter(TomatoStore.getInstance().getList());
            adapter.setLoadMoreEnabled(false);
            adapter.hasHeader = true;
            adapter.headerClickListener = new HeaderClickListener(this);

            // The header is inflated with no parent, and its click target is routed to onClick,
            // which opens the settings screen.
            View headerView = View.inflate(AppContext.context, 2131427567, null);
            headerView.findViewById(2131230844).setOnClickListener(this);

            // Put the inflated view into the adapter's empty layout
            boolean layoutCreated;
            // The empty-layout container is created only once, and layoutCreated records whether
            // that happened on this pass.
            if (adapter.emptyLayout == null) {
                adapter.emptyLayout = new FrameLayout(headerView.getContext());
                // The layout defaults to MATCH_PARENT (-1) in both directions; the header's own
                // size replaces it only when the header carries layout params.
                ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(-1, -1);
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                if (layoutParams != null) {
                    params.width = layoutParams.width;
                    params.height = layoutParams.height;
                }
                adapter.emptyLayout.setLayoutParams(params);
                layoutCreated = true;
            } else {
                layoutCreated = false;
            }
            // Clearing first keeps the container holding exactly one child, the header.
            adapter.emptyLayout.removeAllViews();
            adapter.emptyLayout.addView(headerView);
            // useEmpty is set before getEmptyViewCount() is read, and the insert is announced only
            // for a newly created layout that the adapter now counts as one item.
            adapter.useEmpty = true;
            if (layoutCreated && adapter.getEmptyViewCount() == 1) {
                adapter.notifyItemInserted(0);
            }

            adapter.itemClickListener = new ItemClickListener(this);
            adapter.itemLongClickListener = new ItemLongClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            // Called on every resume after the first, so timers changed on other screens show up
            // here.
            adapter.updateItems(TomatoStore.getInstance().getList());
        }
    }

    public static final int defaultCode = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131230844:
                openTomatoSetting();
                break;
        }
    }

    public void openTomatoSetting() {
        // Example: a non-VIP user with 3 timers gets the upgrade dialog, while one with 2 timers
        // (size() > 2 is false) goes straight to TomatoSetAct; a null adapter also skips the
        // dialog.
        if (!UserSession.getInstance().isVip() && adapter != null && adapter.items.size() > 2) {
            AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(AppContext.context.getCurrentActivity());
            builder.iconResId = 2131165425;
            builder.positiveText = "去开通";
            builder.positiveListener = VipUpgradeListener.INSTANCE;
            builder.negativeText = "取消";
            builder.negativeListener = CancelVipListener.INSTANCE;
            builder.cancelable = true;
            builder.message = "您未开通<strong><font color='#F45075'>VIP会员</font></strong>，暂仅能设置2个番茄钟，是否继续开通会员？您能走多远，关键在于与谁同行。感谢有你！";
            builder.neutralListener = null;
            builder.title = "友情提醒";
            builder.build().show();
        } else {
            // Request code 1 tells onActivityResult to treat the returned timer as a new item.
            Intent intent2 = new Intent(this, TomatoSetAct.class);
            startActivityForResult(intent2, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler sees every result, including cancelled ones, before the codes below are
        // checked.
        if (requestHandler != null) {
            requestHandler.handleResult(requestCode);
        }

        try {
            // A timer returned as JSON under "data" is appended to the adapter, and the whole list
            // is then saved.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                String content = data.getStringExtra("data");
                Tomato model1 = new JsonHelper().fromJson(content, Tomato.class);
                adapter.addItem(model1);
                TomatoStore.getInstance().save(adapter.items);
            }

            if (requestCode == 2 && resultCode == RESULT_OK) {
                String content = data.getStringExtra("data");
                Tomato model1 = new JsonHelper().fromJson(content, Tomato.class);
                // The edited timer is found with indexOf, which depends on how Tomato defines
                // equality; it is then swapped in at the same position so the order is kept.
                int index = adapter.items.indexOf(model1);
                adapter.items.remove(index);
                adapter.items.add(index, model1);
                adapter.notifyDataSetChanged();

                // The full adapter list is saved after each change, so TomatoStore stays in step
                // with what the screen shows.
                TomatoStore.getInstance().save(adapter.items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are sent to the same handler, keyed only by request code.
        if (requestHandler != null) {
            requestHandler.handleResult(requestCode);
        }
    }

}
