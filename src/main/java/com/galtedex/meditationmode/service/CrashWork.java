package com.galtedex.meditationmode.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.prefs.AppContext;
import app.util.DeviceUtils;

public class CrashWork extends Worker
{
    /**
     * Hands the package name to DeviceUtils.startAppByPackage and then always returns
     * Result.success(); startAppByPackage reports its own failures instead of throwing.
     */
    public CrashWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String packageName = AppContext.context.getPackageName();
        DeviceUtils.startAppByPackage(packageName);

        return Result.success();
    }
}
