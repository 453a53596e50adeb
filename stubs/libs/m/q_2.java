// Adapter: OkHttp 3 Dispatcher, reached only through a0.h(); hands on to okhttp3.Dispatcher.
// The tree never names this class, so its shrunk name q_2 is a placeholder.
package m;

import okhttp3.Dispatcher;

public final class q_2 {
    final Dispatcher real;

    q_2(Dispatcher real) {
        this.real = real;
    }

    // cancelAll()
    public void a() {
        real.cancelAll();
    }
}
