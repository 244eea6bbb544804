/*
 * A lazily created singleton that gives typed access to ding settings. Most values are read
 * through DeviceUtils config getters and some through AppContext preferences, each with its own
 * default. It caches the current ding: saveCurrentDing writes the JSON and clears the cache, and
 * getCurrentDing parses it again on the next read. getAllowedApps and getWhiteAppList build the
 * app tags allowed during a ding from feature flags, the global white list and the overlay
 * controller.
 */
package app.ding.alarm;

import android.os.Build;

import app.guard.DingOverlay;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.session.UserSession;
import app.misaza.MisaZaController;
import app.util.DeviceUtils;

import com.google.gson.Gson;
import com.yl.model.Ding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DingSettings {
    public static DingSettings instance;
    /**
     * Null means the next getCurrentDing call re-reads the stored JSON.
     */
    public Ding currentDing;
    public Gson gson = new Gson();

    public static DingSettings getInstance() {
        if (instance == null) {
            instance = new DingSettings();
        }
        return instance;
    }

    public boolean isAppShowRecent() {
        return DeviceUtils.getConfigBoolean("app_show_recent", true);
    }

    public boolean isDingAlert() {
        return DeviceUtils.getConfigBoolean("dingAlert", false);
    }

    public boolean isDingVibrator() {
        return DeviceUtils.getConfigBoolean("ding_setting_vibrator", false);
    }

    public boolean isRequireWallpaperServer() {
        return DeviceUtils.getConfigBoolean("require_wallpaper_server", true);
    }

    public boolean isWarnAutoDing() {
        return DeviceUtils.getConfigBoolean("warn_auto_ding", false);
    }

    public boolean isWidgetNoBg() {
        return DeviceUtils.getConfigBoolean("widgetNoBg", false);
    }

    /**
     * Clearing the cache forces a re-parse. A null ding is stored as Gson's "null" text, which
     * reads back as null.
     */
    public void saveCurrentDing(Ding ding) {
        try {
            DeviceUtils.putConfigString("currentDingConfig", gson.toJson(ding));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.currentDing = null;
    }

    /**
     * Each of the eight tags sets its flag to true when it is in the list and false otherwise. The
     * two arrays must stay aligned with those in getAllowedApps.
     */
    public void saveWhiteAppFlags(List<String> list) {
        String[] appNames = new String[]{"photo", "phone", "wifi", "display", "mobileData", "hot", "bluetooth", "flash_light"};
        String[] settingKeys = new String[]{"rocket_take_photo", "rocket_call_phone", "ding_wifi", "ding_display", "ding_mobile_data", "ding_hot", "ding_bluetooth", "rocket_flash_light"};
        for (int i = 0; i < 8; i++) {
            DeviceUtils.putConfigBoolean(settingKeys[i], list.contains(appNames[i]));
        }
    }

    public void setFriendMonitor(boolean enabled) {
        AppContext.getPreferences().edit().putBoolean("friendMonitor", enabled).apply();
    }

    public void saveGlobalWhiteList(Set<String> set) {
        SharedPreferences.Editor editor = AppContext.getPreferences().edit();
        editor.putStringSet("global_white_list", set);
        editor.apply();
    }

    /**
     * Counts distinct days by comparing MM-dd with the last stored day. A last day of 03-05 and a
     * today of 03-05 one year later leaves the count unchanged.
     */
    public void updateDingDays() {
        int dayCount = DeviceUtils.getConfigInt("ding_days_num", 0);
        String today = new SimpleDateFormat("MM-dd").format(Long.valueOf(System.currentTimeMillis()));
        String lastDay = DeviceUtils.getConfigStringWithDefault("ding_day", "");
        if (!lastDay.equals(today)) {
            dayCount++;
            DeviceUtils.putConfigInt("ding_days_num", dayCount);
            DeviceUtils.putConfigString("ding_day", today);
        }
    }

    /**
     * Defaults to 300000 ms.
     */
    public long getDefaultDuration() {
        return DeviceUtils.getConfigLong("dingDefaultDuration", 300000L);
    }

    /**
     * Appends the global white list to getAllowedApps. Without VIP and with more than three
     * entries, only the first three in the set's iteration order are added.
     */
    public List<String> getWhiteAppList() {
        List<String> allowedApps = getInstance().getAllowedApps();
        Set<String> globalWhiteList = getInstance().getGlobalWhiteList();
        DeviceUtils.getConfigBoolean("whiteapp_share", false);
        // without VIP only the first three global white list apps are allowed
        if (globalWhiteList.size() > 3 && !UserSession.getInstance().checkVip()) {
            Iterator<String> it = globalWhiteList.iterator();
            int i = 0;
            while (it.hasNext()) {
                allowedApps.add(it.next());
                i++;
                // After the third add, i is 3, so exactly three entries are taken.
                if (i > 2) {
                    return allowedApps;
                }
            }
            return allowedApps;
        }
        allowedApps.addAll(globalWhiteList);
        return allowedApps;
    }

    public int getDingCount() {
        return DeviceUtils.getConfigInt("ding_count", 0);
    }

    /**
     * A parse error is printed and leaves the cache null, so each later call tries again.
     */
    public Ding getCurrentDing() {
        if (this.currentDing == null) {
            try {
                String json = DeviceUtils.getConfigStringWithDefault("currentDingConfig", null);
                if (json != null) {
                    this.currentDing = this.gson.fromJson(json, Ding.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.currentDing;
    }

    public String getFriendQuitPassword() {
        return AppContext.getPreferences().getString("friendQuitPassword", null);
    }

    public Set<String> getGlobalWhiteList() {
        // Returns an empty set when nothing is stored.
        return AppContext.getPreferences().getStringSet("global_white_list", new HashSet<>());
    }

    public String getQuitMoney() {
        return AppContext.getPreferences().getString("quitMoney", null);
    }

    /**
     * Builds a new list on every call, so callers can add to it, as startAlarmDing does.
     */
    public List<String> getAllowedApps() {
        boolean quitEnabled = true;
        // quit is included unless isQuitEnable is stored as false.
        if (!AppContext.getPreferences().getBoolean("isQuitEnable", true)) {
            quitEnabled = false;
        }
        List<String> apps = new ArrayList<>();
        if (quitEnabled) {
            apps.add("quit");
        }
        String[] appNames = new String[]{"photo", "phone", "wifi", "display", "mobileData", "hot", "bluetooth", "flash_light"};
        String[] settingKeys = new String[]{"rocket_take_photo", "rocket_call_phone", "ding_wifi", "ding_display", "ding_mobile_data", "ding_hot", "ding_bluetooth", "rocket_flash_light"};
        for (int i = 0; i < 8; i++) {
            // photo and phone default to allowed; the other six tags default to off.
            if ("rocket_call_phone".equals(settingKeys[i]) || "rocket_take_photo".equals(settingKeys[i])) {
                if (DeviceUtils.getConfigBoolean(settingKeys[i], true)) {
                    apps.add(appNames[i]);
                }
            } else if (DeviceUtils.getConfigBoolean(settingKeys[i], false)) {
                apps.add(appNames[i]);
            }
        }
        // theme_mode is added unless clockHide is set.
        if (!DeviceUtils.getConfigBoolean("clockHide", false)) {
            apps.add("theme_mode");
        }
        // Needs friend monitoring on and an overlay controller, which must be a MisaZaController,
        // that returns a friend activity name.
        if (getInstance().isFriendMonitor() && DingOverlay.getDingConfig() != null && ((MisaZaController) DingOverlay.getDingConfig()).getFriendActivityName() != null) {
            apps.add("friend_monitor");
        }
        // theme is added unless twHide is set, and only when the controller returns a group select
        // activity name.
        if (!DeviceUtils.getConfigBoolean("twHide", false) && DingOverlay.getDingConfig() != null && ((MisaZaController) DingOverlay.getDingConfig()).getGroupSelectActivityName() != null) {
            apps.add("theme");
        }
        return apps;
    }

    public int getThemeMode() {
        return DeviceUtils.getConfigInt("themeMode", 0);
    }

    public long getTiredLockTip() {
        // Defaults to 300000 ms; scheduleTireLock subtracts this value from the lock delay to time
        // the early alert.
        return DeviceUtils.getConfigLong("tiredLockTip", 300000L);
    }

    public long getDingAlertTime() {
        // Defaults to 1800000 ms.
        return DeviceUtils.getConfigLong("dingAlertTime", 1800000L);
    }

    public boolean isAccessibilityVoiceNotice() {
        return DeviceUtils.getConfigBoolean("accessbility_voice_notice", true);
    }

    public long getWarnAutoDingTime() {
        return DeviceUtils.getConfigLong("warn_auto_ding_time", 1L);
    }

    public boolean isIafbSet() {
        return AppContext.getPreferences().getBoolean("iafb", false);
    }

    public boolean isAlarmWarn() {
        // Defaults to true; it gates the 30-second pre-alert in scheduleAlarmWork.
        return DeviceUtils.getConfigBoolean("ding_alarm_warn", true);
    }

    public boolean isBackgroundGuard() {
        // On a SMARTISAN manufacturer, compared case-insensitively, this returns false whatever is
        // stored.
        if ("SMARTISAN".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        return DeviceUtils.getConfigBoolean("backgroundGuard", true);
    }

    public boolean isDingFinishSound() {
        return DeviceUtils.getConfigBoolean("dingFinishSound", false);
    }

    public boolean isDingStartSound() {
        return DeviceUtils.getConfigBoolean("dingStartSound", false);
    }

    public boolean isUninstall() {
        return AppContext.getPreferences().getBoolean("uninstall", false);
    }

    public boolean isForceAcc() {
        return DeviceUtils.getConfigBoolean("forceAcc", true);
    }

    public boolean isFriendMonitor() {
        return AppContext.getPreferences().getBoolean("friendMonitor", false);
    }

    public boolean isHideDingByLock() {
        return AppContext.getPreferences().getBoolean("isHideDingByLock", false);
    }

    public boolean isKeepScreenOn() {
        return DeviceUtils.getConfigBoolean("keep_screen_on", false);
    }

    public boolean isOpenPlanet() {
        return DeviceUtils.getConfigBoolean("open_planet", true);
    }
}
