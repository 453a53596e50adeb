/*
 * Posted by FileDownloadCallback when the status is not 200, after the body is closed; runs the
 * caller's onFailure.
 */
package app.network;

public class NotifyResponseErrorTask implements Runnable {

	public final FileDownloadCallback downloadCallback;

	public NotifyResponseErrorTask(FileDownloadCallback downloadCallback) {
		this.downloadCallback=downloadCallback;
	}

	@Override
	public void run() {
		downloadCallback.callback.onFailure();
	}
}
