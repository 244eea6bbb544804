package com.galtedex.meditationmode.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b.t.x;

import core.util.AppContext;

public class CrashWork extends Worker
{
    /**
     * Hands the package name to x.A0 and then always returns Result.c_2; an exception thrown by
     * x.A0 propagates out of doWork instead.
     */
    public CrashWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String mPackageName = AppContext.context.getPackageName();
        x.A0(mPackageName);

        return new Result.c_2();
    }
}
