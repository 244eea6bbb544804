/*
 * Shows the user's coupons in a paged list fed by /getChannelCoupons, with pull-to-refresh and
 * tap-to-copy. initView sets up the views and requests page 0. e() moves pageIndex forward and
 * requests again, while onRefresh() empties the list and starts over from page 0. Each response is
 * appended to the shared coupons list, and the whole list goes back to the adapter together with
 * whether more pages remain.
 */
package com.galtedex.meditationmode.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.f.a.a.a.f_2;
import c.l.HttpCallback;
import c.l.HttpRequest;
import c.r.a.x.BaseActivity;
import c.r.a.x.BuyAllListener;
import c.r.a.y.CouponAdapter;

import com.galtedex.meditationmode.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchBuyVip extends BaseActivity implements f_2.c_2, f_2.e_2, SwipeRefreshLayout.OnRefreshListener {

   /**
    * Sent as the "size" parameter on every request.
    */
   public int pageSize = 20;
   /**
    * Zero-based page number sent as "page"; the response's "number" field is compared on the same
    * zero-based footing.
    */
   public int pageIndex = 0;
   public CouponAdapter couponAdapter;
   /**
    * Holds every page loaded so far. It is emptied only by onRefresh(), which also resets pageIndex to 0.
    */
   public ArrayList<JSONObject> coupons = new ArrayList<JSONObject>();
   public SwipeRefreshLayout refreshLayout;

   @Override
   public void initView() {
      setTitleText("我的抵用券");

      refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
      refreshLayout.setOnRefreshListener(this);
      RecyclerView thirdShowRV = (RecyclerView) findViewById(R.id.data_list);
      thirdShowRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      couponAdapter = new CouponAdapter(null);
      thirdShowRV.setAdapter(couponAdapter);
      couponAdapter.f = this;
      couponAdapter.e = this;
      couponAdapter.a_4 = true;
      couponAdapter.b = true;
      couponAdapter.c_4 = false;

      // The loading indicator shown here is hidden in both the success and the error branch of
      // loadCoupons.
      showLoading();
      loadCoupons();
      setRightText("批量采购", new BuyAllListener(this));
   }

   public final void loadCoupons() {

      HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
      builder.url = "/getChannelCoupons";
      builder.addIntParam("page", pageIndex); //起始页
      builder.addIntParam("size", pageSize);  //每页显示条数

      HttpRequest httpRequest = builder.build();

      httpRequest.send(String.class, new HttpCallback(this) {
         @Override
         public void onSuccess(Object result) {
            String response = (String) result;
            couponAdapter.q();
            // The spinner is stopped before parsing, so a malformed body still ends the refresh.
            refreshLayout.setRefreshing(false);
            try {
               JSONObject responseObject = new JSONObject(response);
               JSONArray arr = responseObject.getJSONArray("content");

               for (int i = 0; i < arr.length(); i++) {
                  JSONObject coupon = arr.getJSONObject(i);
                  coupons.add(coupon);
               }
               // The adapter receives the full accumulated list, not just the page just parsed.
               couponAdapter.w(coupons);
               // optInt gives 0 for a missing key. Example: number 0 with totalPages 3 gives 1 <
               // 3, so more pages remain; number 2 gives 3 < 3, false; with both keys missing, 1 <
               // 0 is false.
               boolean hasNextPages = responseObject.optInt("number") + 1 < responseObject.optInt("totalPages");
               couponAdapter.v(hasNextPages);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            BatchBuyVip.this.hideLoading();
         }

         @Override
         public void onError(int i, String msg) {
            BatchBuyVip.this.showToast(msg);
            refreshLayout.setRefreshing(false);
            BatchBuyVip.this.hideLoading();
         }
      });
   }

   @Override
   public void e() {
      // Incremented before the request, so after the first page (0) the next call asks for page 1.
      pageIndex++;
      loadCoupons();
   }

   @Override
   public void f(f_2 adapter, View view, int position) {
      try {
         // The item at position is cast to JSONObject; a failed cast or any other exception goes
         // to the catch below, which logs it and skips the toast.
         JSONObject item = (JSONObject) couponAdapter.l(position);
         ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", item.optString("code")));
         showToast("已经优惠券码复制至剪切板");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onRefresh() {
      // Clearing before the request keeps the refreshed first page from being appended to old
      // entries.
      coupons.clear();
      pageIndex = 0;
      loadCoupons();
   }
}
