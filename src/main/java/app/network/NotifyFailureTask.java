package app.network;

public class NotifyFailureTask implements Runnable {

	public final FileDownloadCallback outer;

	public NotifyFailureTask(FileDownloadCallback outer) {
		this.outer=outer;
	}

	@Override
	public void run() {
		outer.callback.onFailure();
	}
}
