package app.listener2;

import app.privacy.BaseActivity;

/**
 * 仅提供布局资源
 */
public class FragmentLayoutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 2131427380;
    }
}
