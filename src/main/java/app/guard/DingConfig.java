package app.guard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.yl.model.Ding;

/**
 * Hooks the ding overlay calls on its host; listeners cast it to MisaZaController before use.
 */
public interface DingConfig {
    void dismissPromptDialog();

    void dismissLoadingDialog();

    TimedBaseLayout showDingView(RelativeLayout parent, Ding model);

    String getFriendActivityName();

    String getDingLiveActivityName();

    String getGroupSelectActivityName();

    void showConfirmDialog(Drawable icon, String title, String message, String confirmLabel, View.OnClickListener onConfirmListener, String cancelLabel, View.OnClickListener onCancelListener);

    void showQuitPrompt();
}
