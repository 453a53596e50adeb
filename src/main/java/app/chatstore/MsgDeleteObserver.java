/*
 * Completion observer for a message-row delete. It writes the outcome into the succeeded flag of
 * the MsgDeleteFunction it was built with, true on completion and false on error, then disposes
 * its subscription.
 */
package app.chatstore;

import app.util.DisposableUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class MsgDeleteObserver implements CompletableObserver {

    private final MsgDeleteFunction function;
    public Disposable d;

    public MsgDeleteObserver(MsgDeleteFunction function) {
        this.function = function;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    @Override
    public void onComplete() {
        function.succeeded = true;
        DisposableUtils.dispose(d);
    }

    @Override
    public void onError(Throwable e) {
        function.succeeded = false;
        DisposableUtils.dispose(d);
    }
}
