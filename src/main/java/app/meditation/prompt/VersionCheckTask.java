/*
 * Compares the remote version config with the installed version code and, when an update is due,
 * posts an update dialog to the given handler. Only the dialog work goes through the handler,
 * using the context the weak reference holds at that moment. The dialog either opens the download
 * link or stores the remote version so the prompt stays hidden for it.
 */
package app.meditation.prompt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.prefs.AppContext;
import app.prefs.ParamsHolder;
import app.util.DeviceUtils;

public class VersionCheckTask implements Runnable {
    public final Handler handler;
    /**
     * Holds the dialog's context weakly, so the task does not keep it alive, and reads it only
     * when the dialog is built.
     */
    public final WeakReference mWeakReference;

    public VersionCheckTask(MeditationHelper service, Handler handler, WeakReference reference) {
        this.handler = handler;
        this.mWeakReference = reference;
    }

    @Override //java.lang.Runnable
    public void run() {
        try {
            PackageInfo packageInfo = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0);
            int version = packageInfo.versionCode;
            JSONObject remote = ParamsHolder.getInstance().getJsonObject("version");
            // Without a version entry in the config, there is nothing to compare.
            if (remote == null) {
                return;
            }
            String desc = remote.optString("desc");
            String url = remote.optString("url");
            int curVersion = remote.optInt("version");
            String channels = remote.optString("channels");
            // Skipped when the installed code is already at or above the remote one, or when the
            // user dismissed this exact remote version. For example, installed 120 with remote 125
            // and stored 0 shows the dialog, while stored 125 hides it until the remote number
            // changes.
            if (version >= curVersion || AppContext.getPreferences().getInt("version", 0) == curVersion) {
                return;
            }
            // A non-empty channels string limits the prompt to builds whose UMENG_CHANNEL meta
            // value appears in it as a substring.
            if(!TextUtils.isEmpty(channels) && !channels.contains(DeviceUtils.getMetaDataString("UMENG_CHANNEL"))) {
                return;
            }
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        CustomDialog.Builder builder = new CustomDialog.Builder((Context) VersionCheckTask.this.mWeakReference.get());
                        builder.title = "版本更新";
                        builder.setMessage(desc);
                        builder.positiveText = "立即更新";
                        builder.positiveListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(AppContext.context, "versionUpdateClick");
                                Intent intent = new Intent("android.intent.action.VIEW");
                                // If starting the view intent fails, the same intent is pointed at
                                // a fixed fallback page and a no_market event is logged. A second
                                // failure is only printed.
                                try {
                                    intent.setData(Uri.parse(url));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppContext.context.startActivity(intent);
                                } catch (Exception e) {
                                    intent.setData(Uri.parse("http://h5.vendor.example/ding.html"));
                                    MobclickAgent.onEvent(AppContext.context, "no_market");
                                    e.printStackTrace();
                                    try {
                                        AppContext.context.startActivity(intent);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        };
                        builder.negativeText = "不再提示";
                        builder.negativeListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the remote version, so the check at the top of run()
                                // skips this version from now on.
                                AppContext.getPreferences().edit().putInt("version", curVersion).apply();
                            }
                        };
                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any exception in the check ends the task without a dialog and is only printed.
            e.printStackTrace();
        }


    }
}
