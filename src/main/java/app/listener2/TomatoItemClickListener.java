/*
 * Item click handler for the tomato timer list. It turns the clicked adapter item into JSON with
 * Gson and opens TomatoSetAct with it as the data extra, waiting for the result under request code
 * 2.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import c.f.a.a.a.f_2;
import com.google.gson.Gson;
import com.galtedex.meditationmode.act.TomatoListBi;
import com.galtedex.meditationmode.act.TomatoSetAct;

/**
 * 番茄钟列表点击监听
 */
public class TomatoItemClickListener implements f_2.c_2 {

    private final TomatoListBi tomatoList;

    public TomatoItemClickListener(TomatoListBi tomatoListBi) {
        this.tomatoList = tomatoListBi;
    }

    @Override
    public void f(f_2 baseQuickAdapter, View view, int position) {
        Intent tomatoIntent = new Intent(this.tomatoList, TomatoSetAct.class);
        Gson gson = new Gson();
        // Passing JSON means TomatoSetAct receives a copy, not the adapter's own object.
        tomatoIntent.putExtra("data", gson.toJson(this.tomatoList.tomatoAdapter.l(position)));
        this.tomatoList.startActivityForResult(tomatoIntent, 2);
    }
}
