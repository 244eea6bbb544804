/*
 * Lets the user mark detected entries with a long press and stores the chosen keys as the
 * white_sense string set. The list adapter is filled by LoadSenseTask on the shared executor.
 * Edits are tracked in configChanged, and back navigation asks whether to save or discard before
 * finishing.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.AppContext;
import common.app.AppPreferences;
import common.app.AppUtils;
import common.ding.feature.white.DingSettings;
import common.ding.ui.BaseActivity;
import common.ding.ui.CommonDialog;
import common.meditation.main.adapter.SenseAdapter;
import common.meditation.main.listener.DiscardOnExitListener;
import common.meditation.main.listener.LoadSenseTask;
import common.meditation.main.listener.SaveOnExitListener;
import common.meditation.main.listener.SaveSenseListener;
import common.quick.library.adapter.base.ItemAdapter;

import com.beltavex.WebAct;
import com.galtedex.meditationmode.R;

import java.util.Set;

public class WhiteSenseDing extends BaseActivity
		implements View.OnClickListener, ItemAdapter.OnItemLongClickListener {

	/**
	 * Set by any long-press toggle; decides whether leaving shows the save prompt.
	 */
	public boolean configChanged = false;
	public SenseAdapter senseAdapter;
	public RecyclerView senseList;

	/**
	 * Writes the adapter's selected keys as a string set and then always finishes. If the adapter
	 * was never set, it finishes without writing anything.
	 */
	public void saveConfig() {
		if (senseAdapter != null) {
			DingSettings.getInstance();
			Set<String> selectedKeys = senseAdapter.selectedKeys;
			AppPreferences.PrefsEditor editor =
					(AppPreferences.PrefsEditor) ((AppPreferences) AppContext.getPreferences()).edit();
			editor.putStringSet("white_sense", selectedKeys);
			editor.apply();
		}
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.white_sense;
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through handleBack so both exit paths get the unsaved-changes
		// prompt.
		handleBack();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tip) { // 视频教程
			Intent intent = new Intent(this, WebAct.class);
			intent.putExtra("url", "http://h5.example/chan/white_video.html");
			intent.putExtra("title", "白名单侦测");
			startActivity(intent);
		}
	}

	@Override
	public void initView() {
		setTitle("白名单侦测");
		this.senseList = (RecyclerView) findViewById(R.id.sense_list);
		TextView tip = (TextView) findViewById(R.id.tip);
		tip.setText(Html.fromHtml("白名单侦测用于解决无法开启白名单的问题，侦测列表仅在禅定结束后显示，"
				+ "选中即可。点击<strong><font color='#F45075'><u>『视频教程』</u></font></strong>学习详细教程"));
		tip.setOnClickListener(this);

		AppUtils.executor.execute(new LoadSenseTask(this));
		setRightButton("保存", new SaveSenseListener(this));
	}

	@Override
	public void onItemLongClick(ItemAdapter adapter,
			View view, int position) {
		String item = (String) senseAdapter.getItem(position);
		// Toggles membership of the pressed item in the shared selectedKeys set. Only that row is
		// redrawn.
		if (senseAdapter.selectedKeys.contains(item)) {
			senseAdapter.selectedKeys.remove(senseAdapter.getItem(position));
		} else {
			senseAdapter.selectedKeys.add((String) senseAdapter.getItem(position));
		}
		senseAdapter.notifyItemChanged(position);
		configChanged = true;
	}

	@Override
	public boolean handleBack() {
		if (configChanged) {
			// If building the prompt fails, the error is printed and the activity stays open
			// instead of finishing.
			try {
				CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
				builder.iconRes = R.drawable.ic_launcher;
				SaveOnExitListener saveOnExitListener = new SaveOnExitListener(this);
				builder.positiveText = "保存";
				builder.positiveListener = saveOnExitListener;
				DiscardOnExitListener discardOnExitListener = new DiscardOnExitListener(this);
				builder.negativeText = "不用";
				builder.negativeListener = discardOnExitListener;
				builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
				builder.customView = null;
				builder.title = "操作确认";
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			finish();
		}
		// Always consumes the back event; finishing happens here only when nothing changed,
		// otherwise through the dialog's listeners.
		return true;
	}
}
