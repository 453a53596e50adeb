package app.network;

public class NotifyDownloadErrorTask implements Runnable {

	public final FileDownloadCallback outer;

	public NotifyDownloadErrorTask(FileDownloadCallback outer) {
		this.outer=outer;
	}

	@Override
	public void run() {
		outer.callback.onFailure();
	}
}
