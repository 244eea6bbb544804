/*
 * Lists the user's deposit orders in a paged, pull-to-refresh view and handles withdrawal
 * requests. refreshPage fetches one page for the current pageIndex and pageSize and appends its
 * "content" rows to orderList, then gives the whole list to the adapter. Pull-to-refresh clears
 * the list and starts again at page 0, while d() moves on to the next page. Tapping an order
 * compares its "extra" time with the clock and its "extraContent" install time with the current
 * install day. Only when the time has passed and the install days match does refundOrder send a
 * refund request; otherwise a dialog explains why not.
 */
package com.galtedex.meditationmode.act;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.g.a.a.a.f_2;
import com.app.act.AppBaseActivity;
import com.app.act.EarlyWithdrawListener;
import com.app.act.RefundNoticeListener;
import com.app.act.RepeatInstallListener;
import com.app.adapter.OrderListAdapter;
import com.app.manager.VipManager;
import com.frame.ui.CommonDialog;
import com.net.HttpCallback;
import com.net.HttpRequest;
import com.utils.HttpClient;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PledgeMoneyOrderListActDing extends AppBaseActivity implements f_2.c_2, f_2.e_2, SwipeRefreshLayout.OnRefreshListener {
    public OrderListAdapter adapter;
    /**
     * pageIndex is zero-based. It is compared with the server's "number" field to decide whether
     * more pages exist.
     */
    public int pageSize = 20;
    public int pageIndex = 0;
    /**
     * Holds the rows from every page loaded so far. Only onRefresh clears it, and each page is
     * appended to the end.
     */
    public ArrayList<JSONObject> orderList = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;

    private void refreshPage(){
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getOrderByPledgeMoney";
        builder.intParam("page",pageIndex);
        builder.intParam("size",pageSize);
        builder.build().execute(String.class, new HttpCallback(this) {
            @Override
            public void onSuccess(Object result) {
                String o = (String) result;
                adapter.r();
                refreshLayout.setRefreshing(false);
                try {
                    JSONObject data = new JSONObject(o);
                    JSONArray dataArray = data.getJSONArray("content");
                    // Rows are appended rather than replacing the list, so after loading page 1
                    // the list holds up to 40 rows with the default size of 20.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        orderList.add(item);
                    }
                    adapter.x(orderList);
                    //页数比页码多一
                    boolean hasMore = data.optInt("number") + 1 < data.optInt("totalPages");
                    adapter.w(hasMore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hideLoading();
            }

            @Override
            public void onFailure(int code, String o) {
                showToast(o);
                refreshLayout.setRefreshing(false);
                adapter.r();
                // Undoes the increment made in d() so the next load-more asks for the same page
                // again. The guard stops the index from going below 0 when page 0 itself fails.
                if (pageIndex > 0) {
                    pageIndex -= 1;
                }
                hideLoading();
            }
        });
    }

    public void reportPageView() {
        VipManager.getInstance().setNotice("OXEqirhKqB6_nuwL6veMaC5yTlIIv8aC");
    }

    /**
     * Sends the current time, the stored install day and the order number to the refund endpoint.
     * On success it shows a notice dialog, and on failure it shows a toast with the server
     * message.
     */
    private void refundOrder(String orderNo){
        showLoading();
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.url = "/refundAliOrderByPledgeMoney";
        requestBuilder.longParam("todayTime",System.currentTimeMillis());
        requestBuilder.longParam("installTime",HttpClient.getInstallDay());
        requestBuilder.stringParam("orderNum",orderNo);
        requestBuilder.build().execute(String.class, new HttpCallback(this) {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                try {
                    CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(PledgeMoneyOrderListActDing.this);
                    builder.iconRes = R.drawable.icon;
                    builder.positiveText = "加群交流";
                    builder.positiveListener = new RefundNoticeListener(this);
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.message = "后台检测中，app会在5个工作日内处理押金提取请求，押金会原路返回。";
                    builder.neutralListener = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code, String o) {
                showToast(o);
            }
        });
    }

    @Override
    public void d() {
        // The page number is raised before the request is sent. onFailure lowers it again, so a
        // failed load does not skip a page.
        pageIndex += 1;
        refreshPage();
    }

    @Override
    public void e(f_2 adapter, View view, int position) {
        try {
            // Uses this.adapter because the parameter named adapter hides the field.
            JSONObject orderItem = (JSONObject) this.adapter.m(position);
            // "extra" is compared as a millisecond timestamp. An order that has no "extra" value
            // reads as 0, so it always counts as due.
            if(System.currentTimeMillis() < orderItem.optLong("extra")){
                CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                builder.iconRes = R.drawable.icon;
                builder.positiveText = "加群交流";
                builder.positiveListener = new EarlyWithdrawListener(this);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.message = "您的提取时间还未到，请保存自律自觉，待时间到时提取。";
                builder.neutralListener = null;
                builder.title = "温馨提示";
                builder.create().show();
            }else{
                long installTime = orderItem.optLong("extraContent");
                // The install time must match exactly. A missing "extraContent" reads as 0 and
                // matches only if getInstallDay also returns 0.
                if(installTime == HttpClient.getInstallDay()){
                    String orderNo = orderItem.optString("orderNum");
                    refundOrder(orderNo);
                }else{
                    CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
                    builder.iconRes = R.drawable.icon;
                    builder.positiveText = "加群交流";
                    builder.positiveListener = new RepeatInstallListener(this);
                    builder.negativeText = "取消";
                    builder.negativeListener = null;
                    builder.message = "您在提取押金前已重新安装app，押金已被全额抵扣，有疑问可以加群找技术小哥~";
                    builder.neutralListener = null;
                    builder.title = "温馨提示";
                    builder.create().show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Clears the list before fetching page 0 so the refreshed rows are not added on top of the
        // old ones.
        orderList.clear();
        pageIndex = 0;
        refreshPage();
    }

    @Override
    public void initView() {
        setTitle("我的押金记录");
        initBack();
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no data. Rows arrive only through refreshPage.
        adapter = new OrderListAdapter(null);
        recyclerView.setAdapter(adapter);
        f_2 quickAdapter = adapter;
        quickAdapter.f = this;
        quickAdapter.e = this;
        quickAdapter.a_3 = true;
        quickAdapter.b = true;
        quickAdapter.c_4 = false;
        // The initial load shows the loading indicator, which both callbacks in refreshPage hide.
        showLoading();
        refreshPage();
    }
}
