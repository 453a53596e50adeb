package app.network;

import java.io.File;

public class NotifyFileSavedTask implements Runnable {

	public final FileDownloadCallback outer;
	public final File file;

	public NotifyFileSavedTask(FileDownloadCallback outer, File file) {
		this.outer=outer;
		this.file=file;
	}

	@Override
	public void run() {
		outer.callback.onSuccess(file.getPath());
	}
}
