/*
 * Posted by FileDownloadCallback when the request itself fails; runs the caller's onFailure.
 */
package app.network;

public class NotifyFailureTask implements Runnable {

	public final FileDownloadCallback downloadCallback;

	public NotifyFailureTask(FileDownloadCallback downloadCallback) {
		this.downloadCallback=downloadCallback;
	}

	@Override
	public void run() {
		downloadCallback.callback.onFailure();
	}
}
