/*
 * Handles the save response for TimeTravelInputBi. On success, if the input animation is done it
 * opens TimeTravelSaveBi and finishes the input screen; otherwise it only sets submitPending. On
 * failure it shows a save-failed toast.
 */
package app.listener2;

import android.app.Activity;
import android.content.Intent;

import com.galtedex.meditationmode.act.TimeTravelInputBi;
import com.galtedex.meditationmode.act.TimeTravelSaveBi;

import app.request.ActivityCallback;

public class TimeTravelSaveCallback extends ActivityCallback<String> {
    public final TimeTravelInputBi inputBi;

    public TimeTravelSaveCallback(TimeTravelInputBi inputBi, Activity act) {
        super(act);
        this.inputBi = inputBi;
    }

    @Override
    public void onSuccess(String s) {
        if (inputBi.animationDone) {
            inputBi.startActivity(new Intent(inputBi, TimeTravelSaveBi.class));
            inputBi.finish();
        } else {
            inputBi.submitPending = true;
        }
    }

    @Override
    public void onError(int code, String msg) {
        inputBi.showToast("保存失败");
    }
}
