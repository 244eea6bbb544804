/*
 * Click handler on PersonalInfoBi that opens GroupVipBi with the source tag personal_click, and
 * only after that logs the user_pay_user_info analytics event.
 */
package app.listener2;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.PersonalInfoBi;

import app.prefs.AppContext;

public final class PersonalInfoPayListener implements View.OnClickListener {
    public final PersonalInfoBi personalInfoBi;

    @Override
    public final void onClick(View view) {
        GroupVipBi.launch(personalInfoBi, "personal_click");
        MobclickAgent.onEvent(AppContext.context, "user_pay_user_info");
    }

    public PersonalInfoPayListener(PersonalInfoBi personalInfoBi) {
        this.personalInfoBi = personalInfoBi;
    }
}
