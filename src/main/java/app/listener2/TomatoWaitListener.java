/*
 * Click handler for a TomatoListBi feature that is not offered yet: every click only shows a
 * coming-soon toast.
 */
package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.TomatoListBi;

public final class TomatoWaitListener implements View.OnClickListener {
    public final TomatoListBi tomatoListBi;

    @Override
    public final void onClick(View view) {
        tomatoListBi.showToast("敬请期待...");
    }

    public TomatoWaitListener(TomatoListBi tomatoListBi) {
        this.tomatoListBi = tomatoListBi;
    }
}
