// Adapter: okio 1 Okio under its shrunk name n.l_2; hands on to okio.Okio.
package n;

import okio.Okio;

public final class l_2 {
    private l_2() {
    }

    // Okio.buffer(Sink)
    public static d_2 a(g_2 sink) {
        return new d_2(Okio.buffer(sink.sink));
    }
}
