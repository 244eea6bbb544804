/*
 * Shows a paged list of video tutorials fetched from the "/getIndexPage" endpoint and opens
 * VideoDetailDing for a tapped item. initViews sets up the list and a text header and loads the
 * first page. d() advances page and loads the next one. Each response is appended to videoItems,
 * the whole list is handed back to the adapter, and onError steps page back. Items travel to the
 * detail screen as a JSON string extra.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.g.a.a.a.f_2;

import com.galtedex.meditationmode.R;

import core.helper.AppContext;
import core.helper.AppUtils;
import core.http.HttpCallback;
import core.http.HttpRequest;
import core.main.app.act.BaseListActivity;
import core.main.app.adapter.VideoAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListDing extends BaseListActivity implements f_2.c_2,f_2.e_2{
    //recyclerView的适配器
    public VideoAdapter adapter;
    /**
     * Sent as the "size" parameter with every page request.
     */
    public int pageSize = 20;
    //当前页面
    public int page = 0;
    /**
     * Grows across pages and is never cleared here, so every successful response appends to what
     * earlier pages added.
     */
    public ArrayList<JSONObject> videoItems = new ArrayList<>();

    @Override
    public void e(f_2 adapter,View view,int position){
        try{
            JSONObject jsonObject = (JSONObject)this.adapter.m(position);
            Intent startIntent =
                    new Intent(AppContext.context,VideoDetailDing.class);
            startIntent.putExtra("data",jsonObject.toString());
            startActivity(startIntent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The request carries the current page and pageSize plus a fixed jumpType of 12; the callback
     * runs against the adapter and videoItems, both shared across calls.
     */
    public final void loadVideos(){
        HttpRequest.HttpRequestBuilder builder =
                new HttpRequest.HttpRequestBuilder();
        builder.path = "/getIndexPage";
        builder.putInt("page",page);
        builder.putInt("size",pageSize);
        builder.putInt("jumpType",12);
        HttpRequest httpRequest = builder.build();
        httpRequest.request(String.class,new HttpCallback(this){
            @Override
            public void onSuccess(Object o){
                String result = (String)o;
                adapter.r();
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray oArray = jsonObject.getJSONArray("content");
                    // Items are appended in response order; a JSONException partway through keeps
                    // the items already appended and skips the calls that follow.
                    for(int i = 0 ; i < oArray.length() ; i++){
                        JSONObject oJson = oArray.getJSONObject(i);
                        videoItems.add(oJson);
                    }
                    // The full accumulated list is passed each time, then more pages are allowed
                    // while number + 1 < totalPages: with number 0 and totalPages 3 the check is
                    // true, with number 2 it is false, and missing fields give 0 + 1 < 0, which is
                    // false.
                    adapter.x(videoItems);
                    //还有下一页时继续加载更多
                    adapter.w(
                            jsonObject.optInt("number") + 1 <
                                    jsonObject.optInt("totalPages"));
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // The loading view is hidden on success and on error. An error also shows a toast.
                VideoListDing.this.hideLoading();
            }

            @Override
            public void onError(int code,String msg){
                // Page never goes below zero; after a failed load of page 2 it returns to 1, so
                // the next d() asks for page 2 again.
                if(page > 0){
                    page--;
                }
                adapter.r();
                VideoListDing.this.hideLoading();
                VideoListDing.this.showToast(msg);
            }
        });
    }

    @Override
    public void d(){
        // Advances page before requesting it. onError steps page back.
        page++;
        loadVideos();
    }

    @Override
    public void initViews(){
        setTitleText("视频教程");
        SwipeRefreshLayout refreshLayout =
                findViewById(R.id.refresh_layout);
        refreshLayout.setEnabled(false);
        RecyclerView recyclerView = findViewById(R.id.rec_view);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this,RecyclerView.VERTICAL,
                        false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with null data; loadVideos supplies the items.
        adapter = new VideoAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.f = this;
        adapter.e = this;
        adapter.a_3 = true;
        adapter.b = true;
        adapter.c_4 = false;
        TextView textView = new TextView(AppContext.context);
        textView.setText("视频教程稿件征集中，请联系群里技术小哥，好APP你我共创，感谢有你！");
        textView.setPadding(AppUtils.dp2px(20.0F),0,0,0);
        textView.setTextColor(
                getResources().getColor(R.color.secondText));
        adapter.d(textView,-1,LinearLayout.VERTICAL);
        // The loading view shown here is hidden by either callback of the first loadVideos call.
        showLoading();
        loadVideos();
    }
}
