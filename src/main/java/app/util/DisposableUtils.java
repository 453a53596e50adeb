package app.util;

import io.reactivex.disposables.Disposable;

/**
 * RxJava 订阅释放工具类
 */
public class DisposableUtils {

    /**
     * Safe to call from onError/onComplete with a subscription that was never set or is already
     * gone.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
