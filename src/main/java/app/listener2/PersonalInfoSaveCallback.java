/*
 * Completes a nickname save request. On success the new nickname is set on the activity's user and
 * persisted through UserSession; either outcome closes the progress dialog.
 */
package app.listener2;

import com.galtedex.meditationmode.act.PersonalInfoBi;

import app.request.ApiClient;
import app.session.UserSession;

public class PersonalInfoSaveCallback implements ApiClient.ResponseCallback {

	public final PersonalInfoBi activity;
	public final String nickname;
	
	public PersonalInfoSaveCallback(PersonalInfoBi pib, String name){
		activity = pib;
		nickname = name;
	}
	
	@Override
	public void onSuccess(Object result) {
		activity.user.setNickname(nickname);
		// A failed local save is only logged, so the dialog is still dismissed.
		try {
			UserSession.getInstance().saveUser(activity.user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.dismissProgressDialog();
	}

	@Override
	public void onError(int errno, String msg) {
		activity.dismissProgressDialog();
	}
}
