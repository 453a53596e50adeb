/*
 * Runs a ZipExtractor either on an RxJava io thread (extractAsync) or on the caller's thread
 * (extractSync), and both report through ZipCallback. The async path has no observeOn, so its
 * callbacks arrive on the io thread, and any UI work in them must be posted to the main thread.
 */
package app.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 解压任务操作类
 */
public class ZipTask {
    public interface ZipCallback {
        void onStart();

        /**
         * 进度回调
         */
        void onProgress(int Progress);

        void onFinish();

        void onError();
    }

    /**
     * 解压异步任务
     *
     * @param zipPath   zip路径
     * @param targetDir 目标路径
     * @param callback  异步结果回调接口
     */
    public static void extractAsync(final String zipPath, final String targetDir, final ZipCallback callback) {
        // extract catches its own exceptions and reports them through the callback's onError, so
        // this stream normally completes.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            new ZipExtractor(zipPath, targetDir, callback).extract();
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            // Kept so that the subscription can be disposed when the stream ends, whether by
            // completion or error.
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                DisposableUtils.dispose(disposable);
            }

            @Override
            public void onComplete() {
                DisposableUtils.dispose(disposable);
            }
        });
    }

    /**
     * 同步解压
     *
     * @param zipPath   zip路径
     * @param targetDir 目标路径
     * @param callback  结果回调接口
     */
    public static void extractSync(final String zipPath, final String targetDir, final ZipCallback callback) {
        // Blocks until extraction ends, and every callback fires on this thread before it returns.
        new ZipExtractor(zipPath, targetDir, callback).extract();
    }
}
