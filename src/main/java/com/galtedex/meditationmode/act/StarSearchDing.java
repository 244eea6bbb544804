/*
 * Keeps the query text, current page and a searching flag in fields that afterTextChanged, d() and
 * loadRooms share. afterTextChanged always stores the latest keyword. While searching is false, it
 * also shows the progress bar and posts a SearchRunnable to AppUtils.handler with an 800 ms delay.
 * loadRooms sends the stored page and keyword to the /getRoms path. On success it fills the same
 * rooms list the adapter and row click handler read. On failure it steps the page back.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.g.a.a.a.f_2;
import core.ding.ui.BaseActivity;
import core.http.HttpCallback;
import core.http.HttpRequest;
import core.meditation.app.action.SearchRunnable;
import core.meditation.app.adapter.RoomAdapter;
import core.meditation.app.helper.RoomEnterHelper;
import core.util.AppUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen for rooms. Typing starts one delayed search, a first-page response replaces the list
 * and later pages are appended, and
 * tapping a row either enters the room or opens its detail screen.
 */
public class StarSearchDing extends BaseActivity implements View.OnClickListener, f_2.e_2, TextWatcher {
    public RecyclerView recyclerView;
    public RoomAdapter adapter;
    /**
     * Handed to the RoomAdapter constructor; loadRooms clears and appends to this same list in
     * place and then calls notifyDataSetChanged, and the row click handler indexes it by adapter
     * position.
     */
    public List<RoomModel.ContentBean> rooms=new ArrayList<>();
    /**
     * Zero-based page sent with each request; d() raises it by one before loading, and a failed
     * request lowers it again but never below 0.
     */
    public int page=0;
    public RoomEnterHelper roomOpener;
    /**
     * Overwritten on every text change, so a request sends whatever text is present when loadRooms
     * runs, not the text that first triggered the delay.
     */
    public String keyword;
    /**
     * Once true, further keystrokes only update keyword and post no more delayed runnables.
     */
    public boolean searching=false;
    public ProgressBar progressBar;
    @Override
    public int getLayoutId() {
        return R.layout.activity_star_search;
    }

    @Override
    public void initViews() {
        progressBar=findViewById(R.id.progress_bar);
        roomOpener = new RoomEnterHelper(this);
        EditText editText=findViewById(R.id.hit_et);
        editText.addTextChangedListener(this);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        // Load-more starts switched off and is only turned on by setHasMore in a successful
        // response.
        adapter=new RoomAdapter(rooms,1,null);
        adapter.setHasMore(false);
        f_2 baseAdapter=adapter;
        baseAdapter.e=this;
        baseAdapter.a_3=true;
        baseAdapter.b=true;
        baseAdapter.c_4=false;
        baseAdapter.f=new f_2.c_2() {
            @Override
            public void e(f_2 itemAdapter, View view, int position) {
                if(rooms.get(position).getOwn()==1){
                    roomOpener.enter(rooms.get(position));
                    return;
                }
                Intent intent=new Intent(StarSearchDing.this,StarDetailDing.class);
                intent.putExtra("model",rooms.get(position));
                startActivity(intent);
            }
        };
        recyclerView.setAdapter(adapter);
        // The field is made focusable and focused before showSoftInput, since the input method
        // only shows the keyboard for a focused view; the screen thus opens ready for typing.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations closes the screen with no transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void d() {
        // Advances to the next page before loading; a response whose page number is not 0 is
        // appended rather than replacing the list.
        page+=1;
        loadRooms();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        this.keyword=s.toString();
        if(searching)return;
        searching=true;
        progressBar.setVisibility(View.VISIBLE);
        SearchRunnable searchRunnable=new SearchRunnable(this);
        AppUtils.handler.postDelayed(searchRunnable,800);
    }
    public void loadRooms(){
        HttpRequest.Builder builder=new HttpRequest.Builder();
        builder.path="/getRoms";
        builder.add("page", String.valueOf(page));
        builder.add("fontSize","20");
        builder.add("keyword",keyword);
        // Set on the HttpRequest class rather than on the builder, so the value stays in place for
        // later requests that read it.
        HttpRequest.showLoading=false;
        builder.build()
                .request(RoomModel.class, new HttpCallback(this) {
                    @Override
                    public void onSuccess(Object result) {
                        RoomModel data=(RoomModel) result;
                        progressBar.setVisibility(View.GONE);
                        adapter.loadComplete();
                        if(data!=null){
                            // A response for page 0 starts a new result set. A fresh query
                            // returning number 0 replaces the old rows, while number 2 is appended
                            // after them.
                            if(data.getNumber()==0) {
                                rooms.clear();
                            }
                            rooms.addAll(data.getContent());
                            adapter.notifyDataSetChanged();
                            // More pages remain when the zero-based number plus one is below the
                            // total. Number 1 of totalPages 3 gives 2 < 3, so load-more stays on.
                            // Number 2 gives 3 < 3, which switches it off.
                            adapter.setHasMore(data.getNumber()+1<data.getTotalPages());
                        }
                        // Evaluated even when data is null, so an empty list after any success
                        // shows the tip view.
                        if(rooms.size()<=0) {
                            findViewById(R.id.tip_tv).setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.tip_tv).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        progressBar.setVisibility(View.GONE);
                        adapter.loadComplete();
                        // Undoes the increment made by d() so the next d() call asks for the same
                        // page again; page 0 stays 0.
                        if(page>0) {
                            page-=1;
                        }
                        Toast.makeText(StarSearchDing.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
