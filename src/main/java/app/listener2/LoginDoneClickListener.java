package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.LoginAbi;

public final class LoginDoneClickListener implements View.OnClickListener {
   public final LoginAbi loginAbi;

   @Override
   public final void onClick(View view) {
       // -1 is Activity.RESULT_OK, so the caller receives a successful result before this screen
       // closes.
       loginAbi.setResult(-1);
       loginAbi.finish();
   }

    public LoginDoneClickListener(LoginAbi loginAbi) {
        this.loginAbi = loginAbi;
    }
}
