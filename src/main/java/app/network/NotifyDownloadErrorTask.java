/*
 * Posted by FileDownloadCallback when reading or writing the body fails; runs the caller's
 * onFailure.
 */
package app.network;

public class NotifyDownloadErrorTask implements Runnable {

	public final FileDownloadCallback downloadCallback;

	public NotifyDownloadErrorTask(FileDownloadCallback downloadCallback) {
		this.downloadCallback=downloadCallback;
	}

	@Override
	public void run() {
		downloadCallback.callback.onFailure();
	}
}
