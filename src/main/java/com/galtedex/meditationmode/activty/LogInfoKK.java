package com.galtedex.meditationmode.activty;

import android.view.View;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.context.AppContext;
import app.base.BaseActivity;
import app.listener.LogUploadRunnable;
import app.dialog.FileLogger;

import com.galtedex.meditationmode.R;

import java.io.File;

/**
 * Screen to switch local logging on or off, upload the log and delete it.
 */
public class LogInfoKK extends BaseActivity implements View.OnClickListener {

    public TextView logStatusText, logInfoText;

    @Override
    public void onAfterTitleBar() {
        setTitleText("日志信息");

        logStatusText = (TextView)findViewById(R.id.logInfo_status_text);
        logInfoText = (TextView)findViewById(R.id.logInfo_info_text);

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
        boolean status = AppUtils.getBoolean("recordLog", false);
        logStatusText.setText(status ? "日志记录：已开启" : "日志记录：已关闭");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toggle_log_status:
                // Flips the stored "recordLog" flag, which is off by default.
                AppUtils.putBoolean("recordLog", !AppUtils.getBoolean("recordLog", false));
                refreshLogStatus();
                break;
            case R.id.upload_log:
                // The progress dialog is shown first, then the upload runs on its own thread off
                // the main thread.
                showCancelableProgress(false);
                new Thread(new LogUploadRunnable(this)).start();
                break;
            case R.id.delete_log:
                StringBuilder builder = FileLogger.logBuffer;
                // Only LocalFloatPackage.txt in the app's files directory is deleted. A missing
                // file is skipped, and the toast appears either way.
                String cachePath = AppContext.context.getFilesDir().getAbsolutePath() + File.separator + "LocalFloatPackage.txt";
                try {
                    File cacheFile = new File(cachePath);
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToastAsync("日志已删除");
                break;

        }
    }
}
