package com.yl.ding.work;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.DeviceUtils;

/**
 * Unique work "tire_lock", due when the fatigue lock is to start. Sends "ACTION_NIGHT_TRIE", which
 * TiredReceiver handles.
 */
public class TireLockWork extends Worker {

    public TireLockWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        DeviceUtils.sendPermissionBroadcast(new Intent("ACTION_NIGHT_TRIE"));
        return Result.success();
    }
}
