package app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.text.CalendarUtils;
import app.misaza.AppHolder;
import app.misaza.DingSaveTask;
import app.misaza.LoginPromptTask;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.APPOj;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiClient {

	public static GlobalHandler handler;
	public String path;
	
	
	public static boolean sendingFlag;
	public ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

	public ResponseCallback callback;
	public ProgressDialog progressDialog;

	public static interface GlobalHandler {

	}
	public static interface ResponseCallback<T> {
		public abstract void onSuccess(T value);

		public abstract void onError(int code, String msg);

	}

	
	public static class RequestBuilder2 {

		public String url;
		public RequestBuilder2() {
			ApiClient.sendingFlag = false;
		}
		public ApiClient build() {
			ApiClient ret = new ApiClient();
			ret.path = this.url;
			ret.params = this.params;
			return ret;
		}

		public ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		public RequestBuilder2 addInt(String k, Integer v) {
			if (v == null)
				return this;
			this.params.add(new BasicNameValuePair(k, String.valueOf(v)));
			return this;
		}

		public RequestBuilder2 addLong(String k, Long v) {
			if (v == null)
				return this;
			this.params.add(new BasicNameValuePair(k, String.valueOf(v)));
			return this;
		}

		public RequestBuilder2 addString(String k, String v) {
			if (v == null)
				return this;
			if (TextUtils.isEmpty(k))
				return this;
			this.params.add(new BasicNameValuePair(k, v));
			return this;
		}

	}

	
	public <T> void request(Class<? extends T> resultType, ResponseCallback<T> responseCallback) {
		this.callback = responseCallback;
		if (this.callback instanceof ActivityCallback) {
			Activity localActivity = ((ActivityCallback) this.callback).getActivity();
			if (ApiClient.sendingFlag && localActivity != null) {
				try {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(localActivity, 3);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					}
					progressDialog.setMessage("加载中...");
					progressDialog.setCancelable(true);
					progressDialog.show();
				} catch (Exception localE) {
					localE.printStackTrace();
					MobclickAgent.reportError(AppContext.context, localE);
				}
			}
		}

		Runnable task = new RequestTask(this, resultType, responseCallback);
		DeviceUtils.executor.execute(task);
	}
	
	public void dismissProgress() {
		try {
			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
		} catch (Exception localE) {
			localE.printStackTrace();
		}
	}
	
	public String buildUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(CalendarUtils.toBuilder("http://api.example/api_v1").append(path).toString());
		for (int i = 0; i < params.size(); i++) {
			if (i != 0) {
				sb.append(CalendarUtils
						.toBuilder("&")
						.append(params.get(i).getName())
						.append("=")
						.append(params.get(i).getValue()).toString());
			} else {
				sb.append(CalendarUtils
						.toBuilder("?")
						.append(params.get(i).getName())
						.append("=")
						.append(params.get(i).getValue()).toString());
			}
		}
		return sb.toString();
	}
	
	public Gson gson = new Gson();
	static class RequestTask implements Runnable {
		final ApiClient client;
		private final Class resultType;
		private final ResponseCallback callback;
		private boolean retried;

		public RequestTask(ApiClient paramApiClient, Class paramClass, ResponseCallback<?> paramCallback) {
			client = paramApiClient;
			resultType = paramClass;
			callback = paramCallback;
		}

		@Override
		public void run() {
			final ApiClient localThis = client;
			try {
				localThis.params.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
				localThis.params.add(new BasicNameValuePair("packageName", AppContext.context.getPackageName()));

				localThis.buildUrl();
				String json = HttpClient.getInstance().post("http://api.example/api_v1" + localThis.path,
						localThis.params, null, 0L);
				
				if (callback == null) {
					return;
				}
				if (!TextUtils.isEmpty(json)) {
					JSONObject key = new JSONObject(json);

					int code = 1;
					if (handler != null) {
						// Any code other than 1 is handed to the app and ends the normal result handling
						AppHolder el = (AppHolder) handler;
						APPOj myAppHolder = el.app;
						String msg = key.optString("msg");
						int responseCode = key.optInt("code");
						if (responseCode == -5) {
							final LoginPromptTask createAlertDialogTask = new LoginPromptTask(myAppHolder, client,
									responseCode, msg);
							DeviceUtils.mainHandler.post(createAlertDialogTask);
						} else if (responseCode != 1) {
							final DingSaveTask dingSaveTask = new DingSaveTask(client, responseCode, msg);
							DeviceUtils.mainHandler.post(dingSaveTask);
						} else {
							code = 0;
						}

						if (code != 0)
							return;
					}
					String json2 = key.optString("json");
					Runnable  task = new ParseResultTask(this, resultType, callback, json2);
					DeviceUtils.mainHandler.post(task);
				} else {
					Runnable errorResultTask = new ErrorResultTask(this, callback, new Exception("empty response"));
					DeviceUtils.mainHandler.post(errorResultTask);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!retried && (e != null) && (e.getMessage() != null) && (e.getMessage().contains("NameValuePair"))) {
					try {
						HttpClient.getInstance();
						HttpClient.instance = null;
						localThis.params.clear();
						retried = true;
						run();
						return;
					} catch (Exception localE2) {
						localE2.getMessage();
					}
				}
				Runnable errorResultTask = new ErrorResultTask(this, callback, e);
				DeviceUtils.mainHandler.post(errorResultTask);
				MobclickAgent.reportError(AppContext.context, e);
			}
		}
	}


}
