/*
 * An overlay view held in a static field, created lazily on the application context by getInstance
 * and detached by removeOverlay.
 */
package app.monitor;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.prefs.AppContext;

public class OverlayFrameView extends FrameLayout implements View.OnClickListener {

  public static OverlayFrameView instance;
  public WindowManager windowManager;
  public WindowManager.LayoutParams layoutParams;

  public OverlayFrameView(Context context) {
    super(context);
  }

  public static OverlayFrameView getInstance() {
    if (instance == null) {
      instance = new OverlayFrameView(AppContext.context);
    }
    return instance;
  }

  /**
   * Calls windowManager.removeView only when the singleton has a parent and ignores any failure.
   * It always clears the singleton, so the next getInstance builds a new view.
   */
  public void removeOverlay() {
    boolean addedToWindow = false;
    if (instance != null) {
      if (instance.getParent() != null) {
        addedToWindow = true;
      }
    }
    if (addedToWindow) {
      try {
        windowManager.removeView(this);
      } catch (Exception ex) {
      }
    }
    instance = null;
  }

  @Override
  public void onClick(View view) {

  }
}
