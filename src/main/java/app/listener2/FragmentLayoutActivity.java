/*
 * Supplies R.layout.fragment_layout as the layout this BaseActivity subclass reports from
 * getLayoutId.
 */
package app.listener2;

import app.privacy.BaseActivity;
import com.galtedex.meditationmode.R;

/**
 * 仅提供布局资源
 */
public class FragmentLayoutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_layout;
    }
}
