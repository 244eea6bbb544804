/*
 * Main-thread step that reports a failed request to its callback as error code -1 with the
 * exception's message, then closes the owning client's progress dialog.
 */
package app.request;

public final class ErrorResultTask implements Runnable {
		
		public final ApiClient.RequestTask owner;
		public final ApiClient.ResponseCallback callback;
		public final Exception error;
		@Override
		public final void run() {
			if (callback != null) callback.onError(-1, error.getMessage());
			owner.client.dismissProgress();
		}
		/**
		 * The constructor for the <code>ErrorResultTask</code> type.
		 */
		public ErrorResultTask(ApiClient.RequestTask owner, ApiClient.ResponseCallback callback, Exception error) {
			this.owner = owner;
			this.callback = callback;
			this.error = error;
		}
}
