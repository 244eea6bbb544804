/*
 * Shows a four-column grid of chosen package names with a trailing add tile, and keeps that list
 * in step with the AppChooseBi chooser. setup must run first: it builds the PackageAdapter,
 * assigns this view to adapter.f and adapter.g, and adds the tile. The method f opens the chooser
 * with request code 1. Before that, it refuses edits outside the window given to setTimeSlot, and
 * it shows a VIP or share dialog when a non-VIP user taps with position -1 at three entries.
 * onActivityResult drops blacklisted names from the chooser's list, passes the result to the
 * listener and re-adds the tile while below maxCount; c removes one entry the same way.
 */
package com.galtedex.meditationmode.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.a.f_2;

import app.adapters.PackageAdapter;
import app.adapters.SpaceItemDecoration;
import app.ding.alarm.DingSettings;
import app.monitor.ShareClickListener;
import app.monitor.VipDialogClickListener;
import app.monitor.ItemClickListener;
import app.prefs.AppContext;
import app.session.UserSession;
import app.util.DeviceUtils;

import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AppChooseBi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteChooseGridView extends RecyclerView implements f_2.c_2, f_2.d_2 {
	public interface SelectionListener {
		public void onSelectionChanged(List<String> list);
	}

	public SelectionListener listener;
	/**
	 * Upper bound on entries: below it the add tile is shown again, and VIP users also get it as
	 * the chooser's maxCount extra.
	 */
	public int maxCount;
	public PackageAdapter adapter;
	/**
	 * Set when f launches the chooser and cleared on the next onActivityResult call, so results
	 * this view did not start are ignored.
	 */
	public boolean waitingForResult = false;
    public static final int NONE = 0;
    public boolean timeSlotOpen = true; // 当前时间段是否允许修改
	/**
	 * Window bounds in epoch milliseconds, formatted to HH:mm only for the locked-window dialog in
	 * f.
	 */
	public long endTime;
	public long startTime;
	public WhiteChooseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 在列表末尾添加“添加”按钮
	 */
	public void addAddButton() {
		adapter.y = true;
		// Reuses the ordinary package item layout with its label hidden, so the tile has the same
		// shape as the package cells.
		View addBtn = View.inflate(getContext(), R.layout.item_package, null);
        ((ImageView) addBtn.findViewById(R.id.package_icon)).setImageResource(R.mipmap.app_white_button_add);
        addBtn.findViewById(R.id.tv).setVisibility(View.GONE);
		addBtn.setOnClickListener(new ItemClickListener(this));
        adapter.b(addBtn, -1,1);
	}
	

    public void setup(List<String> list, int maxCount, SelectionListener listener) {
        this.maxCount = maxCount;
        this.listener = listener;
        // adapter is only created here, so calling addAddButton, c or f before setup dereferences
        // a null adapter.
        adapter = new PackageAdapter(list);
        adapter.f = this;
        adapter.g = this;
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        // 10 dp of spacing via DeviceUtils.dpToPixels, with NONE (0) for the other three
        // arguments.
        addItemDecoration(new SpaceItemDecoration(DeviceUtils.dpToPixels(10.0F),NONE, NONE, NONE));
        setAdapter(adapter);
        addAddButton();
    }

    @Override
    public boolean c(f_2 baseQuickAdapter, View view, int position) {
		// Example: with maxCount 5 and five entries, removing one leaves four, which is below 5,
		// so the tile returns when adapter.i() gives 0.
		adapter.u.remove(position);
		adapter.notifyDataSetChanged();
		if (adapter.i() == 0 && adapter.u.size() < maxCount) {
			addAddButton();
		}
		if (listener != null) {
			listener.onSelectionChanged(adapter.u);
		}
        return false;
    }

	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (!waitingForResult) {
			return;
		}
		waitingForResult = false;
		
		// Request code 1 matches the startActivityForResult call in f; other codes or a cancelled
		// chooser leave the grid unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			
			// If the callback-data extra is absent, selected is null and the resulting exception
			// is caught and printed below.
			try {
				// Get the selected packages
				ArrayList<String> selected = data
						.getStringArrayListExtra("callback-data");
				
				// remove blacklisted apps from the selection
				int length = selected.size();
				DingSettings.getInstance();
				SharedPreferences blackPre = AppContext.getPreferences();
				Set<String> black= new HashSet<String>();
				// The blacklist is the stored string set blackApp, empty by default; e.g. 5 chosen
				// with 1 blacklisted leaves 4, so length differs and the toast shows.
				black = blackPre.getStringSet("blackApp", black);
				selected.removeAll(black);
				if (length != selected.size()) {
					Toast.makeText(AppContext.context,
							"自动剔除黑名单应用", Toast.LENGTH_SHORT).show();
				}
				// Update list
				adapter.w(selected);
				adapter.notifyDataSetChanged();
				// The listener receives the list after blacklist filtering, not the raw chooser
				// result.
				if (listener != null) {
					listener.onSelectionChanged(selected);
				}

				// remove the current add button
				if (adapter.i() != 0) {
					adapter.o.removeAllViews();
					int footerPosition = adapter.j();
					if (footerPosition != -1) {
						adapter.notifyItemRemoved(footerPosition);
					}
				}
                // Example: maxCount 5 with 5 packages kept adds no tile; 4 kept brings it back.
                if (selected.size() < maxCount) {
                    addAddButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the window; f reads it on the next tap, so nothing already on screen changes.
     */
    public void setTimeSlot(boolean timeSlotOpen, long startTime, long endTime) {
        this.timeSlotOpen = timeSlotOpen;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void f(f_2 baseQuickAdapter, View view, int position) {
        DeviceUtils.getConfigBoolean("whiteapp_share", false);
        int limit = 3;
        // 非VIP用户最多只能添加3个白名单
		if (UserSession.getInstance().checkVip() || baseQuickAdapter.u.size() < limit || position != -1) {
            // Returning here before waitingForResult is set means a later activity result is still
            // ignored.
            if (!timeSlotOpen) {
                try {
                    SimpleDateFormat mFormatter = new SimpleDateFormat("HH:mm");
                    CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
                    builder.iconRes = R.mipmap.app_monitor_logo;
                    builder.positiveText = "知道了";
                    builder.positiveListener = null;
                    builder.setMessage(String.format("当前时间段不可修改，您已设置仅能在<big><strong>【%s-%s】</strong></big>时间段修改。", mFormatter.format(startTime), mFormatter.format(endTime)));
                    builder.title = "温馨提示";
                    CustomDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception we) {
                    we.printStackTrace();
                }
                return;
            }
			waitingForResult = true;
			Intent intent = new Intent(getContext(), AppChooseBi.class);
			intent.putExtra(
					"maxCount",
					UserSession.getInstance().checkVip() ? maxCount : limit);
			intent.putExtra("title", "选择白名单");
			intent.putExtra("type", "white");
            // Only a non-negative position sends the tapped entry's package name to the chooser.
            if (position >= 0) {
                intent.putExtra("packageName", (String) adapter.l(position));
            }
            intent.putStringArrayListExtra("selectedPackageNames",
					(ArrayList<String>) this.adapter.u);
			// The result arrives at that activity, so it must pass it to onActivityResult here for
			// the grid to update.
			AppContext.context.getCurrentActivity()
					.startActivityForResult(intent, 1);
		} else {

            try {
                String vipTag = "您未开通<strong><font color='#F45075'>VIP会员</font></strong>，仅能设置"+limit+"个白名单，是否继续开通会员？";
                // The extra-slot offer is appended only while the whiteapp_share config flag is
                // false.
                if (!DeviceUtils.getConfigBoolean("whiteapp_share", false)) {
                    vipTag = vipTag+"分享朋友圈可<strong><font color='#F45075'>再获得1个</font></strong>白名单。";
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context
                        .getCurrentActivity());
                builder.iconRes = R.mipmap.app_monitor_logo;
                // The negative button shares through ShareClickListener holding this view; the
                // positive one goes to VipDialogClickListener.
                ShareClickListener shareListener = new ShareClickListener(WhiteChooseGridView.this);
                builder.negativeText = "分享";
                builder.negativeListener = shareListener;
                VipDialogClickListener vipListener = new VipDialogClickListener(false);
                builder.positiveText = "去开通";
                builder.positiveListener = vipListener;
                builder.message = vipTag;
                builder.customView = null;
                builder.title = "温馨提示";
                CustomDialog dialog = builder.create();
                dialog.show();
            } catch (Exception we) {
                we.printStackTrace();
            }
		}
	}

    public PackageAdapter getWhiteAdapter() {
        return adapter;
    }

}
