/*
 * Keeps a map of integer keys to unlock counts for the current day and persists the map, the day's
 * MM-dd date and the first unlock time in config. resetIfNewDay clears yesterday's data when the
 * date string changes, and getToday calls it first before turning the map into a OneDayUse
 * summary.
 */
package app.ding.alarm;

import app.util.DeviceUtils;

import com.yl.model.OneDayUse;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

//解锁次数计数器
public class UnlockCounter {
    public static UnlockCounter instance;
    public HashMap<Integer, Integer> unlockCounts;
    public String unlockDate;
    /**
     * Only month and day are kept, for example "03-07", and resetIfNewDay compares these strings
     * exactly.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    public long firstUnlockTime;

    public static UnlockCounter getInstance() {
        if (instance == null) {
            instance = new UnlockCounter();
        }
        return instance;
    }

    public UnlockCounter() {
        try {
            unlockCounts = (HashMap<Integer, Integer>) DeviceUtils.getObjectConfig("mUnLockCountMap");
            // With a saved map, the date and first unlock time are restored as saved even if that
            // date is not today; resetIfNewDay clears them on the next check.
            if (unlockCounts != null) {
                unlockDate = DeviceUtils.getConfigString("mUnLockDate");
                // Falls back to the current time when no first unlock time was saved.
                firstUnlockTime = DeviceUtils.getConfigLong("todayFirstUnLockTime", System.currentTimeMillis());
                DeviceUtils.putConfigString("mUnLockDate", unlockDate);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When there is no saved map or the read fails, a fresh day starts with the current date
        // and time.
        unlockCounts = new HashMap<Integer, Integer>();
        unlockDate = dateFormat.format(System.currentTimeMillis());
        firstUnlockTime = System.currentTimeMillis();
    }



    public void resetIfNewDay() {
        long currentTime = System.currentTimeMillis();
        String currentDate = dateFormat.format(currentTime);
        // For example, if unlockDate is "03-07" and now formats as "03-08", the map is cleared,
        // the date and first unlock time move to now, and all three are saved. A failed save only
        // prints, and memory stays updated.
        if (!currentDate.equals(unlockDate)) {
            unlockCounts.clear();
            unlockDate = currentDate;
            firstUnlockTime = currentTime;
            try {
                DeviceUtils.putObjectConfig("mUnLockCountMap", unlockCounts);
                DeviceUtils.putConfigString("mUnLockDate", currentDate);
                DeviceUtils.putConfigLong("todayFirstUnLockTime", firstUnlockTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Today's unlocks by hour, read from the counts kept here. The total is the sum of the hours
     * and the first use is the first unlock of the day.
     */
    public OneDayUse getToday() {
        resetIfNewDay();
        OneDayUse today = new OneDayUse();
        today.firstUseTime = firstUnlockTime;
        for (Map.Entry<Integer, Integer> entry : unlockCounts.entrySet()) {
            OneDayUse.HourUse hourUse = new OneDayUse.HourUse();
            hourUse.use = entry.getValue();
            today.hourData.put(entry.getKey(), hourUse);
            // totalUseTime here sums unlock counts, not durations, and maxUseCount is the largest
            // single count; for example {9:2, 14:5} gives a total of 7 and a max of 5.
            today.totalUseTime += hourUse.use;
            today.maxUseCount = Math.max(today.maxUseCount, hourUse.use);
        }
        return today;
    }
}
