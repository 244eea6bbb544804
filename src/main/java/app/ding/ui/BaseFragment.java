/*
 * Base for fragments that inflate their layout once and defer data loading until they are both
 * inflated and visible. The layout from getLayoutId is inflated into rootView in onCreate, or in
 * onCreateView if rootView is still null, and initViews receives the Bundle kept by setArguments.
 * onCreate and onBecomeVisible each check the isVisible and isInflated flags, and whichever of
 * them runs second calls lazyLoad. When both steps succeed, the base class therefore calls
 * lazyLoad exactly once per instance.
 */
package app.ding.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.prefs.AppContext;

/**
 * 基本的Fragment
 */
public abstract class BaseFragment extends Fragment {
    /** 布局是否已加载，可见且已加载时才懒加载 */
    public boolean isInflated;
    /** 是否已对用户可见 */
    public boolean isVisible;

    public Context context;
    public Bundle args;

    public View rootView;

    public Toast toast;

    /**
     * Takes the application-wide context from AppContext rather than the host activity, so context
     * is already set before the fragment is attached.
     */
    public BaseFragment() {
        context = AppContext.context;
    }


    /**
     * Keeps one Toast and only swaps its text and duration on later calls, so repeated messages
     * reuse the same instance.
     */
    public void showToast(String msg) {
        if (toast == null) {
            int duration = Toast.LENGTH_SHORT;
            toast = Toast.makeText(context, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 在根布局中查找控件
     */
    public <T extends View> T findViewById(int id) {
        // Needs rootView to be inflated; before that, or if inflation threw, rootView is null and
        // this call throws a NullPointerException.
        return rootView.findViewById(id);
    }


    @Override
    public View getView() {
        // Returns the cached rootView, which exists from onCreate on, rather than the view the
        // framework tracks.
        return rootView;
    }

    public abstract int getLayoutId();

    /**
     * @param args 通过{@link #setArguments(Bundle)}传入的参数
     */
    public void initViews(Bundle args) {
        // Subclasses can create and configure child views here.
    }

    public void lazyLoad() {
        // Subclasses can load data here.
    }

    public void onReload() {

    }

    /**
     * 首次可见时标记，布局已加载则触发懒加载
     */
    public final void onBecomeVisible() {
        if (!isVisible) {
            isVisible = true;
            if (isInflated) {
                lazyLoad();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An instance that already has rootView keeps it and skips inflation, initViews and the
        // lazy-load check.
        if (rootView != null) {
            return;
        }
        try {
            rootView = View.inflate(getActivity(), getLayoutId(), null);

            initViews(args);

            // If onBecomeVisible ran first, it could not load because nothing was inflated, so the
            // deferred load happens here; isInflated is set afterwards, so onBecomeVisible,
            // already past its first call, does not repeat it.
            if (isVisible && !isInflated) {
                lazyLoad();
            }
            isInflated = true;
        } catch (Exception e) {
            // A failing inflate or initViews is only printed, and isInflated then stays false.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because onCreate normally inflates first, this usually hands back the same view object
        // every time the framework asks.
        if (rootView != null) {
            return rootView;
        }
        try {
            // Inflates only when onCreate left rootView null; this path runs initViews but neither
            // sets isInflated nor calls lazyLoad.
            rootView = View.inflate(getActivity(), getLayoutId(), null);
            initViews(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setArguments(Bundle args) {
        // args is kept for initViews and stays null unless setArguments was called before
        // onCreate.
        this.args = args;
        super.setArguments(args);
    }
}
