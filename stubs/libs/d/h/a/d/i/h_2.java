// Stand-in for Play services' Task (com.google.android.gms.tasks, shrunk to d.h.a.d.i.h_2; not
// served): a task that is already complete, with a result or an exception. Listeners run on the
// main thread, as the library's do.
package d.h.a.d.i;

import android.os.Handler;
import android.os.Looper;

public class h_2<T> {

    private final T result;
    private final Exception exception;

    private h_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> h_2<T> forResult(T result) {
        return new h_2<>(result, null);
    }

    public static <T> h_2<T> forException(Exception exception) {
        return new h_2<>(null, exception);
    }

    /** isSuccessful */
    public boolean e() {
        return exception == null;
    }

    /** getResult */
    public T b() {
        if (exception != null) {
            throw new IllegalStateException("task failed", exception);
        }
        return result;
    }

    /** getException */
    public Exception a() {
        return exception;
    }

    /** addOnCompleteListener */
    public h_2<T> a(final c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(h_2.this));
        return this;
    }
}
