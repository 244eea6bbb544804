/*
 * Main-thread step that hands the reply's json field to onSuccess, decoded to resultType, and then
 * closes the owning client's progress dialog.
 */
package app.request;

import android.text.TextUtils;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

public final class ParseResultTask implements Runnable {
	
	public final ApiClient.RequestTask owner;
	public final ApiClient.ResponseCallback callback;
	public final Class resultType;
	public final String json;
	@Override
	public final void run() {
		try {
			// String results get the raw text, even when empty; other types get null for empty
			// text, else a Gson-decoded object.
			if (resultType == String.class) {
				callback.onSuccess(json);
			} else {
				if (TextUtils.isEmpty(json)) {
					callback.onSuccess(null);
				} else {
					final Object ret = owner.client.gson.fromJson(json, resultType);
					callback.onSuccess(ret);
				}
			}
			owner.client.dismissProgress();
		} catch (Exception e) {
			callback.onError(-1, e.getMessage());
			e.printStackTrace();
			owner.client.dismissProgress();
			MobclickAgent.reportError(AppContext.context, e);
		}
	}
	/**
	 * The constructor for the <code>ParseResultTask</code> type.
	 */
	public ParseResultTask(ApiClient.RequestTask owner, Class resultType, ApiClient.ResponseCallback callback,
			String json) {
		this.owner = owner;
		this.resultType = resultType;
		this.callback = callback;
		this.json = json;
	}

}
