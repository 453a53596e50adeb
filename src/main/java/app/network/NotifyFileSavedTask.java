/*
 * Posted by FileDownloadCallback after the body is written and flushed; passes the saved file's
 * path to the caller's onSuccess.
 */
package app.network;

import java.io.File;

public class NotifyFileSavedTask implements Runnable {

	public final FileDownloadCallback downloadCallback;
	public final File file;

	public NotifyFileSavedTask(FileDownloadCallback downloadCallback, File file) {
		this.downloadCallback=downloadCallback;
		this.file=file;
	}

	@Override
	public void run() {
		downloadCallback.callback.onSuccess(file.getPath());
	}
}
