/*
 * Same widget behaviour as MonitorDarkWidget, but reports the ding layout id.
 */
package com.galtedex.meditationmode.widget;

import com.galtedex.meditationmode.R;

public class MonitorWidgetDing extends MonitorDarkWidget{

    @Override
    public int getLayoutId() {
        return R.layout.main_widget_ding;
    }
}
