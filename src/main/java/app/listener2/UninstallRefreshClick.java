package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.UninstallSetBi;

public final class UninstallRefreshClick implements View.OnClickListener {

    public final UninstallSetBi.Holder holder;

    public UninstallRefreshClick(UninstallSetBi.Holder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        // Opens the picker on the outer activity that owns this holder.
        holder.outer.showTimeRangePicker();
    }
}
