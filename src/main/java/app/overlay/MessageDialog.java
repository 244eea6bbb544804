/*
 * Builds an overlay dialog from a layout with a title, an HTML message and two text buttons,
 * configured through chainable setters. Each configured button keeps its listener in its tag and
 * routes clicks to onClick. onClick runs that listener and then removes the dialog window. show
 * adds the dialog full screen and keeps the window manager for that later removal.
 */
package app.overlay;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public class MessageDialog extends LinearLayout implements View.OnClickListener{

    public TextView titleView;
    public TextView messageView;
    public TextView positiveButton;
    public TextView negativeButton;

    public WindowManager windowManager;

    public MessageDialog() {
        super(AppContext.context, null);
        initViews(AppContext.context);
    }

    public final void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(context).inflate(R.layout.overlay_dialog_text, this, true);

        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (TextView) findViewById(R.id.positiveButton);
        negativeButton = (TextView) findViewById(R.id.negativeButton);

        // Until setNegativeButton gives it text, positiveButton only hides the dialog and never
        // removes its window.
        positiveButton.setOnClickListener(new HideClickListener(this));
    }

    public MessageDialog setMessage(String message) {
        messageView.setVisibility(VISIBLE);
        // Html.fromHtml renders markup, so angle brackets or ampersands in the message may not
        // show literally.
        messageView.setText(Html.fromHtml(message));
        return this;
    }

    public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
        // Configures the view held in negativeButton. Null text hides it; otherwise it sets the
        // text and the listener tag and routes the click to this dialog.
        if (text == null) {
            negativeButton.setVisibility(GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(VISIBLE);
            negativeButton.setTag(listener);
            negativeButton.setOnClickListener(this);
        }
        return this;
    }

    public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
        // Configures the view held in positiveButton the same way, replacing its default
        // HideClickListener.
        if (text == null) {
            positiveButton.setVisibility(GONE);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(VISIBLE);
            positiveButton.setTag(listener);
            positiveButton.setOnClickListener(this);
        }
        return this;
    }

    public void show() {
        try {
            WindowManager.LayoutParams layoutParams = DeviceUtils.createOverlayLayoutParams(true);
            // Assigning rather than adding discards whatever flags createOverlayLayoutParams set,
            // leaving only FLAG_NOT_FOCUSABLE.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Kept in a field because onClick removes the view through it.
            windowManager = (WindowManager) DeviceUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        final  View.OnClickListener listener;
        // The button's own listener runs first, while the dialog is still attached.
        if(view.getTag()!=null)
        {
            listener = (View.OnClickListener) view.getTag();
            if(listener!=null)
            {
                listener.onClick(view);
            }
        }
        try {
            // Removal happens only if the dialog is still attached, which covers a listener that
            // already removed it. Errors are reported to analytics instead of thrown.
            if (getParent() != null) {
                windowManager.removeView(this);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    /**
     * The context argument is not used; inflation uses AppContext.context, as in the other
     * constructor.
     */
    public MessageDialog(Context context) {
        super(AppContext.context, null);
        initViews(AppContext.context);
    }
}
