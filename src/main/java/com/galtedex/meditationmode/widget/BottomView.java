package com.galtedex.meditationmode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ding.alarm.DingSettings;
import app.monitor.TabSelectListener;

import com.galtedex.meditationmode.R;

/**
 * Horizontal tab bar inflated into this layout. Every tab view shares one TabSelectListener.
 */
public class BottomView extends LinearLayout {

    /**
     * Unread message badge of the bottom bar.
     */
    public TextView unreadText;
    public View selectedTab;
    /**
     * Field initializers run before the constructor body, so the visibility check below sees this
     * value. It is read once per view.
     */
    public boolean showMoreTab = DingSettings.getInstance().isOpenPlanet();
    public View.OnClickListener bottomClickListener;

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(context).inflate(R.layout.content_bottom_fraglay_act, this, true);
        ImageView tab1 = findViewById(R.id.tab1);
        ImageView tab2 = findViewById(R.id.tab2);
        ImageView tab3 = findViewById(R.id.tab3);
        ImageView tab4 = findViewById(R.id.tab4);

        unreadText = findViewById(R.id.title);

        findViewById(R.id.papileo).setVisibility(showMoreTab ? View.VISIBLE : View.GONE);

        TabSelectListener tabSelectListener = new TabSelectListener(BottomView.this);
        View tab1View = findViewById(R.id.tab1_view);
        tab1View.setOnClickListener(tabSelectListener);
        // Tab 1 starts selected, and selectedTab starts pointing at it.
        tab1View.setSelected(true);
        selectedTab = tab1View;

        findViewById(R.id.papileo).setOnClickListener(tabSelectListener);

        findViewById(R.id.tab3_view).setOnClickListener(tabSelectListener);
        findViewById(R.id.tab4_view).setOnClickListener(tabSelectListener);
    }

    /**
     * Only stores the listener. Nothing in this class calls it.
     */
    public void setBottomOnClick(View.OnClickListener clickListener) {
        this.bottomClickListener = clickListener;
    }
}
