/*
 * Horizontal title bar that inflates its content from title_bar_layout into itself and keeps the
 * left icon, title and right text views found there. The setters reveal those views, set their
 * text or image, and attach click listeners. The left button and action text are looked up by id
 * again on each call.
 */
package com.yl.widget;

import com.galtedex.meditationmode.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * title bar
 */
public class TitleBar extends LinearLayout {
	
	public ImageView leftIcon;
	public TextView titleView;
	public TextView rightText;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot set to true, the inflated views become children of this bar, so the
		// findViewById lookups below search them.
		inflater.inflate(R.layout.title_bar_layout, this, true);
		leftIcon = (ImageView)findViewById(R.id.title_left_button);
		titleView = (TextView)findViewById(R.id.title_text);
		rightText = (TextView)findViewById(R.id.title_right_button);
	}

	/**
	 * 标题居左
	 */
	public void alignTitleLeft() {
		View title = findViewById(R.id.title_text);
		// The cast needs title_text to sit inside a RelativeLayout in the inflated layout;
		// otherwise it throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		title.setLayoutParams(params);
	}

	/**
	 * set left button drawable
	 */
	public void setIconButton(int id, OnClickListener onClick) {
		ImageView leftButton = (ImageView)findViewById(R.id.title_left_button);
		leftButton.setImageResource(id);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(onClick);
	}
	
	public void setRightText(String text, OnClickListener onClick){
		// The right text replaces the left icon, which GONE hides so that it also gives up its
		// space.
		leftIcon.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(text);
		rightText.setOnClickListener(onClick);
	}

	/**
	 * set action text
	 */
	public void setActionText(String actionText, OnClickListener onClick) {
		TextView actionTextView = (TextView)findViewById(R.id.title_action_text);
		actionTextView.setVisibility(View.VISIBLE);
		actionTextView.setText(actionText);
		actionTextView.setOnClickListener(onClick);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
