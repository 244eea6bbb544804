/*
 * Builds or updates a page-monitor rule from the inspector's fields and saves it. The rule is
 * looked up by the full title in the manager's class map, which is loaded first if still null. It
 * is then filled with package, class, name and check duration, plus an optional element feature
 * from the result view and an optional text feature that must be found on screen right now. Each
 * validation failure shakes the offending field, shows a toast and returns without saving. On
 * success the rule gets a new id and default times, is appended to the manager's list and saved,
 * the maps are reloaded, and the inspector shows its open group instead of its content.
 */
package app.monitor;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.yl.model.AppMonitor;
import com.yl.model.DisableTime;
import com.galtedex.meditationmode.R;

import app.ding.alarm.MonitorManager;
import app.prefs.AccessibilityHelper;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保存当前页面监督规则并重新加载监督表。
 */
public final class SaveMonitorRunnable implements Runnable {

    public final PageInspectorView owner;

    public SaveMonitorRunnable(PageInspectorView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String pkg = owner.titleView.getText().toString().split("/")[0];
        Map<String, AppMonitor> classMonitors = MonitorManager.getInstance().classMonitors;
        // The class map can be null before the first load, so it is reloaded once and read again.
        if (classMonitors == null) {
            MonitorManager.getInstance().reloadMonitorMaps();
            classMonitors = MonitorManager.getInstance().classMonitors;
        }
        // The key is the whole title, package/class; a missing entry starts a fresh rule.
        AppMonitor defMonitor = classMonitors.get(owner.titleView.getText().toString());
        if (defMonitor == null){
            defMonitor = new AppMonitor();
        }
        defMonitor.isOpen = true;
        defMonitor.packageName = pkg;
        defMonitor.className = owner.titleView.getText().toString();
        defMonitor.name = owner.keywordEditText.getText().toString();
        try {
            // Example: "30" gives a checkDuration of 30. Empty or non-numeric text aborts here,
            // before any feature is added.
            defMonitor.checkDuration = Long.parseLong(owner.valueEditText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            Animation anim = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
            owner.valueEditText.startAnimation(anim);
            Toast.makeText(AppContext.context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
            return;
        }
        //添加元素特征
        if("元素识别".equals(owner.resultView.getText().toString())){
        } else {
            // When the result view still shows the "元素识别" text, no element was picked and nothing
            // is added. Otherwise its text is appended as an element feature, and the list is
            // created on first use.
            if (defMonitor.cells == null){
                defMonitor.cells = new ArrayList<String>();
            }
            defMonitor.cells.add(owner.resultView.getText().toString());
        }
        //添加文字特征
        if (owner.featureCheckBox.isChecked() && !TextUtils.isEmpty(owner.featureEditText.getText().toString())){
            // The text feature is kept only if the accessibility helper currently finds at least
            // one node with that text in the package; otherwise the save is aborted.
            defMonitor.text = owner.featureEditText.getText().toString();
            List<AccessibilityNodeInfo> nodes = AccessibilityHelper.getInstance().findNodesByText( defMonitor.packageName, defMonitor.text, false);
            if (nodes == null || nodes.isEmpty()){
                Animation anim = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
                owner.featureEditText.startAnimation(anim);
                Toast.makeText(AppContext.context, "未找到文字特征，请使用元素识别", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Rules for this app's own package are refused, with a toast only.
        if (AppContext.context.getPackageName().equals(defMonitor.packageName)){
            Toast.makeText(AppContext.context, "请监督其他应用页面", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(defMonitor.name)){
                Animation anim = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
                owner.keywordEditText.startAnimation(anim);
                Toast.makeText(AppContext.context, "请先编辑页面名称", Toast.LENGTH_SHORT).show();
            } else {
                String homePkg = DeviceUtils.getHomePackage();
                // A rule for the home-screen package is refused unless it has at least one element
                // feature or a non-empty text feature. A null home package skips this check.
                if (homePkg != null && defMonitor.packageName.equals(homePkg) &&
                        (defMonitor.cells == null || defMonitor.cells.isEmpty()) &&
                        (TextUtils.isEmpty(defMonitor.text))){
                    Toast.makeText(AppContext.context, "桌面监督必须添加元素特征或文字特征", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<AppMonitor> lMonitors = MonitorManager.getInstance().getMonitorList();
                if (lMonitors == null) {
                    lMonitors = new ArrayList<AppMonitor>();
                }
                // The id is the current time in milliseconds.
                defMonitor.id = System.currentTimeMillis();
                DisableTime time = new DisableTime();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    // The pattern has no date, so both parsed times fall on the epoch day in the
                    // default time zone, and their raw millisecond values shift with that zone. A
                    // parse failure is printed and the times stay unset.
                    time.startTime = sdf.parse("00:00").getTime();
                    time.endTime = sdf.parse("23:59").getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                time.startStr = "00:00";
                time.endStr = "23:59";
                // The all-day window is added only when the rule has no disable list; an existing
                // list is kept unchanged.
                if (defMonitor.disableList == null){
                    defMonitor.disableList = new ArrayList<DisableTime>();
                    defMonitor.disableList.add(time);
                }
                // 24 * 60 * 60 * 1000 = 86400000 ms, one full day, which fits in int.
                defMonitor.dayMonitorTime = 24 * 60 * 60 * 1000;
                lMonitors.add(defMonitor);
                MonitorManager.getInstance().saveMonitorList(lMonitors);
                Toast.makeText(AppContext.context, "添加页面监督", Toast.LENGTH_SHORT).show();
                // Reloading after the save makes the class map reflect the list just written.
                MonitorManager.getInstance().reloadMonitorMaps();
                owner.findViewById(R.id.open_group).setVisibility(View.VISIBLE);
                owner.findViewById(com.galtedex.meditationmode.R.id.content).setVisibility(View.GONE);
            }
        }
    }
}
