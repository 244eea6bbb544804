/*
 * Turns each direct child present at inflation into a tab in a single-selection group, and stores
 * the selected tab view in the layout's own tag.
 */
package com.yl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabLinearLayout extends LinearLayout implements View.OnClickListener{

	public OnClickListener tabClickListener;
	public TabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Simulates a click, so the selection changes and tabClickListener fires just as it would for
	 * a real tap.
	 */
	public void selectTab(int id){
		findViewById(id).callOnClick();
	}

	public View getSelectedTabView(){
		return (View) getTag();
	}

	/**
	 * A tab must have been selected first, because until then the tag is null.
	 */
	public int getSelectedTabViewId(){
		return getSelectedTabView().getId();
	}
	
	@Override
	public void onClick(View v) {
		if(getTag() != null){
			((View) getTag()).setSelected(false);
		}
		v.setSelected(true);
		// The listener runs before setTag, so inside it getSelectedTabView still returns the
		// previous tab.
		if(tabClickListener != null){
			tabClickListener.onClick(v);
		}
		setTag(v);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		int n = getChildCount();
		for(int i=0;i<n;i++){
			View v = getChildAt(i);
			v.setOnClickListener(this);
		}
	}
	
	public void setTabClickListener(OnClickListener l){
		tabClickListener = l;
	}
}
