/*
 * Hosts an image alert. After inflating its layout it wires the close button; show passes an image
 * URL and the alert views to the helper, and the close button hides the alert and asks the helper
 * to dismiss that same URL.
 */
package com.yl.widget;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.links.PrivacyLinkHelper;
import app.prefs.AppContext;

public class PageAlertView extends LinearLayout implements View.OnClickListener{

	/**
	 * Created in onFinishInflate, so show must not run before inflation.
	 */
	public PrivacyLinkHelper imageLoader;
	public String imageUrl;
	public PageAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void show(String imageUrl){

		this.imageUrl = imageUrl;
		
		// Any failure in the helper is printed and otherwise ignored, and the view stays as it
		// was.
		try {
			imageLoader.showAlert(imageUrl, 
					findViewById(R.id.rl_image_alert),
					(ImageView) findViewById(R.id.iv_image_url),
					null, 
					AppContext.context.getCurrentActivity(), 
					null, 
					false, 
					500L, 
					this, 
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button is handled here; imageUrl from the last show call tells the helper
		// which alert to dismiss.
		if(v.getId() == R.id.img_btn_close_alert){
			try {
				findViewById(R.id.rl_image_alert).setVisibility(View.GONE);
				imageLoader.dismissAlert(imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), R.layout.alert_layout, this);
		imageLoader = new PrivacyLinkHelper();

		findViewById(R.id.img_btn_close_alert).setOnClickListener(this);
	}
}
