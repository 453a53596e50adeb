/*
 * Uploads a batch of error-log files to a given URL off the main thread, and allows only one batch
 * at a time. getInstance lazily creates the shared instance under the class lock. uploadErrorLogs
 * sets the uploading flag and posts each file in order on an RxJava io thread. It clears the flag
 * on the main thread when the stream completes or fails. A call made while a batch is running
 * returns at once, and its files are not queued.
 */
package app.util;

import android.content.Context;

import com.brateno.unifiedplatform.interfaces.IFileDisposeCallBack;

import app.network.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ErrorLogUploader {

  public static final String TAG = "g0";
  public static ErrorLogUploader instance;
  /**
   * Set before the stream starts and cleared only in onComplete or onError, so it stays true for
   * the whole batch, including every file upload.
   */
  public boolean uploading = false;

  public static ErrorLogUploader getInstance() {
    synchronized (ErrorLogUploader.class) {
      if (instance == null) {
        instance = new ErrorLogUploader();
      }
    }
    return instance;
  }

  public void uploadErrorLogs(final Context context, final String url, final File[] files, final IFileDisposeCallBack callBack) {
    if (uploading) {
      return;
    }
    if(files == null || files.length <= 0){
      return;
    }
    uploading = true;
    // The emitter sends no items, only completion, so onNext is not reached; an exception thrown
    // by uploadFileSync goes to onError, and the remaining files in the array are not sent.
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(ObservableEmitter<Object> e) throws Exception {
        for (File file:files){
          // Files are sent one after another as an octet-stream part named "errorLog", with the
          // caller's callBack passed through to every upload.
          HttpManager.getInstance().uploadFileSync(url, null, "errorLog",
                  HttpManager.octetStream, file, null, callBack);
        }
        e.onComplete();
      }
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {

              public Disposable disposable;

              @Override
              public void onSubscribe(Disposable d) {
                this.disposable = d;
              }

              @Override
              public void onNext(Object o) {
                if (!disposable.isDisposed()) {
                  disposable.dispose();
                }
              }

              @Override
              public void onError(Throwable e) {
                LogHelper.logException(e, TAG);
                uploading = false;
                if (!disposable.isDisposed()) {
                  disposable.dispose();
                }
              }

              @Override
              public void onComplete() {
                uploading = false;
                if (!disposable.isDisposed()) {
                  disposable.dispose();
                }
              }
            });
  }

}
