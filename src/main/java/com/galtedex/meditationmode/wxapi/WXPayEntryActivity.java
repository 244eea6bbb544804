/*
 * Hands its launching intent to WeChatShare's api.handleIntent with a WeChatEventHandler, prints
 * any exception, and closes itself afterwards; a touch also closes it.
 */
package com.galtedex.meditationmode.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import app.session.WeChatEventHandler;
import app.session.WeChatShare;
import app.util.DeviceUtils;

public class WXPayEntryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish() only schedules closing; execution continues into the rest of onCreate.
		if (WeChatShare.instance == null)
			finish();
		DeviceUtils.setStatusBarDarkMode(this,true);
		super.onCreate(savedInstanceState);
		WeChatShare share = WeChatShare.getInstance();
		Intent intent = getIntent();
		try {
			share.api.handleIntent(intent, new WeChatEventHandler(share));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
