// Adapter: okio 1 BufferedSink under its shrunk name n.d_2; hands on to okio.BufferedSink.
package n;

import java.io.IOException;

import okio.BufferedSink;

public final class d_2 {
    final BufferedSink real;

    // Made by m.e0's bridge around the sink that OkHttp writes a body to.
    public d_2(BufferedSink real) {
        this.real = real;
    }

    public BufferedSink real() {
        return real;
    }

    public void flush() throws IOException {
        real.flush();
    }
}
