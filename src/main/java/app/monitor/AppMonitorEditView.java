/*
 * Lets the user grant a one-time usage allowance to the app held in the public field app. Three
 * buttons grant 5, 15 or 30 minutes, and a digits-only field grants a typed number of minutes when
 * the keyboard's search action fires. Each choice passes an absolute expiry time, the current time
 * plus the allowance in milliseconds, to the usage monitor singleton and then removes this view
 * through the component registry. setApp must be called before any choice is made, because every
 * path passes app as it stands.
 */
package app.monitor;

import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.guard.AppUsageMonitor;
import app.prefs.AppContext;
import app.prefs.ComponentRegistry;

import com.yl.model.AppMonitor;
import com.galtedex.meditationmode.R;

public class AppMonitorEditView extends RelativeLayout implements android.view.View.OnClickListener {

    public AppMonitorEditView() {
        super(AppContext.context);
        View view = View.inflate(AppContext.context, R.layout.app_monitor_edit, this);
        view.findViewById(R.id.time_five).setOnClickListener(this);
        view.findViewById(R.id.time_fifteen).setOnClickListener(this);
        view.findViewById(R.id.time_half).setOnClickListener(this);
        final EditText editText = (EditText) view.findViewById(R.id.one_minute);
        // The key listener accepts only the ten digits, so signs, spaces and separators can never
        // be typed into the minute field.
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                char[] accentedChars = new char[] {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                return accentedChars;
            }

            @Override
            public int getInputType() {
                // TYPE_CLASS_PHONE asks the soft keyboard for a phone-style numeric pad.
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is acted on, and handled stays false, so the editor's own
                // handling of the action still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        // Example: text "10" gives 10 * 60 * 1000 = 600000 ms added to now; the
                        // 60L keeps the product in long arithmetic. Empty or over-long text throws
                        // inside parseInt, and the catch leaves the view in place.
                        AppUsageMonitor.getInstance().setOneUseTime(app, Integer.parseInt(v.getText().toString()) * 60L * 1000 + System.currentTimeMillis());
                        ComponentRegistry.getInstance().removeView(AppMonitorEditView.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_five:
                // 5 * 60 * 1000 = 300000 ms; even the 30-minute case (1800000) fits in int before
                // being added to the long time.
                AppUsageMonitor.getInstance().setOneUseTime(app, System.currentTimeMillis() + 5 * 60 * 1000);
                ComponentRegistry.getInstance().removeView(AppMonitorEditView.this);
                break;
            case R.id.time_half:
                AppUsageMonitor.getInstance().setOneUseTime(app, System.currentTimeMillis() + 30 * 60 * 1000);
                ComponentRegistry.getInstance().removeView(AppMonitorEditView.this);
                break;
            case R.id.time_fifteen:
                AppUsageMonitor.getInstance().setOneUseTime(app, System.currentTimeMillis() + 15 * 60 * 1000);
                ComponentRegistry.getInstance().removeView(AppMonitorEditView.this);
                break;
            default:
                break;
        }
    }

    /**
     * The monitored app that every choice applies to; it is null until setApp is called.
     */
    public AppMonitor app;

    public void setApp(AppMonitor pApp){
        app = pApp;
    }
}
