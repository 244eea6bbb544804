/*
 * Binds each AlarmDing into an item_alarm row. It fills in the name, the start time, the duration
 * in minutes, on/off state taken from isOpen, weekday markers taken from repeat, a countdown
 * progress bar and up to twelve whitelisted app icons. Countdown and completion both come from the
 * AlarmScheduler singleton. The switch view carries its alarm as a tag, so the one shared
 * AlarmToggleListener can tell which alarm was tapped. canEdit is a separate check that may show a
 * Toast and returns whether the alarm may be edited now, based on its start time, limitClose and
 * its edit window.
 */
package app.adapters;

import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ding.alarm.AlarmScheduler;
import app.guard.InstalledAppCache;
import app.prefs.AppContext;
import quick.actions.QuickActions;
import app.session.UserSession;
import app.text.CalendarUtils;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.yl.model.AlarmDing;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AlarmDingAdapter extends f_2<AlarmDing, i> {
    /**
     * Scratch list of the twelve icon view ids. It is cleared and refilled on every bind, so its
     * contents only mean something during a single call to e.
     */
    public List<Integer> iconIds;
    public View.OnClickListener itemClickListener;
    /**
     * The false assignment in the constructor is overwritten by UserSession.checkVip(). When this
     * is true, the dot beside each shown icon is hidden.
     */
    public boolean hideIcons;

    public AlarmDingAdapter(List<AlarmDing> list) {
        super(R.layout.item_alarm, list);
        iconIds = new ArrayList();
        hideIcons = false;
        // One listener instance serves every row. It works out the alarm from the tag set on the
        // switch view during binding.
        this.itemClickListener = new AlarmToggleListener(this);
        this.hideIcons = UserSession.getInstance().checkVip();
    }


    @Override
    public void e(i helper, AlarmDing item) {

        helper.g(R.id.ding_name,item.name);
        helper.g(R.id.txt_time,item.time);
        // duration is in milliseconds, and integer division drops partial minutes. For example,
        // 1,800,000 / 1000 / 60 = 30 gives "30分钟", and 90,000 ms gives "01分钟".
        helper.g(R.id.txt_loop_time, String.format("%02d分钟",item.duration/1000/60));

        helper.b(R.id.ding_name).setEnabled(item.isOpen);
        helper.b(R.id.txt_time).setEnabled(item.isOpen);
        View imgSwitch = helper.b(R.id.img_switch);
        imgSwitch.setSelected(item.isOpen);
        imgSwitch.setTag(item);
        imgSwitch.setOnClickListener(itemClickListener);
        LinearLayout linearLayout = helper.b(R.id.schedule);
        // Child i of the schedule layout stands for repeat value i + 1, so the first child is
        // selected when repeat contains 1. A null repeat leaves every child unselected.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setEnabled(item.isOpen);
            linearLayout.getChildAt(i).setSelected(item.repeat != null && item.repeat.contains(i + 1));
        }


        ProgressBar progressBar = helper.b(R.id.alarm_progress);

        // An alarm that AlarmScheduler reports as snoozed shows a full bar and fixed text instead
        // of a countdown.
        if (AlarmScheduler.getInstance().isAlarmSnoozed(item.id)) {
            progressBar.setFrontColor( Color.parseColor("#55CA9B"));
            progressBar.setProgress(100);
            helper.g(R.id.des, "今日已完成");
        } else {
            long time = item.startTime;
            long current = AlarmScheduler.getInstance().getDayStartMillis();
            // If startTime is later than the reference, the gap is current - time, made positive
            // by the abs on the next line. Otherwise the start is treated as tomorrow's. Example
            // with the reference at 8 h (28,800,000): a start at 10 h gives |28,800,000 -
            // 36,000,000| = 7,200,000 (2 h). A start at 6 h gives 21,600,000 + 86,400,000 -
            // 28,800,000 = 79,200,000 (22 h).
            long diff = time > current ? current - time : time + 86400000L - current;
            diff = Math.abs(diff);
            // share of a 12-hour window still left before the start
            int progress = (int) (100L * diff / 43200000L);

            // With a 2 h gap, progress = 100 * 7,200,000 / 43,200,000 = 16, so the bar shows 84 in
            // #55CA9B. Once progress drops below 12, which means under about 1 h 26 min remains,
            // the color becomes #FF6262.
            progressBar.setProgress(100 - progress);
            progressBar.setFrontColor(progress < 12 ? Color.parseColor("#FF6262") : Color.parseColor("#55CA9B"));
            String desc = QuickActions.formatDurationHtml(diff);
            // An empty formatted duration falls back to the fixed "about to start" text. Otherwise
            // the HTML is parsed with 后 appended.
            helper.g(R.id.des, TextUtils.isEmpty(desc) ? "即将开始禅定" : Html.fromHtml(desc + "后"));

        }
        // This runs after both branches, so a closed alarm always ends with #646D7C, whether it is
        // snoozed or counting down.
        if (!item.isOpen) {
            progressBar.setFrontColor( Color.parseColor("#646D7C"));
        }


        iconIds.clear();
        iconIds.add(R.id.img_app0);
        iconIds.add(R.id.img_app1);
        iconIds.add(R.id.img_app2);
        iconIds.add(R.id.img_app3);
        iconIds.add(R.id.img_app4);
        iconIds.add(R.id.img_app5);
        iconIds.add(R.id.img_app6);
        iconIds.add(R.id.img_app7);
        iconIds.add(R.id.img_app8);
        iconIds.add(R.id.img_app9);
        iconIds.add(R.id.img_app10);
        iconIds.add(R.id.img_app11);

        // Any exception from icon lookup or loading is caught and printed, so a single bad package
        // does not abort binding the row.
        try {
            int apps = item.whiteLists != null ? item.whiteLists.size() : 0;
            helper.d(R.id.white_dots, apps > 0);
            // btn_config is passed true only when the alarm has more than six whitelisted apps.
            helper.d(R.id.btn_config, apps > 6);
            if (apps > 0) {
                // All twelve slots are visited. Slots below the app count are shown and the rest
                // hidden, so with more than twelve apps only the first twelve appear.
                for (int i = 0; i < 12; i++) {
                    ImageView appIcon = helper.b(iconIds.get(i));
                    // The dot is taken to be the second child of the icon's parent layout.
                    ImageView dot = (ImageView) ((ViewGroup) appIcon.getParent()).getChildAt(1);
                    if (i < apps) {
                        dot.setVisibility(hideIcons ? View.GONE : View.VISIBLE);
                        appIcon.setVisibility(View.VISIBLE);

                        ResolveInfo info = InstalledAppCache.getInstance().findResolveInfo(item.whiteLists.get(i));
                        // A package that InstalledAppCache cannot resolve leaves whatever drawable
                        // the recycled icon view already holds.
                        if (info != null) {
                            appIcon.setImageDrawable(info.activityInfo.applicationInfo.loadIcon(AppContext.context.getPackageManager()));
                        }
                    } else {
                        appIcon.setVisibility(View.GONE);
                        dot.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 判断闹铃是否可以进行编辑
     */
    public boolean canEdit(AlarmDing item) {
        // A closed alarm can always be edited and skips every check below.
        if (!item.isOpen) return true;

        long now = AlarmScheduler.getInstance().getDayStartMillis();
        long startTime = item.startTime;
        // start is positive while the start time is still ahead of the value from
        // getDayStartMillis. For example, 5 minutes ahead is under 10 * MINUTE_IN_MILLIS and is
        // rejected by the next check.
        long start = startTime - now;

        if (start > 0 && start < 10 * DateUtils.MINUTE_IN_MILLIS) {
            Toast.makeText(AppContext.context, "禅定即将开始不可修改！", Toast.LENGTH_SHORT).show();
            return false;
        }
        // limitClose widens the lock to one hour before the start. For example, 30 minutes ahead
        // passes the 10-minute check but is rejected here.
        if (item.limitClose) {
            long start_time = startTime - AlarmScheduler.getInstance().getDayStartMillis();
            if (start_time > 0 && start_time < DateUtils.HOUR_IN_MILLIS) {
                Toast.makeText(AppContext.context, "时间临近，无法修改！", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Both window bounds at 0 means no edit window is set, so editing is allowed.
        if (item.canEditTimeStart == item.canEditTimeEnd && item.canEditTimeEnd== 0) {
            return true;
        }

        // A normal window (start < end) allows only values strictly between the bounds.
        if (item.canEditTimeStart < item.canEditTimeEnd && (now > item.canEditTimeStart && now < item.canEditTimeEnd)) {
            return true;
        }
        // A window with start > end wraps past midnight. For example, 22:00–06:00 allows values
        // after 22:00 or before 06:00.
        if (item.canEditTimeStart > item.canEditTimeEnd && (now > item.canEditTimeStart || now < item.canEditTimeEnd)) {
            return true;
        }
        // Outside a normal window, a Toast names the window in HH:mm form. Because the comparisons
        // are strict, a value equal to either bound is rejected here.
        if (item.canEditTimeStart < item.canEditTimeEnd && (item.canEditTimeStart > now || now > item.canEditTimeEnd)) {
            SimpleDateFormat sdfFormatter = new SimpleDateFormat("HH:mm");
            String strLeftDate = sdfFormatter.format(item.canEditTimeStart);
            String strRightDate = sdfFormatter.format(item.canEditTimeEnd);
            Toast.makeText(AppContext.context, CalendarUtils.concat("只能在", strLeftDate, "-", strRightDate, "时间段可修改"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (item.canEditTimeStart > item.canEditTimeEnd && (item.canEditTimeStart > now && now > item.canEditTimeEnd)) {
            SimpleDateFormat sdfFormatter = new SimpleDateFormat("HH:mm");
            String strLeftDate = sdfFormatter.format(item.canEditTimeStart);
            String strRightDate = sdfFormatter.format(item.canEditTimeEnd);
            Toast.makeText(AppContext.context, CalendarUtils.concat("只能在", strLeftDate, "-", strRightDate, "时间段可修改"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Every case not matched above allows editing. That includes equal non-zero bounds and a
        // value exactly on a bound of a wrapping window.
        return true;
    }
}
