package com.yl.ding_ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppContext;
import app.ding.feature.settings.DingSettings;
import app.ding.widget.AmountAdapter;
import app.ding.widget.MoneyItemClickListener;

import java.util.Arrays;

public class MoneyGridView extends RecyclerView {
    public String[] amounts;
    public AmountAdapter amountAdapter;

    public MoneyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getSelectedItem() {
        return amountAdapter.selectedItem;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Eight fixed amounts in four columns, which gives two rows. A non-empty default amount is
        // preselected.
        amounts = new String[]{"5", "10", "15", "20", "30", "50", "80", "100"};
        amountAdapter = new AmountAdapter(Arrays.asList(amounts));
        setLayoutManager(new GridLayoutManager(AppContext.context, 4));
        setAdapter(amountAdapter);
        amountAdapter.f = new MoneyItemClickListener(this);
        String defaultMoney = DingSettings.getInstance().getDefaultMoney();
        if (!TextUtils.isEmpty(defaultMoney))
            amountAdapter.selectedItem = defaultMoney;
    }

    /**
     * Needs onFinishInflate to have run first, since the adapter is created there.
     */
    public void setMoney(String money) {
        amountAdapter.selectedItem = (money);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change clears the selected state. Becoming visible also overwrites the
        // chosen amount with a non-empty default, so call setMoney afterwards.
        setSelected(false);
        if (visibility == View.VISIBLE) {
            String defaultMoney = DingSettings.getInstance().getDefaultMoney();
            if (!TextUtils.isEmpty(defaultMoney))
                amountAdapter.selectedItem = defaultMoney;
        }
    }
}
