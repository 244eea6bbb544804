package app.listener2;

import android.view.View;

import com.galtedex.meditationmode.act.LoginAbi;

public final class LoginDoneClickListener implements View.OnClickListener {
   public final LoginAbi.LoginHandler.ButtonCallback parent;

   @Override
   public final void onClick(View view) {
       LoginAbi.LoginHandler.ButtonCallback parent = this.parent;
       // -1 is Activity.RESULT_OK, so the caller receives a successful result before this screen
       // closes.
       parent.handler.loginAbi.setResult(-1);
       parent.handler.loginAbi.finish();
   }

    public LoginDoneClickListener(LoginAbi.LoginHandler.ButtonCallback parent) {
        this.parent = parent;
    }
}
