package com.yl.ding.work;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.DeviceUtils;

/**
 * Unique work "global_monitor", due when the global usage limit would be reached. Sends
 * "ACTION_GLOBAL_MONITOR", which GlobalMonitorReceiver handles.
 */
public class GlobalMonitorWork extends Worker {

    public GlobalMonitorWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_GLOBAL_MONITOR"));
        return Result.success();
    }
}
