package app.listener2;

import android.app.Activity;
import android.view.View;

import com.galtedex.meditationmode.act.LoginAbi;

public final class LoginDoneClickListener implements View.OnClickListener {
   public final LoginAbi loginAbi;

   @Override
   public final void onClick(View view) {
       // The caller receives a successful result before this screen closes.
       loginAbi.setResult(Activity.RESULT_OK);
       loginAbi.finish();
   }

    public LoginDoneClickListener(LoginAbi loginAbi) {
        this.loginAbi = loginAbi;
    }
}
