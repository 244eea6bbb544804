/*
 * Keyword search over rooms. Each edit in the content field stores the text in keyword and, unless
 * one is already pending, shows the progress bar and posts a StarSearchResetRunnable to the main
 * handler 800 ms later. loadRooms requests one page of "/getRoms" for the current keyword and
 * page, replacing the rooms list on page 0 and appending to it otherwise. e() advances page and
 * loads again, and a failed request steps page back. Tapping a row either opens an owned room
 * through unlocker or starts StarDetailBi with that room.
 */
package com.galtedex.meditationmode.act;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;
import app.privacy.BaseActivity;
import app.adapters.RoomListAdapter;
import app.listener2.StarSearchResetRunnable;
import app.meditation.prompt.RoomEntryHelper;
import app.request.ActivityCallback;
import app.request.ApiClient;

import c.f.a.a.a.f_2;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class StarSearchBi extends BaseActivity implements f_2.e_2, View.OnClickListener, TextWatcher {
    public String keyword;
    public RecyclerView recyclerView;
    public RoomListAdapter adapter;
    /**
     * Passed to the RoomListAdapter constructor; loadRooms clears and appends to this list, then
     * calls notifyDataSetChanged.
     */
    public List<RoomModel.ContentBean> rooms = new ArrayList<>();
    //页面总偏移量
    public int page = 0;
    //文字变化是否在派发中
    public boolean loading = false;
    public ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_star_search;
    }

    @Override
    public void onTitleBarReady() {
        progressBar = findViewById(R.id.progressbar);
        // Created before the item listener below is attached, because that listener reads unlocker
        // on every tap of an owned room.
        unlocker = new RoomEntryHelper(this);

        EditText content = findViewById(R.id.content);
        content.addTextChangedListener(this);

        //房间列表
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RoomListAdapter(rooms, 1, null);
        adapter.v(false);
        adapter.e = this;
        adapter.a_4 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.f = new f_2.c_2() {
            @Override
            public void f(f_2 adapter, View view, int position) {
                // 已拥有该房间
                if (rooms.get(position).getOwn() == 1) {
                    //展示房间
                    unlocker.openRoom(rooms.get(position));
                    return;
                }
                // Rooms whose getOwn() is anything but 1 go to StarDetailBi, with the tapped bean
                // passed under the "model" extra.
                Intent intent = new Intent(StarSearchBi.this, StarDetailBi.class);
                intent.putExtra("model", rooms.get(position));
                startActivity(intent);
            }
        };
        recyclerView.setAdapter(adapter);


        // 弹出键盘
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput, which acts on the view that holds input focus.
        content.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(content, 0);
    }



    @Override
    public void onClick(View v) {

    }

    public RoomEntryHelper unlocker;

    // 按关键字加载房间列表
    public void loadRooms() {
        ApiClient.RequestBuilder params = new ApiClient.RequestBuilder();
        params.url = "/getRoms";
        // page is sent as a decimal string starting at 0, and fontSize is always "20"; keyword
        // stays null until afterTextChanged first runs.
        params.addString("page", page + "");
        params.addString("fontSize", "20");
        params.addString("keyword", this.keyword);
        // showProgress is a static field of ApiClient, so this value stays set for later requests
        // as well.
        ApiClient.showProgress = false;
        params.build().request(RoomModel.class, new ActivityCallback(this) {
            @Override
            public void onSuccess(Object body) {
                RoomModel model = (RoomModel) body;
                //进度条控制
                progressBar.setVisibility(View.GONE);
                adapter.q();
                if (model != null) {
                    // On page 0 the earlier results are dropped before the new ones are added; for
                    // any page above 0 they are appended.
                    if (page == 0) rooms.clear();
                    rooms.addAll(model.getContent());
                    // After the change is announced, the flag passed to v is true only while pages
                    // remain: number 0 of 3 total pages gives 0+1 < 3, true; number 2 gives 3 < 3,
                    // false.
                    adapter.notifyDataSetChanged();
                    // 是否还有下一页
                    adapter.v(model.getNumber() + 1 < model.getTotalPages());
                }
                // Checked even when model is null, so a null body with an empty list also shows
                // nullLayout.
                if (rooms.size() <= 0) {
                    findViewById(R.id.nullLayout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.nullLayout).setVisibility(View.GONE);
                }
            }


            @Override
            public void onError(int code, String body) {
                progressBar.setVisibility(View.GONE);
                adapter.q();
                // The failed page is not counted, so the next request asks for it again.
                if (page > 0) page--;
                showToast(body);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stored before the loading check, so the newest text is kept even for edits that post
        // nothing.
        this.keyword = s.toString();
        // While loading is true, edits only update keyword and post no further runnable; nothing
        // in this class sets loading back to false.
        if (loading) return;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        StarSearchResetRunnable resetRunnable = new StarSearchResetRunnable(this);
        DeviceUtils.mainHandler.postDelayed(resetRunnable, 800);
    }

    @Override
    public void e() {
        // page is raised before the request and onError lowers it again on failure: from page 2
        // this asks for 3, and a failure returns page to 2.
        this.page++;
        loadRooms();
    }

    @Override
    public void finish() {
        super.finish();
        //禁用退出动画
        overridePendingTransition(0, 0);
    }



}
