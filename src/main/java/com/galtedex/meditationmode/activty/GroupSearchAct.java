/*
 * Runs a delayed room search driven by the search box. Each text change stores the latest keyword.
 * The first change while no search is pending shows the progress bar and posts a
 * GroupSearchResetTask 800 ms later. While searching stays true, further typing only updates
 * keyword, so that field holds the newest text when the delay ends. Results come from /getRoms in
 * pages: e() advances page and onError steps it back, and the shared contents list backs the
 * adapter.
 */
package com.galtedex.meditationmode.activty;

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

import app.base.BaseActivity;
import app.focus.ui.adapter.RoomAdapter2;
import app.listener.GroupSearchResetTask;
import app.dialog.RoomEntryGate;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.util.os.handler.MainHandler;

import c.f.a.a.a.c_2;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches rooms by the typed keyword. The first page fills the list and later pages are appended.
 */
public class GroupSearchAct extends BaseActivity implements View.OnClickListener, c_2.d_2, TextWatcher {

    /**
     * Latest text of the search box, overwritten on every change even while a search is pending.
     */
    public String keyword;
    public List<RoomModel.ContentBean> contents = new ArrayList<>();
    public int page = 0;
    public RecyclerView recyclerView;
    public RoomAdapter2 adapter;
    public ProgressBar progressBar;
    /**
     * Set by the first text change and never reset within this class; while true, text changes
     * post no further delayed task.
     */
    public boolean searching = false;

    public RoomEntryGate joinHelper;

    @Override
    public void onAfterTitleBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        joinHelper = new RoomEntryGate(this);

        EditText editText = (EditText) findViewById(R.id.searchEdit);
        editText.addTextChangedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RoomAdapter2(contents, 1, null);
        adapter.s(false);
        c_2 baseAdapter = adapter;
        baseAdapter.e = this;
        baseAdapter.a_3 = true;
        baseAdapter.b = true;
        baseAdapter.c_4 = false;
        baseAdapter.f = new c_2.b_2() {
            @Override
            public void f(c_2 adapter, View view, int position) {
                // There is no type check here: any room with own 1 is entered directly, and every
                // other room opens its detail screen.
                if (contents.get(position).getOwn() == 1) {
                    joinHelper.enterRoom(contents.get(position));
                } else {
                    Intent intent = new Intent(GroupSearchAct.this, GroupDetailAct.class);
                    intent.putExtra("model", contents.get(position));
                    startActivity(intent);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        // Focuses the box and opens the keyboard so typing can start as soon as the screen
        // appears.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_search;
    }

    /**
     * 加载星球
     */
    public void loadRooms() {
        HttpClient.RequestBuilder2 rb = new HttpClient.RequestBuilder2();
        rb.url = "/getRoms";
        rb.addParam("page", page + "");
        rb.addParam("fontSize", "20");
        rb.addParam("keyword", keyword);
        // The screen's own progress bar shows loading, so the static loading flag is turned off
        // before enqueue.
        HttpClient.showLoading = false;
        rb.build().enqueue(RoomModel.class, new JsonCallback(this) {
            @Override
            public void onSuccess(Object response) {
                RoomModel model = (RoomModel) response;
                // Hidden on both success and error, so a finished request never leaves it
                // spinning.
                progressBar.setVisibility(View.GONE);
                adapter.o();
                if (model != null) {
                    // Only the first page clears the list; later pages are appended to it.
                    if (page == 0) {
                        contents.clear();
                    }
                    contents.addAll(model.getContent());
                    adapter.notifyDataSetChanged();
                    // Passes whether more pages remain: page number 1 of 2 gives 2 < 2, false.
                    adapter.s(model.getNumber() + 1 < model.getTotalPages());
                }
                if (contents.size() > 0) {
                    findViewById(R.id.emptyContainer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.emptyContainer).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String message) {
                progressBar.setVisibility(View.GONE);
                adapter.o();
                // Undoes the step taken by e() so the same page is requested again; page 0 is
                // never taken below zero.
                if (page > 0) {
                    page--;
                }
                showToastAsync(message);
            }
        });
    }

    @Override
    public void e() {
        page++;
        loadRooms();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        keyword = editable.toString();
        // Only the first change in a burst starts the delay; later changes just leave their text
        // in keyword.
        if (searching) {
            return;
        }
        searching = true;

        progressBar.setVisibility(View.VISIBLE);
        GroupSearchResetTask runnable = new GroupSearchResetTask(this);
        MainHandler.postDelayed(runnable, 800);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }
}
