/*
 * Receives the result of an asynchronous OkHttp GET started by HttpManager.downloadFile and
 * streams a 200 response body into fileName inside dir. Each outcome is handed to the caller's
 * DownloadCallback through one of the Notify*Task runnables, posted on HttpManager's main-thread
 * handler, so the caller's methods run on the main thread while the copying runs on OkHttp's
 * callback thread. Those tasks read the public fields below, which is why they stay reachable from
 * outside the class.
 */
package app.network;

import app.util.FileUtils;
import app.util.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FileDownloadCallback implements Callback {

    public final String url;
    public final HttpManager.DownloadCallback callback;
    public final String dir;
    public final String fileName;

    public FileDownloadCallback(HttpManager httpManager, String url, HttpManager.DownloadCallback downloadCallback, String saveDir, String fileName) {
        super();
        this.url=url;
        this.callback=downloadCallback;
        this.dir=saveDir;
        this.fileName=fileName;
    }

	@Override
    public void onFailure(Call call, IOException e) {
		LogHelper.logException(e,"downLoadFile failure url = " + url);
        if (callback != null) {
			// Transport failures, where no response arrived at all, end here; the posted task
			// calls callback.onFailure on the main thread.
			HttpManager.getMainHandler().post(new NotifyFailureTask(this));
        }
    }

	@Override
    public void onResponse(Call call, Response response) throws IOException {
		// Only status 200 counts as success; any other code, including other 2xx codes, closes the
		// body and reports failure.
		if (response.code()==200) {
			// buf用于存放每次读取到的数据
			byte[] buff = new byte[2048];
			int len;// 用于存放每次读取到的数据长度
			// 总读取数量
			long sum = 0;

			String saveDirStr = FileUtils.createFileOrDir(dir);
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				// 读取数据源
				inputStream = response.body().byteStream();
				// 计算存储的总长度
				long total = response.body().contentLength();
				// 创建写入流
				File file = new File(saveDirStr, fileName);
				fileOutputStream = new FileOutputStream(file);

				while ((len = inputStream.read(buff)) != -1) {
					// 循环写入，每次读出来多少总数器里就写入多少
					fileOutputStream.write(buff, 0, len);
					sum += len;
					// 计算当前的进度
					int progress = (int) ((sum * 1.0f / total) * 100);
					if (callback != null && total > 0) {
						// One task is posted per 2048-byte chunk, so a 1 MB body queues 512
						// progress updates on the main thread.
						HttpManager.getMainHandler().post(new NotifyProgressTask(this,progress));
            		}
            	}
				fileOutputStream.flush();
				if (callback != null) {
					// Posted only after the loop and the flush, so in the handler's queue the
					// success task comes after the last progress task.
					HttpManager.getMainHandler().post(new NotifyFileSavedTask(this,file));
				}
			} catch (FileNotFoundException e) {
				LogHelper.logException(e, "downLoadFile onResponse");
				if (callback != null) {
					HttpManager.getMainHandler().post(new NotifyDownloadErrorTask(this));
				}
			} catch (IOException e) {
				LogHelper.logException(e, "downLoadFile onResponse");
				if (callback != null) {
					HttpManager.getMainHandler().post(new NotifyDownloadErrorTask(this));
				}
			} catch (Exception e) {
				LogHelper.logException(e, "downLoadFile onResponse");
				if (callback != null) {
					HttpManager.getMainHandler().post(new NotifyDownloadErrorTask(this));
				}
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
					}
				}
			}
			
		} else {
			response.body().close();
			if (callback != null) {
				HttpManager.getMainHandler().post(new NotifyResponseErrorTask(this));
			}
		}
	}

}
