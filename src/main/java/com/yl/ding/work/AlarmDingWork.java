package com.yl.ding.work;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.DeviceUtils;

/**
 * Unique work "alarm_ding", due when a scheduled ding starts or ends. Sends "ACTION_AUTO_RUN",
 * which AlarmReceiver handles.
 */
public class AlarmDingWork extends Worker {

    public AlarmDingWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_AUTO_RUN"));
        return Result.success();
    }
}
