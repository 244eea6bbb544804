package com.yl.ding.work;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.DeviceUtils;

/**
 * Unique work "alarm_ding_start_alert", due 30 seconds before a scheduled ding. Sends
 * "ACTION_AUTO_RUN_BEFORE_ALERT", which AlarmReceiver handles.
 */
public class AlarmDingStartAlertWork extends Worker {

    public AlarmDingStartAlertWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_AUTO_RUN_BEFORE_ALERT"));
        return Result.success();
    }
}
