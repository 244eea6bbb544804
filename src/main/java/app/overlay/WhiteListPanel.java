/*
 * Panel holding a hidden grid of whitelisted apps and quick actions that slides open and shut on a
 * handle click or a vertical swipe. The recycler view's Boolean tag holds the wanted open state:
 * collapse and expand set it before animating, and onAnimationEnd turns it into the final
 * visibility. The first expand only starts WhiteListLoader on a background executor;
 * WhiteListShower later sets the adapter and opens the grid, and later expands just animate. Taps
 * on the scroll label count toward a close hint and a debug switch.
 */
package app.overlay;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.meditationmode.R;
import app.guard.AppBlockMonitor;
import app.guard.DingOverlay;
import app.guard.MonitorBaseLayout;
import app.guard.ViewAlphaTask;
import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import app.prefs.ComponentRegistry;
import quick.actions.ClockSettingView;
import quick.actions.QuickActions;
import app.util.DeviceUtils;

import c.f.a.a.a.f_2;

import com.umeng.analytics.MobclickAgent;
import com.yl.ding_ui.RockView;

public class WhiteListPanel extends MonitorBaseLayout implements View.OnClickListener, f_2.c_2, f_2.d_2, Animation.AnimationListener {

    public RecyclerView recyclerView;
    public WhiteListAdapter adapter;
    public float touchStartY;
    /**
     * Counts taps on tv_scroll. More than 5 arms the debug long press, and the close hint appears
     * on the 12th tap.
     */
    public int clickCount = 0;

    public Animation showAnimation;
    public Animation hideAnimation;

    /**
     * Extra hook run with this panel as the view before the quit prompt, when the quit item is
     * chosen. It may be null.
     */
    public View.OnClickListener quitClickListener;
    public View hintView;
    /**
     * Set on the first expand so that repeated swipe events start only one loader.
     */
    private boolean loaderStarted;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createContentView() {
        inflate(getContext(), R.layout.overlay_panel, this);
        // Show slides the grid up from one full own height below over 700 ms. Hide slides it back
        // down over 600 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        showAnimation.setDuration(700);
        hideAnimation.setDuration(600);

        View v_agent = findViewById(R.id.tv_scroll);
        v_agent.setOnClickListener(this);
        v_agent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Needs at least 6 counted taps first. The toast uses an ordinary title, so
                // ToastDismissTask clears it after 5 seconds.
                if(clickCount>5)
                {
                    DingOverlay.debugMode = !DingOverlay.debugMode;
                    if(DingOverlay.debugMode)
                    {
                        DingOverlay.getDingConfig();
                        EventLogger.show(null, "切换DEBUG模式","请联系技术小哥",null);
                    }
                    else
                    {
                        DingOverlay.getDingConfig();
                        EventLogger.show(null, "关闭DEBUG模式","请联系技术小哥",null);
                    }
                }

                return true;
            }
        });

        RockView handler = (RockView) findViewById(R.id.scroll_handler);
        // The handle is hidden in themeMode 1 or when isDingWhiteHandlerShow is false (default
        // true), but it still gets the click listener.
        if (DingSettings.getInstance().getThemeMode() == 1) {
            handler.setVisibility(GONE);
        }
        DingSettings.getInstance();
        if (!DeviceUtils.getConfigBoolean("isDingWhiteHandlerShow", true)) {
            handler.setVisibility(GONE);
        }
        handler.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager;
        // A square screen counts as landscape and gets 8 columns.
        if (DeviceUtils.getRealScreenHeight() > DeviceUtils.getRealScreenWidth()) {
            //竖屏 5条
            layoutManager = new GridLayoutManager(AppContext.context, 5);
        } else {
            layoutManager = new GridLayoutManager(AppContext.context, 8);
        }
        recyclerView.setLayoutManager(layoutManager);

        hideAnimation.setAnimationListener(this);
        showAnimation.setAnimationListener(this);

        // The tag must be a Boolean before any click or touch, since those handlers unbox it
        // directly and would throw on null.
        recyclerView.setTag(false);
        recyclerView.setVisibility(GONE);
        return null;
    }

    public void collapse() {
        // The tag is set to false first so onAnimationEnd sets GONE once the slide down ends; the
        // grid stays visible while it animates.
        recyclerView.setTag(false);
        recyclerView.startAnimation(hideAnimation);
    }

    /**
     * Asks for confirmation in a MessageDialog, wiring RemoveItemClickListener with this position
     * and CancelClickListener. It returns true even when building the dialog fails.
     */
    @Override
    public boolean c(f_2 adapter, View view, final int position) {
        try {
            MessageDialog dialog = ComponentRegistry.getInstance().<MessageDialog>showView(MessageDialog.class);
            dialog.titleView.setText("温馨提示");
            dialog.setMessage("是否确定临时删除该白名单应用？");
            dialog.setPositiveButton("确定", new RemoveItemClickListener(this, position, dialog));
            dialog.setNegativeButton("取消", new CancelClickListener(dialog));
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
        return true;
    }

    public void showCloseHint() {
        try {
            // A ViewStub can be inflated only once, so the inflated view is cached and later calls
            // just make it visible again.
            if (hintView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.overlay_view_stub);
                hintView = viewStub.inflate();
            } else {
                hintView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void expand() {
        // Until WhiteListShower sets the adapter, expand only starts the loader once; the loader
        // path then opens the grid itself.
        if (recyclerView.getAdapter() == null) {
            if (!loaderStarted) {
                loaderStarted = true;
                WhiteListLoader loader = new WhiteListLoader(this);
                DeviceUtils.executor.execute(loader);
            }
        } else {
            recyclerView.setTag(true);
            recyclerView.startAnimation(showAnimation);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Collapses the grid, then acts on the item l returns for the position. An empty item (the
     * null add slot) explains adding apps later, and theme_mode opens the clock setting panel.
     * Quit runs quitClickListener and the quit prompt, and any other item runs as a quick action.
     */
    @Override
    public void f(f_2 adapter, View view, int position) {
        try {
            collapse();

            String item = (String) adapter.l(position);
            if (TextUtils.isEmpty(item)) {
                MessageDialog dialog = ComponentRegistry.getInstance().<MessageDialog>showView(MessageDialog.class);
                dialog.titleView.setText("温馨提示");
                dialog.setMessage("可在结束后添加应用白名单，下次就可以使用了。");
                dialog.setPositiveButton("知道了", new CloseClickListener(dialog));
            } else  if("theme_mode".equals(item))
            {
                ClockSettingView settingView = ComponentRegistry.getInstance().<ClockSettingView>showView(ClockSettingView.class);
                settingView.setOnClickListener(new ThemeModeClickListener(settingView));
                settingView.setOnExitClickListener(new ThemeExitClickListener(settingView));
            } else {
                if ("quit".equals(item)) {
                    if (quitClickListener != null) {
                        quitClickListener.onClick(WhiteListPanel.this);
                    }
                    DingOverlay.getDingConfig().showQuitPrompt();
                    MobclickAgent.onEvent(AppContext.context, "ding_click_quit");
                } else {
                    if (!"flash".equals(item)) {
                        // make the overlay half transparent for a while
                        DingOverlay overlay = DingOverlay.getInstance();
                        try {
                            // The overlay's own params object is changed in place and pushed with
                            // updateViewLayout; ViewAlphaTask is posted 3000 ms later.
                            WindowManager.LayoutParams params = overlay.layoutParams;
                            params.alpha = 0.5F;
                            overlay.windowManager.updateViewLayout(overlay, params);
                            DeviceUtils.mainHandler.postDelayed(new ViewAlphaTask(overlay), 3000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    AppBlockMonitor.getInstance().scheduleDingCheck();
                    QuickActions.performAction(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Runs for both animations, so the final visibility follows the latest tag even if a collapse
     * starts during a show.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        recyclerView.setVisibility(((Boolean) (recyclerView.getTag())) ? VISIBLE : GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scroll_handler) {
            if ((boolean) recyclerView.getTag()) {
                collapse();
            } else {
                expand();
            }
        } else if (v.getId() == R.id.tv_scroll && clickCount++ > 10) {
            DingSettings.getInstance();
            if (DeviceUtils.getConfigBoolean("cpq", true)) {
                MobclickAgent.onEvent(AppContext.context, "ding_click10_quit");
                showCloseHint();
                clickCount = 0;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // swipe up opens the list, swipe down closes it
        switch (event.getAction()) {
            // Returning true for ACTION_DOWN keeps the later MOVE events coming to this view.
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                // Raw Y falls as the finger moves up: a down at 900 and a move to 780 give -120,
                // which expands. False is returned when the swipe would not change the state.
                if (y - touchStartY < -100) {
                    if ((boolean) recyclerView.getTag()) {
                        return false;
                    }
                    // Many MOVE events may call this before the tag turns true; loaderStarted
                    // keeps that to a single load.
                    expand();
                } else if (y - touchStartY > 100) {
                    if ((boolean) recyclerView.getTag()) {
                        collapse();
                    } else {
                        return false;
                    }
                }
        }
        return true;
    }

    public View.OnClickListener getQuitClickListener() {
        return quitClickListener;
    }

    public void setQuitClickListener(View.OnClickListener quitClickListener) {
        this.quitClickListener = quitClickListener;
    }
}
