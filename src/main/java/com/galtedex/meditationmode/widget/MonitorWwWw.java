/*
 * Same widget behaviour as MonitorDarkWw, using the alpha layout instead.
 */
package com.galtedex.meditationmode.widget;

import com.galtedex.meditationmode.R;

public class MonitorWwWw extends MonitorDarkWw {

    @Override
    public int getLayoutId() {
        return R.layout.v1_alpha_ww;
    }
}
