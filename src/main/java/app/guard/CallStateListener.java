/*
 * Phone-state callback that logs call start, ring and end to analytics when reporting is enabled,
 * and links call state to the ding overlay. MonitorAccessibilityService registers it with
 * LISTEN_CALL_STATE, so onCallStateChanged is the callback that fires.
 */
package app.guard;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import app.prefs.AppContext;
import app.prefs.PermissionUtil;

import com.umeng.analytics.MobclickAgent;

public class CallStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            // 0 is CALL_STATE_IDLE: after a call ends the ding tick is handled, but only while the
            // accessibility service is enabled.
            case 0:
                if (AppContext.context.isReportEnabled()) {
                    MobclickAgent.onEvent(AppContext.context, "call_end");
                }
                if (PermissionUtil.isAccessibilityEnabled()) {
                    DingOverlay.handleDingTick();
                    return;
                }
                return;
            // 1 is CALL_STATE_RINGING: a visible overlay triggers a home action. The 2 case below
            // is CALL_STATE_OFFHOOK, which only logs.
            case 1:
                if (DingOverlay.isOverlayShown()) {
                    AppBlockMonitor.getInstance().performHome();
                }
                if (AppContext.context.isReportEnabled()) {
                    MobclickAgent.onEvent(AppContext.context, "call_receive");
                    return;
                }
                return;
            case 2:
                if (AppContext.context.isReportEnabled()) {
                    MobclickAgent.onEvent(AppContext.context, "call_start");
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
    }
}
