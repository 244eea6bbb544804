package app.listener2;

import android.view.View;

import app.meditation.prompt.ViewShotRunnable;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.ChallengeShareBi;

public final class ChallengeShareClickListener implements View.OnClickListener {
   public final ChallengeShareBi activity;

   @Override
   public final void onClick(View view) {
      ChallengeShareBi self = this.activity;
      self.showLoadingDialog(true);
      View shareView = self.findViewById(R.id.share_container);
      // The capture waits 500 ms after the loading dialog shows (ShareHelper.shareImage closes it)
      // so the share container can update before ViewShotRunnable receives it.
      DeviceUtils.mainHandler.postDelayed(new ViewShotRunnable(shareView, self), 500L);
   }

    public ChallengeShareClickListener(ChallengeShareBi activity) {
        this.activity = activity;
    }
}
