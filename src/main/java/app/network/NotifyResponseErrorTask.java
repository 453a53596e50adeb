package app.network;

public class NotifyResponseErrorTask implements Runnable {

	public final FileDownloadCallback outer;

	public NotifyResponseErrorTask(FileDownloadCallback outer) {
		this.outer=outer;
	}

	@Override
	public void run() {
		outer.callback.onFailure();
	}
}
