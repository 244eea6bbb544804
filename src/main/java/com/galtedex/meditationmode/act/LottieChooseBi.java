/*
 * Paged two-column grid of Lottie animations to choose from. onTitleBarReady builds the grid over
 * an empty LottieAdapter, registers this activity as the adapter's listeners and loads page 0.
 * Each load-more callback advances page and calls loadAnims, which posts /getLottieAnims and
 * appends the page; a failure rolls page back so the next attempt refetches the same page. Tapping
 * an item runs AddLottieHotTask for it in the background and returns its URL to the caller as the
 * "url" extra.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.privacy.BaseActivity;
import app.adapters.LottieAdapter;
import app.listener2.AddLottieHotTask;
import app.request.ActivityCallback;
import app.request.ApiClient;
import app.util.DeviceUtils;

import c.f.a.a.a.f_2;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.LottieAnim;
import com.galtedex.meditationmode.model.LottieAnimModel;

import java.util.ArrayList;
import java.util.Collection;

public class LottieChooseBi extends BaseActivity implements f_2.e_2, View.OnClickListener, f_2.d_2, f_2.c_2 {
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Page number sent to the server; it is advanced before each load-more request and stepped
	 * back on failure.
	 */
	public int page = 0;
	public RecyclerView recyclerView;
	public LottieAdapter adapter;

	@Override
	public void onTitleBarReady() {
		setTitleBarTitle("\u5e94\u7528\u76d1\u7763\u63d0\u793a\u52a8\u753b");

		recyclerView = (RecyclerView) findViewById(R.id.lottie_rv);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		ArrayList<LottieAnim> list = new ArrayList<>();
		adapter = new LottieAdapter(list);
		adapter.f = this;
		adapter.g = this;
		recyclerView.setAdapter(adapter);
		// 开启加载更多
		adapter.e = this;
		adapter.a_4 = true;
		adapter.b = true;
		adapter.c_4 = false;
		loadAnims();
	}

	/**
	 *
	 * @see "下一页"
	 */
	@Override
	public void e(){
		// Incremented before the request so that loadAnims sends the new number.
		page ++;
		loadAnims();
	}

	/**
	 *
	 * @see "请求数据"
	 */
	public void loadAnims(){
		ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
		builder.url = "/getLottieAnims";
		builder.addString("page", page + "");
		ApiClient.showProgress = true;
		builder.build().request(LottieAnimModel.class, new ActivityCallback(this) {
			@Override
			public void onSuccess(final Object result){
				LottieAnimModel model = (LottieAnimModel) result;
				// Called on both the success and the error path before anything else.
				adapter.q();
				if(model !=null){
					// 追加本页数据并刷新列表
					Collection content = model.getContent();
					adapter.u.addAll(content);
					// The start is the size before the append: with 10 items held and 10 new, the
					// size is 20 and start is 10, so 10 rows are announced from adapter.k() + 10.
					int start = adapter.u.size() - content.size();
					adapter.notifyItemRangeInserted(adapter.k() + start, content.size());
					adapter.d(content.size());
					adapter.notifyDataSetChanged();
					// Passes whether more pages remain: number 0 of 3 total pages gives 1 < 3,
					// true; number 2 gives 3 < 3, false.
					adapter.v(model.getNumber() + 1 < model.getTotalPages());
				}
			}

			@Override
			public void onError(final int code, final String message){
				// The guard keeps a failed first page at 0 rather than going negative.
				if(page > 0){
					page --;
				}
				adapter.q();
				LottieChooseBi.this.showToast(message);
			}
		});
	}

	/**
	 *
	 * @see "点击回调"
	 */
	@Override
	public void f(final f_2 quickAdapter, final View view, final int position){
		// The object returned by quickAdapter.l(position) is taken as the tapped animation.
		LottieAnim anim = (LottieAnim) quickAdapter.l(position);
		AddLottieHotTask task = new AddLottieHotTask(anim);
		// Queued on DeviceUtils.executor, so the result is delivered and the screen finishes
		// without waiting for the task.
		DeviceUtils.executor.execute(task);
		Intent intent = new Intent();
		intent.putExtra("url", anim.getLottieUrl());
		// The caller reads the chosen animation's URL from the "url" extra.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean c(final f_2 quickAdapter, final View view, final int position){
		return false;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_lottie_choose;
	}
}
