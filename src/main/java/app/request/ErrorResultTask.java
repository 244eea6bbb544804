package app.request;

public final class ErrorResultTask implements Runnable {
		
		public final ApiClient.RequestTask owner;
		public final ApiClient.ResponseCallback callback;
		public final Exception error;
		@Override
		public final void run() {
			final ApiClient.RequestTask localThis = owner;
			final ApiClient.ResponseCallback localCallback = callback;
			final Exception localE = error;
			if (localCallback != null) localCallback.onError(-1, localE.getMessage());
			localThis.client.dismissProgress();
		}
		/**
		 * The constructor for the <code>ErrorResultTask</code> type.
		 */
		public ErrorResultTask(ApiClient.RequestTask localThis, ApiClient.ResponseCallback localCallback, Exception localE) {
			owner = localThis;
			callback = localCallback;
			error = localE;
		}
}
