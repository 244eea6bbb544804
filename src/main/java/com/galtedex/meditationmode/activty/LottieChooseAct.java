/*
 * Shows a two-column grid of Lottie animations fetched page by page from "/getLottieAnims" and
 * returns the one the user picks to the calling screen. onAfterTitleBar builds the grid with an
 * empty adapter and requests the first page. Each successful response is added to the end of the
 * adapter's list. e() raises the shared page counter before asking for the next page, and a failed
 * request lowers it again. Tapping an item records it on a background executor, puts its URL in
 * the result intent under "url" with RESULT_OK, and closes the screen.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.meditation.ui.adapter.LottieAdapter;
import app.listener.AddLottieHotRunnable;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.util.common.AppUtils;

import c.f.a.a.a.c_2;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.LottieAnim;
import com.galtedex.meditationmode.model.LottieAnimModel;

import java.util.ArrayList;
import java.util.Collection;

public class LottieChooseAct extends BaseActivity implements c_2.d_2, View.OnClickListener, c_2.c_3, c_2.b_2 {
    /**
     * The starting value of page, so the first request always asks for page 0.
     */
    public static final int initialPage = 0;
    public RecyclerView recyclerView;
    /**
     * Page index sent to the server. It grows, stepping back only after a failed load, and e()
     * advances it before each follow-up request, so results are added after earlier pages rather
     * than replacing them.
     */
    public int page = initialPage;
    public LottieAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_lottie_choose;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("应用监督提示动画");
        recyclerView = (RecyclerView) findViewById(R.id.rv_animation);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter starts empty; every item comes from loadLottieAnims responses.
        adapter = new LottieAdapter(new ArrayList<LottieAnim>());
        adapter.f = this;
        adapter.g = this;
        recyclerView.setAdapter(adapter);
        // Enable paging through the load-more listener
        c_2 loadMoreAdapter = adapter;
        loadMoreAdapter.e = this;
        loadMoreAdapter.a_3 = true;
        loadMoreAdapter.b = true;
        loadMoreAdapter.c_4 = false;
        // The first request goes out as soon as the views exist, using page = initialPage.
        loadLottieAnims();
    }

    public void loadLottieAnims() {
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.path = "/getLottieAnims";
        builder.addParam("page", page + "");
        HttpClient.showLoading = true;
        builder.build().request(LottieAnimModel.class, new JsonCallback(this) {
            @Override
            public void onError(int i, String s) {
                // Undoes the increment made in e(), so the next attempt asks for the same page
                // again; at page 0 the counter stays at 0 and never goes negative.
                if (page > 0) {
                    page--;
                }
                adapter.o();
                showToastAsync(s);
            }

            @Override
            public void onSuccess(Object result) {
                LottieAnimModel lottieAnimModel = (LottieAnimModel) result;
                adapter.o();
                if (lottieAnimModel != null) {
                    int prePage = page;
                    Collection content = lottieAnimModel.getContent();
                    // Append the new page and notify the inserted range
                    adapter.s.addAll(content);
                    // Index of the first new item: if the list held 10 items and 10 arrive, size
                    // is 20 and start is 20 - 10 = 10.
                    int start = adapter.s.size() - content.size();
                    adapter.notifyItemRangeInserted(adapter.i() + start, content.size());
                    adapter.d(content.size());
                    adapter.notifyDataSetChanged();
                    // The flag is true only when getNumber() + 1 is below getTotalPages(); for
                    // number 2 with 3 total pages it gives 3 < 3, which is false.
                    adapter.s(lottieAnimModel.getNumber() + 1 < lottieAnimModel.getTotalPages());
                }
            }
        });
    }

    @Override
    public void e() {
        // Raised before the request so the response is added after the pages already shown;
        // onError lowers it if the load fails.
        page++;
        loadLottieAnims();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean c(c_2 adapter, View view, int position) {
        return false;
    }

    @Override
    public void f(c_2 adapter, View view, int position) {
        // The result of j(position) is cast to LottieAnim, and its lottie URL becomes the "url"
        // extra the caller reads from the result.
        LottieAnim item = (LottieAnim) adapter.j(position);
        AppUtils.executor.execute(new AddLottieHotRunnable(item));
        Intent intent = new Intent();
        intent.putExtra("url", item.getLottieUrl());
        setResult(RESULT_OK, intent);
        finish();
    }
}
