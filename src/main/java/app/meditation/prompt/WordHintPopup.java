/*
 * Shows a full-screen popup that lays out a word as letter slots and reveals one or two of its
 * letters, with a text saying the word's length and the revealed positions. The positions chosen
 * for a word are cached for 300000 ms (5 minutes), so repeated calls for the same word reveal the
 * same letters. The popup is dismissed by DismissPopupTask 8 s after it is posted. Errors are
 * printed and reported to Umeng analytics.
 */
package app.meditation.prompt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.FriendMonitorPwd;

import java.util.HashMap;
import java.util.Random;

import app.util.DeviceUtils;
import app.prefs.AppContext;

public class WordHintPopup {
	/**
	 * Keyed by word. Entries are never removed; an expired entry is only replaced on the word's
	 * next call.
	 */
	public HashMap<String, FriendMonitorPwd> passwordCache = new HashMap<>();

	public WordHintPopup() {
	}

	public void showWordHint(final Activity activity, final String str) {
		try {
			int index1;
			int index2;
			PopupWindow popupWindow;
			TextView textView;
			// a cached hint is reused until its loseTime has passed
			FriendMonitorPwd monitorPwd = passwordCache.get(str);
			if (monitorPwd != null && monitorPwd.loseTime > System.currentTimeMillis()) {
				index1 = monitorPwd.firstIndex;
				index2 = monitorPwd.secondIndex;
			} else {
				// The first index is uniform over the word. A second index is drawn with
				// probability one half. If it equals the first, it becomes -1. Example: length 5,
				// index1 2, coin 1, index2 2 gives index2 -1, so one letter is shown. An empty
				// word makes nextInt(0) throw, and the catch below handles it.
				final Random random = new Random();
				index1 = random.nextInt(str.length());
				if (random.nextInt(2) >= 1) {
					index2 = random.nextInt(str.length());
					if (index2 == index1) {
						index2 = -1;
						monitorPwd = null;
					} else {
						monitorPwd = null;
					}
				} else {
					monitorPwd = null;
					index2 = -1;
				}
			}

			final String letter1 = "" + str.charAt(index1);
			final String letter2 = index2 >= 0 ? "" + str.charAt(index2) : null;
			final int length = str.length();
			final View contentView = View.inflate(AppContext.context, R.layout.wl_i, null);
			// The two -1 sizes are MATCH_PARENT, so the popup covers the screen. Passing true
			// makes it focusable.
			popupWindow = new PopupWindow(contentView, -1, -1, true);
			popupWindow.setOutsideTouchable(true);
			final LinearLayout linearLayout = contentView.findViewById(R.id.letters);
			final long duration = 80L;
			// Only as many letters as the layout has child slots can be shown. For longer words,
			// extra letters get no slot, though the tip text still names their positions. Slot i
			// starts its animation i*80 ms late, so the fourth slot starts at 240 ms.
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				if (i < length) {
					textView = (TextView) linearLayout.getChildAt(i);
					textView.setVisibility(View.VISIBLE);
					final Animation anim = AnimationUtils.loadAnimation(AppContext.context, R.anim.layout_anim);
					anim.setStartOffset(i * duration);
					textView.startAnimation(anim);
					if (index1 == i) {
						textView.setText(letter1);
					}
					if (index2 == i) {
						textView.setText(letter2);
					}
				} else {
					linearLayout.getChildAt(i).setVisibility(View.GONE);
				}
			}
			final TextView tipsText = contentView.findViewById(R.id.tipsTxt);
			// Positions in the text are 1-based, so index1 0 reads as letter 1.
			if (index2 != -1) {
				tipsText.setText(String.format(
						"单词由%d个字母组成，快去告诉TA吧，单词第%d个字母是%s，第%d个字母是%s",
						length, index1 + 1, letter1, 1 + index2, letter2
				));
			} else {
				tipsText.setText(String.format(
						"单词由%d个字母组成，快去告诉TA吧，单词第%d个字母是%s",
						length, index1 + 1, letter1
				));
			}

			// A new entry is made only for a fresh pick. A cached entry's expiry is not extended
			// when it is reused.
			if (monitorPwd == null) {
				monitorPwd = new FriendMonitorPwd();
				monitorPwd.word = str;
				monitorPwd.firstIndex = index1;
				monitorPwd.secondIndex = index2;
				monitorPwd.loseTime = System.currentTimeMillis() + 300000L;
				passwordCache.put(str, monitorPwd);
			}

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
			// Dismissal is scheduled before the popup is shown, so the 8 s countdown includes the
			// time spent showing it.
			DeviceUtils.mainHandler.postDelayed(new DismissPopupTask(popupWindow), 8000L);
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(AppContext.context, e);
		}
	}

	public static synchronized WordHintPopup getInstance() {
		if (instance == null) {
			instance = new WordHintPopup();
		}
		return instance;
	}

	public static WordHintPopup instance;
}
