/*
 * Shows a paged, vertically scrolling list of entries from "/getIndexPage" and opens VideoDetailBi
 * for a tapped entry. onTitleBarReady builds the list, registers this activity for taps and
 * further loads, and requests page 0. Each later load callback (e) advances page before requesting
 * again, and every successful page is appended to videoList before the whole list goes back to the
 * adapter.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.DeviceUtils;
import app.adapters.JsonLabelAdapter;
import app.listener2.FragmentLayoutActivity;
import app.prefs.AppContext;
import app.request.ActivityCallback;
import app.request.ApiClient;

import c.f.a.a.a.f_2;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListBi extends FragmentLayoutActivity implements f_2.c_2, f_2.e_2{

    public JsonLabelAdapter adapter;

    public int pageSize = 20;
    /**
     * Page index sent with the next request: it starts at 0, e() raises it, and a failed request
     * lowers it again.
     */
    public int page = 0;
    /**
     * Entries are only appended, never removed, so each successful page grows this list.
     */
    public ArrayList<JSONObject> videoList = new ArrayList<>();



    public final void loadVideoList() {
        ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
        request.url = "/getIndexPage";
        request.addInt("page", page);
        request.addInt("size", pageSize);
        request.addInt("jumpType", 12);
        request.build().request(String.class, new ActivityCallback(this) {
            @Override
            public void onSuccess(Object obj) {
                String result = (String) obj;
                adapter.q();

                try {
                    JSONObject json = new JSONObject(result);

                    JSONArray content = json.getJSONArray("content");

                    for (int i = 0; i < content.length(); i++) {
                        JSONObject item = content.getJSONObject(i);
                        videoList.add(item);
                    }
                    // The whole accumulated list is passed on, not just this page. The check that
                    // follows compares number + 1 with totalPages: number 1 of 3 pages gives 2 < 3
                    // (true), while number 2 gives 3 < 3 (false).
                    adapter.w(videoList);
                    // 还有下一页时才允许继续加载
                    adapter.v(json.optInt("number") + 1 < json.optInt("totalPages"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSONException, so the progress dialog closes even when the
                // body cannot be parsed.
                dismissProgressDialog();
            }

            @Override
            public void onError(int code, String message) {
                adapter.q();
                // Undoes the increment made by e(), so the next load asks for the same page again;
                // page 0 is left as is.
                if (page > 0) {
                    page--;
                }
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    @Override
    public void e() {
        page ++;
        loadVideoList();
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        try {
            // Any failure here, such as the item not being a JSONObject, is logged and reported
            // through MobclickAgent instead of crashing.
            JSONObject labelInfo = (JSONObject) this.adapter.l(position);
            Intent intent = new Intent(AppContext.context, VideoDetailBi.class);
            intent.putExtra("data", labelInfo.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("视频教程");

        ((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout)).setEnabled(false);
        // Pull-to-refresh is switched off above, so further pages arrive only through the
        // adapter's load-more callback.
        RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new JsonLabelAdapter(null);
        recyclerView.setAdapter(adapter);

        // 条目点击与加载更多回调
        adapter.f = this;
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;

        TextView header = new TextView(AppContext.context);
        header.setText("视频教程稿件征集中，请联系群里技术小哥，好APP你我共创，感谢有你！");
        header.setPadding(DeviceUtils.dpToPx(20.0f), 0, 0, 0);
        header.setTextColor(getResources().getColor(R.color.mm_text_color_secondary));
        adapter.c(header, -1, 1);

        showLoadingDialog(true);
        loadVideoList();
    }
}
