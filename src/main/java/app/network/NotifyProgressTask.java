package app.network;

/**
 * ProgressTask
 */
public class NotifyProgressTask implements Runnable {

	public final FileDownloadCallback outer;
	public final int progress;

	public NotifyProgressTask(FileDownloadCallback outer, int progress) {
		this.outer=outer;
		this.progress=progress;
	}

	@Override
	public void run() {
		outer.callback.onProgress(progress);
	}
}
