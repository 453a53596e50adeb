/*
 * Posted by FileDownloadCallback after each 2048-byte chunk when the length is known; passes that
 * percentage to the caller's onProgress.
 */
package app.network;

/**
 * ProgressTask
 */
public class NotifyProgressTask implements Runnable {

	public final FileDownloadCallback downloadCallback;
	public final int progress;

	public NotifyProgressTask(FileDownloadCallback downloadCallback, int progress) {
		this.downloadCallback=downloadCallback;
		this.progress=progress;
	}

	@Override
	public void run() {
		downloadCallback.callback.onProgress(progress);
	}
}
