/*
 * Hides the fragment's sendDingBox view on any click, looking it up by id each time.
 */
package app.ding.ui;

import android.view.View;

import com.galtedex.meditationmode.R;

public final class HideViewClickListener implements View.OnClickListener {
    public final MineFragment fragment;

    public HideViewClickListener(MineFragment  fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.findViewById(R.id.sendDingBox).setVisibility(View.GONE);
    }
}
