/*
 * No-op response callback that keeps its Activity behind a SoftReference; ApiClient uses that
 * Activity to show a progress dialog.
 */
package app.request;

import android.app.Activity;

import java.lang.ref.SoftReference;

public class ActivityCallback<T> implements ApiClient.ResponseCallback<T> {
	public SoftReference<Activity> activityRef;

	public ActivityCallback(Activity activity) {
		this.activityRef = new SoftReference<Activity>(activity);
	}

	public Activity getActivity() {
		// Returns null once the Activity has been collected.
		return activityRef.get();
	}

	@Override
	public void onSuccess(T value) {
	}

	@Override
	public void onError(int code, String msg) {
	}
}
