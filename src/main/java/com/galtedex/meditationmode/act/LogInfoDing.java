/*
 * Shows whether log recording is on and lets the user flip it, delete the saved log file or export
 * the logs. The on/off state lives only in the AppUtils boolean "recordLog": onClick toggles it
 * and refreshRecordLogStatus re-reads it into the label. initView must run before any click, since
 * it binds recordLogStatus and registers this class as the listener for all three controls.
 * Deleting and exporting are independent of the toggle: one removes a fixed file under the app's
 * files directory, the other hands this activity to LogExportTask on a new thread.
 */
package com.galtedex.meditationmode.act;

import android.view.View;
import android.widget.TextView;

import c.e.a.a.RequestBuilder;
import c.h.AppContext;
import c.h.AppUtils;
import c.q.m.BaseActivity;
import c.r.a.d0.LogFileManager;
import c.r.a.x.LogExportTask;

import com.galtedex.meditationmode.R;

import java.io.File;

public class LogInfoDing extends BaseActivity implements View.OnClickListener {
    public TextView recordLogStatus;
    public TextView logHintText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_info_ding;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 2131231586:{
                // The current value is read with a default of false, so the first tap on a
                // never-set flag turns recording on; the label is refreshed right after so it
                // matches the stored value.
                AppUtils.putBoolean("recordLog",!AppUtils.getBoolean("recordLog",false));
                refreshRecordLogStatus();
                break;
            }
            case R.id.text_clear_logs:{
                StringBuilder logBuffer = LogFileManager.logBuffer;
                // Builds "<filesDir>/LocalFloatPackage.txt" by appending the separator and file
                // name to the absolute files-directory path.
                String path = RequestBuilder.appendToString(new StringBuilder().append(AppContext.context.getFilesDir().getAbsolutePath()),
                        File.separator,
                        "LocalFloatPackage.txt");
                // Any exception from the existence check or delete is printed and swallowed, so
                // the deleted toast below shows even when removal failed.
                try{
                    File file = new File(path);
                    if(file.exists()){
                        file.delete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                showToast("日志已删除");
                break;
            }
            case R.id.text_share_logs:{
                setLoading(false);
                // Export runs on its own thread rather than the UI thread; the task receives this
                // activity.
                new Thread(new LogExportTask(this)).start();
                break;
            }
        }
    }

    @Override
    public void initView() {
        setTitleText("日志信息");
        recordLogStatus=(TextView)findViewById(R.id.text_log_status);
        logHintText=(TextView)findViewById(R.id.text_log_hint);
        refreshRecordLogStatus();
        findViewById(2131231586).setOnClickListener(this);
        findViewById(R.id.text_share_logs).setOnClickListener(this);
        findViewById(R.id.text_clear_logs).setOnClickListener(this);
    }

    public void refreshRecordLogStatus(){
        if(AppUtils.getBoolean("recordLog",false)){
            recordLogStatus.setText("日志记录：已开启");
        }else{
            recordLogStatus.setText("日志记录：已关闭");
        }
    }
}
