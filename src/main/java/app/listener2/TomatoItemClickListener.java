package app.listener2;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.galtedex.meditationmode.act.TomatoListBi;
import com.galtedex.meditationmode.act.TomatoSetAct;

/**
 * 番茄钟列表点击监听
 */
public class TomatoItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    private final TomatoListBi tomatoList;

    public TomatoItemClickListener(TomatoListBi tomatoListBi) {
        this.tomatoList = tomatoListBi;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Intent tomatoIntent = new Intent(this.tomatoList, TomatoSetAct.class);
        Gson gson = new Gson();
        tomatoIntent.putExtra("data", gson.toJson(this.tomatoList.tomatoAdapter.getItem(i)));
        this.tomatoList.startActivityForResult(tomatoIntent, 2);
    }
}
