/*
 * Handles the QQ login round trip. onCreate starts a login through QqShareManager's API object
 * when that object exists and its session is not valid. onActivityResult hands the returned result
 * to an ActivityResultTask and then closes the activity. Any touch on the activity also closes it.
 */
package com.beltavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import app.auth.ActivityResultTask;
import app.session.QqShareManager;
import app.util.DeviceUtils;

public class QQEntryActivity extends Activity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QqShareManager authManager = QqShareManager.getInstance();
        // The result is processed on the shared executor, off the main thread, and finish() runs
        // at once without waiting for that task.
        DeviceUtils.executor.execute(new ActivityResultTask(authManager, requestCode, resultCode, data));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (QqShareManager.getInstance().tencentApi != null && !QqShareManager.getInstance().tencentApi.isSessionValid()) {
            QqShareManager.getInstance().tencentApi.login(this, "all", QqShareManager.getInstance().uiListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}
