package com.yl.ding.work;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.DeviceUtils;

/**
 * Unique work "tire_start_alert", due the tip time before the fatigue lock. Sends
 * "ACTION_TRIE_ALERT", which TiredReceiver handles.
 */
public class TireStartAlertWork extends Worker {

    public TireStartAlertWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_TRIE_ALERT"));
        return Result.success();
    }
}
