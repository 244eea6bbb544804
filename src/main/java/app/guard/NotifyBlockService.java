package app.guard;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.util.DeviceUtils;

/**
 * Counts the notifications that arrive while a ding runs, for the result screen's
 * "notify_count". With "receiverMessage" off they are also removed from the shade.
 */
public class NotifyBlockService extends NotificationListenerService {
    public static NotifyBlockService instance;
    /**
     * Reset by startDing, so it counts one ding's notifications.
     */
    public int blockedCount;

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        instance = this;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        instance = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Own notifications and ones the user cannot clear are no messages.
        if (!DingOverlay.isDingRunning() || getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()) {
            return;
        }
        blockedCount++;
        DeviceUtils.putConfigInt("notify_count", blockedCount);
        if (!DeviceUtils.getConfigBoolean("receiverMessage", true)) {
            cancelNotification(sbn.getKey());
        }
    }
}
