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
		final ApiClient.RequestTask localThis = owner;
		final Class localType = resultType;
		final ApiClient.ResponseCallback localCallback = callback;
		final String localJson = json;
		try {
			if (localType == String.class) {
				localCallback.onSuccess(localJson);
			} else {
				if (TextUtils.isEmpty(localJson)) {
					localCallback.onSuccess(null);
				} else {
					final Object ret = localThis.client.gson.fromJson(localJson, localType);
					localCallback.onSuccess(ret);
				}
			}
			localThis.client.dismissProgress();
		} catch (Exception localE) {
			localCallback.onError(-1, localE.getMessage());
			localE.printStackTrace();
			localThis.client.dismissProgress();
			MobclickAgent.reportError(AppContext.context, localE);
		}
	}
	/**
	 * The constructor for the <code>ParseResultTask</code> type.
	 */
	public ParseResultTask(ApiClient.RequestTask localThis, Class localType, ApiClient.ResponseCallback localCallback,
			String localJson) {
		owner = localThis;
		resultType = localType;
		callback = localCallback;
		json = localJson;
	}

}
