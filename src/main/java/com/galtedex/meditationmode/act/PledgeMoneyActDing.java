/*
 * Lets the user pick an amount and a duration for the anti-uninstall deposit, then submits both.
 * The chosen values are kept as tags on the amount and days text views, and the confirm button
 * reads them back. The amount and duration buttons each open a dialog with a four-column grid of
 * preset choices. Each dialog's confirm listener is given this activity and the grid's adapter.
 * initView fills in defaults of 60 days and 50, so both tags are set before confirm can read them.
 * Confirm passes the days and amount to a PledgeMoneyRefundTask run on AppUtils.executor.
 */
package com.galtedex.meditationmode.act;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.act.PledgeDurationConfirmListener;
import com.app.act.PledgeDurationItemSelectListener;
import com.app.act.PledgeMoneyConfirmListener;
import com.app.act.PledgeMoneyItemSelectListener;
import com.app.act.PledgeMoneyRefundTask;
import com.app.act.PledgeRecordClickListener;
import com.app.adapter.NumberAdapter;
import com.app.adapter.PledgeDurationAdapter;
import com.frame.ui.BaseActivity;
import com.frame.ui.CommonDialog;
import com.utils.AppContext;
import com.utils.AppUtils;
import com.galtedex.meditationmode.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PledgeMoneyActDing extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    public TextView amountView, endDateView;
    public TextView daysView;

    /**
     * Shows the day count and an end date that is the current instant moved forward by whole
     * 24-hour days. The end date is not aligned to midnight, so it keeps the current time of day.
     * Its millisecond value is also stored as the end date view's tag, as a Long.
     */
    public void setPledgeDays(int paramday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The long literal makes the multiplication use long arithmetic. For example, 720 days
        // gives 62,208,000,000 ms, which would overflow an int.
        long today0h = System.currentTimeMillis() + 86400000L * paramday;
        daysView.setText(Html.fromHtml(String.format("%d <small>天</small>", paramday)));
        // The tag holds a boxed Integer. The confirm branch casts it back to int, so it must stay
        // an Integer and must be set before confirm is pressed.
        daysView.setTag(paramday);
        endDateView.setTag(today0h);
        endDateView.setText(format.format(new Date(today0h)));
    }

    /**
     * The amount is kept as the String it was given. The confirm branch reads the tag back with a
     * String cast.
     */
    public void setPledgeAmount(String paramday) {
        amountView.setText(Html.fromHtml(String.format("%s <small>元</small>", paramday)));
        amountView.setTag(paramday);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pledge_money;
    }

    @Override
    public void onClick(View p0) {
        int id = p0.getId();

        switch (id) {
            case R.id.btn_money:
                // The eight preset amounts fill the four-column grid as two full rows.
                List<String> amountList = Arrays.asList("30", "50", "100", "200", "300", "500", "800", "1000");
                View contentView = View.inflate(AppContext.context, R.layout.dialog_pledge_item_select, null);
                NumberAdapter adapter = new NumberAdapter(amountList);
                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                recyclerView.setAdapter(adapter);
                adapter.f = new PledgeMoneyItemSelectListener(adapter);

                CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                PledgeMoneyConfirmListener confirm = new PledgeMoneyConfirmListener(PledgeMoneyActDing.this, adapter);
                builder.positiveText = "确定";
                builder.positiveListener = confirm;
                builder.contentView = contentView;
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.message = "如果你总是会找到卸载App的方法，那么可以使用押金防卸载功能，帮助你自觉戒手机，在提取押金前卸载app将会全额抵扣押金，请您再次确认是否自愿开启押金防卸载。";
                builder.neutralListener = null;
                builder.title = "防卸载押金";
                builder.create().show();
                break;
            case R.id.btn_days:
                // The six durations lay out as one row of four and one row of two.
                List<String> daysList = Arrays.asList("15", "30", "60", "180", "360", "720");
                View contentView2 = View.inflate(AppContext.context, R.layout.dialog_pledge_item_select, null);
                PledgeDurationAdapter adapter2 = new PledgeDurationAdapter(daysList);
                RecyclerView recyclerView2 = (RecyclerView) contentView2.findViewById(R.id.recyclerView);
                recyclerView2.setLayoutManager(new GridLayoutManager(this, 4));
                recyclerView2.setAdapter(adapter2);
                adapter2.f = new PledgeDurationItemSelectListener(adapter2);
                CommonDialog.AlertDialogBuilder builder2 = new CommonDialog.AlertDialogBuilder(this);
                PledgeDurationConfirmListener confirm2 = new PledgeDurationConfirmListener(PledgeMoneyActDing.this, adapter2);
                builder2.positiveText = "确定";
                builder2.positiveListener = confirm2;
                builder2.contentView = contentView2;
                builder2.negativeText = "取消";
                builder2.negativeListener = null;
                builder2.message = "押金提取时间后并未卸载app就可提取押金，如果在提取押金前卸载app，将会全额抵扣押金，请谨慎考虑。";
                builder2.neutralListener = null;
                builder2.title = "押金有效期";
                builder2.create().show();
                break;
            case R.id.btn_confirm:
                // Both tags come from initView's defaults or from later calls to the setters. If
                // either tag were missing, unboxing the days tag into an int would throw a
                // NullPointerException.
                String amount = (String) amountView.getTag();
                int days = (int) daysView.getTag();
                setLoading(false);
                PledgeMoneyRefundTask task2 = new PledgeMoneyRefundTask(this, days, amount);
                // The refund task receives the days as an int and the amount as the original
                // String.
                AppUtils.executor.execute(task2);
                break;
        }
    }

    @Override
    public void initView() {
        amountView = findViewById(R.id.amount);
        daysView = findViewById(R.id.days);
        endDateView = findViewById(R.id.end_date);
        findViewById(R.id.btn_money).setOnClickListener(this);
        findViewById(R.id.btn_days).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        setRightButton("押金记录", new PledgeRecordClickListener(this));
        // Sets the defaults here so the confirm button always finds both tags filled in.
        setPledgeDays(60);
        setPledgeAmount("50");
    }
}
