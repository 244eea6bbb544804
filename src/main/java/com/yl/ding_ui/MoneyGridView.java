/*
 * Shows a four-column grid of fixed penalty amounts; the selection is kept in the adapter's
 * selectedValue. After inflation it builds the adapter over eight amounts and preselects the quit
 * money stored in DingSettings, if that value is non-empty. getSelectedItem and setMoney read and
 * write that value. Each time the grid becomes visible, the selection is reset to the stored
 * default.
 */
package com.yl.ding_ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppContext;
import app.ding.alarm.DingSettings;
import app.adapters.StringOptionAdapter;
import app.listener2.AdapterItemClickListener;

import java.util.Arrays;

public class MoneyGridView extends RecyclerView {
    public String[] amounts;
    public StringOptionAdapter amountAdapter;

    public MoneyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * amountAdapter is created only in onFinishInflate, so this method and setMoney need a view
     * inflated from layout.
     */
    public String getSelectedItem() {
        return amountAdapter.selectedValue;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        amounts = new String[]{"5", "10", "15", "20", "30", "50", "80", "100"};
        amountAdapter = new StringOptionAdapter(Arrays.asList(amounts));
        setLayoutManager(new GridLayoutManager(AppContext.context, 4));
        setAdapter(amountAdapter);
        amountAdapter.f = new AdapterItemClickListener(amountAdapter);
        String defaultMoney = DingSettings.getInstance().getQuitMoney();
        if (!TextUtils.isEmpty(defaultMoney))
            amountAdapter.selectedValue = defaultMoney;
    }

    public void setMoney(String money) {
        amountAdapter.selectedValue = (money);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setSelected(false);
        if (visibility == View.VISIBLE) {
            String defaultMoney = DingSettings.getInstance().getQuitMoney();
            if (!TextUtils.isEmpty(defaultMoney))
                amountAdapter.selectedValue = defaultMoney;
        }
    }
}
