/*
 * Base RelativeLayout on the application context that builds its content during construction and
 * gives subclasses the current ding's app whitelist.
 */
package app.guard;

import android.view.View;
import android.widget.RelativeLayout;

import app.ding.alarm.DingSettings;
import app.prefs.AppContext;
import com.yl.model.Ding;

import java.util.ArrayList;
import java.util.List;

public abstract class MonitorBaseLayout extends RelativeLayout {
    public MonitorBaseLayout() {
        super(AppContext.context);
        try {
            // This runs from the super constructor, before subclass field initializers. Failures
            // are only printed.
            createContentView();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns the ding's own list, not a copy, or a new empty list when there is no current ding
     * or no list.
     */
    public List<String> getWhiteList(){
        Ding ding = DingSettings.getInstance().getCurrentDing();

        if(ding!=null && ding.whiteAppList!=null)
            return ding.whiteAppList;

        return new ArrayList<>();
    }



    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    public abstract View createContentView();
}
