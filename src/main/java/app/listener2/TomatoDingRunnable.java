/*
 * Starts a focus session for the tomato item at the given adapter position. The item is copied
 * into a new Ding: its JSON goes into extra, its duration sets the duration, original duration and
 * end time, and its whitelist is appended to the globally allowed apps. The ding is then passed to
 * DingOverlay. Any exception is only printed.
 */
package app.listener2;

import com.google.gson.Gson;
import com.yl.model.Ding;
import com.yl.model.Tomato;
import com.galtedex.meditationmode.act.TomatoListBi;

import app.guard.DingOverlay;
import app.ding.alarm.DingSettings;

import java.util.ArrayList;
import java.util.List;

public final class TomatoDingRunnable implements Runnable {

    public final TomatoListBi activity;
    public final int position;

    public TomatoDingRunnable(TomatoListBi activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        int pos = position;
        Tomato detail = (Tomato) activity.tomatoAdapter.l(pos);
        // If the adapter yields null for this position, nothing starts.
        if (detail == null) {
            return;
        }
        try {
            // Set before serialising, so the JSON in extra carries index 1.
            detail.index = 1;
            Ding ding = new Ding();
            ding.extra = (new Gson()).toJson(detail);
            ding.originDuration = ding.duration = detail.dingDuration;
            // The end time is now plus the duration; a 25-minute item ends 1,500,000 ms after the
            // current clock.
            ding.dingOutTime = System.currentTimeMillis() + detail.dingDuration;
            // Copied into a new ArrayList, so adding the item's apps leaves the list from
            // DingSettings unchanged.
            List whiteApps = new ArrayList<>(DingSettings.getInstance().getAllowedApps());
            whiteApps.addAll(detail.dingWhiteList);
            ding.whiteAppList = whiteApps;
            ding.title = detail.name;
            ding.content = "番茄专注中";
            ding.ignoreRecord = false;
            ding.dingType = 7;
            ding.isStartSound = detail.dingSound;
            ding.isFinishSound = detail.restSound;
            ding.dingId = detail.id;
            ding.isExited = false;
            DingOverlay.getInstance().startDing(ding);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
