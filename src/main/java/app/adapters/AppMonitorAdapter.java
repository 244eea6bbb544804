/*
 * Binds AppMonitor usage limits for installed packages. Each row gets a progress bar of used time
 * against the daily allowance, plus lock markers showing whether the app is currently usable or
 * restricted. Whether it is restricted depends on the repeat days, the remaining allowance and
 * AppUsageMonitor.getDisableWaitTime. Icon loading is handed to a single background thread through
 * AppIconOnlyLoader.
 */
package app.adapters;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.text.Html;
import android.view.View;

import app.guard.AppUsageMonitor;
import app.guard.InstalledAppCache;
import app.prefs.AppContext;
import quick.actions.QuickActions;
import app.session.UserSession;
import app.text.CalendarUtils;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.yl.model.AppMonitor;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.ProgressBar;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppMonitorAdapter extends f_2<AppMonitor, i> {
    /**
     * One worker thread per adapter, so icon loads queue up and run in the order rows were bound.
     */
    public ExecutorService iconExecutor;
    public PackageManager packageManager;
    /**
     * The Calendar.DAY_OF_WEEK value (Sunday = 1 through Saturday = 7), captured once at
     * construction and compared against repeat. It does not change while the adapter lives.
     */
    public int dayOfWeek;

    public AppMonitorAdapter(List<AppMonitor> dataList) {
        super(R.layout.monitor_item, dataList);
        iconExecutor = Executors.newSingleThreadExecutor();
        packageManager = AppContext.context.getPackageManager();
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public void e(i helper, final AppMonitor item) {
        ResolveInfo resolveInfo = InstalledAppCache.getInstance().findResolveInfo(item.packageName);
        int position = helper.getAdapterPosition();
        helper.d(R.id.txt_monitor , true);
        helper.d(R.id.img_lock , true);
        helper.d(R.id.img_state_arrow , true);

        if (resolveInfo != null) {
            long elapsedTdime = item.useTime;
            ProgressBar progressBar = helper.b(R.id.alarm_progress);
            progressBar.setVisibility(View.VISIBLE);
            long disableTime = AppUsageMonitor.getInstance().getDisableWaitTime(item);

            boolean limited = false;

            // && binds tighter than ||, so this reads as "not monitored today" OR "allowance left
            // and a wait time other than -1". Example with repeat {2, 3}: on Tuesday (3) with 10
            // minutes left and a wait time of 0, the row is usable. On Wednesday (4) it is usable
            // whatever time is left. A -1 wait time on a monitored day falls to the locked branch.
            if ((item.repeat != null && !item.repeat.contains(dayOfWeek)) || item.dayMonitorTime - elapsedTdime > 0 && disableTime != -1 ) {
                // For users who are not VIP, rows from position 3 onward are marked limited even
                // when the app is usable.
                limited = !UserSession.getInstance().checkVip() && position >= 3;
                helper.f(R.id.img_state_arrow , R.drawable.ic_monitor_unlocked);
                long diff =item.dayMonitorTime - elapsedTdime;
                // Less than 60,000 ms remaining shows fixed text instead of a formatted duration.
                // This also covers a zero or negative remainder reached through the repeat-day
                // clause.
                if(diff<60*1000){
                    progressBar.setText("少于1分钟");
                }else {
                    progressBar.setText(Html.fromHtml(
                            CalendarUtils.toBuilder("剩余").append(QuickActions.formatDurationText( item.dayMonitorTime - elapsedTdime)).toString()));

                }
                progressBar.setMax(item.dayMonitorTime);
                progressBar.setProgress(elapsedTdime);
                progressBar.setFrontColor(Color.parseColor("#55CA9B"));

            } else {
                helper.f(R.id.img_state_arrow , R.drawable.ic_monitor_locked);
                // A -1 wait time selects the disabled-period text. Any other value reaching this
                // branch means the daily allowance is used up.
                progressBar.setText(disableTime == -1 ? "禁用时段" : "已限制");
                progressBar.setMax(item.dayMonitorTime);
                progressBar.setProgress(elapsedTdime);
                progressBar.setFrontColor(Color.parseColor("#FF6262"));
                limited = true;
            }

            // The loader receives this adapter, the ResolveInfo and the row holder, and runs off
            // the binding thread.
            iconExecutor.execute(new AppIconOnlyLoader(this, resolveInfo, helper));
            // A non-null className marks page-level monitoring. Its name replaces the duration
            // text, and the progress is reset to 0, overriding what either branch set.
            if(item.className== null ) {
                helper.g(R.id.txt_monitor, Html.fromHtml(QuickActions.formatDurationHtml(item.dayMonitorTime)));
            }else{
                helper.g(R.id.txt_monitor, item.name);
                progressBar.setText("页面监督");
                progressBar.setProgress(0);
            }
            helper.d(R.id.img_lock , limited);
            helper.d(R.id.img_state_arrow , limited);
        } else {
            helper.f(R.id.app_icon, R.drawable.icon_deny);
        }
    }
}
