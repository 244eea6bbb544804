/*
 * Builds API requests and runs them off the main thread. RequestBuilder collects non-null
 * parameters into an ApiClient; request() may show a spinner for an ActivityCallback, then queues
 * a RequestTask on DeviceUtils.executor. The task adds token and packageName, posts to the base
 * URL plus path through HttpClient, and reads the reply's code, msg and json fields. Outcomes are
 * posted to DeviceUtils.mainHandler as ParseResultTask, ErrorResultTask, LoginPromptTask or
 * DingSaveTask.
 */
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

	/**
	 * If set it must be an AppHolder, as run() casts it; if null, reply codes are not checked and
	 * every non-empty reply is parsed.
	 */
	public static GlobalHandler handler;
	public String path;
	
	
	/**
	 * Shared by all clients; each new RequestBuilder resets it to false, so it must be set after
	 * creating the builder and before request().
	 */
	public static boolean showProgress;
	public ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

	public ResponseCallback callback;
	public ProgressDialog progressDialog;

	public static interface GlobalHandler {

	}
	public static interface ResponseCallback<T> {
		public abstract void onSuccess(T value);

		public abstract void onError(int code, String msg);

	}

	
	public static class RequestBuilder {

		public String url;
		public RequestBuilder() {
			ApiClient.showProgress = false;
		}
		public ApiClient build() {
			ApiClient ret = new ApiClient();
			ret.path = this.url;
			// The client gets the builder's own list, not a copy, so later adds through the
			// builder still reach it.
			ret.params = this.params;
			return ret;
		}

		public ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		public RequestBuilder addInt(String k, Integer v) {
			// Null values are skipped: addInt("page", null) adds nothing, while addInt("page", 2)
			// adds page=2.
			if (v == null)
				return this;
			this.params.add(new BasicNameValuePair(k, String.valueOf(v)));
			return this;
		}

		public RequestBuilder addLong(String k, Long v) {
			if (v == null)
				return this;
			this.params.add(new BasicNameValuePair(k, String.valueOf(v)));
			return this;
		}

		public RequestBuilder addString(String k, String v) {
			if (v == null)
				return this;
			// Unlike the numeric adders, a null or empty key is dropped too.
			if (TextUtils.isEmpty(k))
				return this;
			this.params.add(new BasicNameValuePair(k, v));
			return this;
		}

	}

	
	public <T> void request(Class<? extends T> resultType, ResponseCallback<T> responseCallback) {
		this.callback = responseCallback;
		// A spinner is shown only for an ActivityCallback whose Activity is still reachable while
		// showProgress is true.
		if (this.callback instanceof ActivityCallback) {
			Activity activity = ((ActivityCallback) this.callback).getActivity();
			if (ApiClient.showProgress && activity != null) {
				try {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(activity, 3);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					}
					progressDialog.setMessage("加载中...");
					progressDialog.setCancelable(true);
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(AppContext.context, e);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first pair follows "?" and later ones "&" as name=value, unencoded: path "/list" with
	 * page=2 and size=10 gives the base plus "/list?page=2&size=10".
	 */
	public String buildUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(CalendarUtils.toBuilder("https://api.example/api_v1").append(path).toString());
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

		public RequestTask(ApiClient client, Class resultType, ResponseCallback<?> callback) {
			this.client = client;
			this.resultType = resultType;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				client.params.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
				client.params.add(new BasicNameValuePair("packageName", AppContext.context.getPackageName()));

				client.buildUrl();
				String json = HttpClient.getInstance().post("https://api.example/api_v1" + client.path,
						client.params, null, 0L);
				
				if (callback == null) {
					return;
				}
				if (!TextUtils.isEmpty(json)) {
					JSONObject key = new JSONObject(json);

					// A local flag, not the server code: only envelope code 1 sets it to 0; code
					// -5 posts a LoginPromptTask and, say, code 3 a DingSaveTask, both leaving it
					// at 1.
					int code = 1;
					if (handler != null) {
						// Any code other than 1 is handed to the app and ends the normal result handling
						AppHolder appHolder = (AppHolder) handler;
						APPOj app = appHolder.app;
						String msg = key.optString("msg");
						int responseCode = key.optInt("code");
						if (responseCode == -5) {
							final LoginPromptTask loginPromptTask = new LoginPromptTask(app, client,
									responseCode, msg);
							DeviceUtils.mainHandler.post(loginPromptTask);
						} else if (responseCode != 1) {
							final DingSaveTask dingSaveTask = new DingSaveTask(client, responseCode, msg);
							DeviceUtils.mainHandler.post(dingSaveTask);
						} else {
							code = 0;
						}

						if (code != 0)
							return;
					}
					// optString gives an empty string for a missing json field.
					String resultJson = key.optString("json");
					Runnable  task = new ParseResultTask(this, resultType, callback, resultJson);
					DeviceUtils.mainHandler.post(task);
				} else {
					Runnable errorResultTask = new ErrorResultTask(this, callback, new Exception("empty response"));
					DeviceUtils.mainHandler.post(errorResultTask);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// One retry for failures mentioning NameValuePair: the HttpClient singleton is
				// reset, parameters are cleared, and run() repeats on this thread.
				if (!retried && (e != null) && (e.getMessage() != null) && (e.getMessage().contains("NameValuePair"))) {
					try {
						HttpClient.getInstance();
						HttpClient.instance = null;
						// This also empties the builder's list, so the retry sends only the token
						// and packageName that run() adds back.
						client.params.clear();
						retried = true;
						run();
						return;
					} catch (Exception retryError) {
						retryError.getMessage();
					}
				}
				// Other failures, and any failure once retried is set, reach the callback as
				// onError(-1, message) and are reported to Umeng.
				Runnable errorResultTask = new ErrorResultTask(this, callback, e);
				DeviceUtils.mainHandler.post(errorResultTask);
				MobclickAgent.reportError(AppContext.context, e);
			}
		}
	}


}
