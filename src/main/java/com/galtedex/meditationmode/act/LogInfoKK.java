/*
 * Lets the user turn log recording on or off, upload the log, or delete a text file in the app's
 * files directory. The on/off state is the "recordLog" config flag. onTitleBarReady binds the
 * views and listeners once. refreshLogStatus re-reads the flag, so the label matches the stored
 * value after every toggle.
 */
package com.galtedex.meditationmode.act;

import android.view.View;
import android.widget.TextView;

import app.util.DeviceUtils;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.listener2.LogUploadTask;

import com.galtedex.meditationmode.R;

import java.io.File;

public class LogInfoKK extends BaseActivity implements View.OnClickListener {

    public TextView logStatusText, logView;

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("日志信息");

        logStatusText = (TextView)findViewById(R.id.logInfo_status_text);
        logView = (TextView)findViewById(R.id.logInfo_info_text);

        // The label is filled before the listeners are attached, so it shows the stored value
        // before any tap.
        refreshLogStatus();
        findViewById(R.id.toggle_log_status).setOnClickListener(this);
        findViewById(R.id.upload_log).setOnClickListener(this);
        findViewById(R.id.delete_log).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logkk;
    }

    public void refreshLogStatus() {
        boolean status = DeviceUtils.getConfigBoolean("recordLog", false);
        logStatusText.setText(status ? "日志记录：已开启" : "日志记录：已关闭");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toggle_log_status:
                // The flag is read with a default of false and its negation is written back, so an
                // unset flag becomes true on the first tap.
                DeviceUtils.putConfigBoolean("recordLog", !DeviceUtils.getConfigBoolean("recordLog", false));
                refreshLogStatus();
                break;
            case R.id.upload_log:
                showLoadingDialog(false);
                // The upload runs on a new thread, keeping that work off the UI thread. The
                // loading dialog shown just before it is not dismissed by this method.
                new Thread(new LogUploadTask(this)).start();
                break;
            case R.id.delete_log:
                String cachePath = AppContext.context.getFilesDir().getAbsolutePath() + File.separator + "LocalFloatPackage.txt";
                try {
                    File cacheFile = new File(cachePath);
                    // A missing file is skipped, and the toast below is shown in both cases.
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast("日志已删除");
                break;

        }
    }
}
